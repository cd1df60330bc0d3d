/*
 * Holds the selected and unselected image references and the icon flag for a second-level
 * navigation title. The object can be passed between components in a Parcel.
 */
package com.fenralia.app.reslib.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 二级导航标题图标：on 选中、un 未选中图片，is_navigate_title_icon 为 1 时用图标代替文字。
 */
public class SecondIconInfo implements Parcelable {
    public String on;
    public String un;
    public int is_navigate_title_icon;

    public SecondIconInfo() {
    }

    /**
     * Reads on, then un, then the flag, matching the order writeToParcel writes them. Both methods
     * must change together, or the values land in the wrong fields.
     */
    protected SecondIconInfo(Parcel in) {
        on = in.readString();
        un = in.readString();
        is_navigate_title_icon = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(on);
        dest.writeString(un);
        dest.writeInt(is_navigate_title_icon);
    }

    /**
     * Android uses this to rebuild instances from a Parcel, for example one carried in an Intent
     * or a Bundle, and to allocate typed arrays of them.
     */
    public static final Creator<SecondIconInfo> CREATOR = new Creator<SecondIconInfo>() {
        @Override
        public SecondIconInfo createFromParcel(Parcel in) {
            return new SecondIconInfo(in);
        }

        @Override
        public SecondIconInfo[] newArray(int size) {
            return new SecondIconInfo[size];
        }
    };
}
