/*
 * Holds a navigation text colour and its opacity as raw strings and can be passed in a Parcel.
 * Only transparency has a getter; color is read through its public field.
 */
package com.fenralia.app.reslib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 导航文字颜色：color 为 #RRGGBB，transparency 为不透明度百分比（0-100）。
 */
public class NavFontColor implements Parcelable {
    public String color;
    /**
     * Stored as text, not a number. To use it as an alpha channel a caller must convert the
     * percentage. For example, "50" gives 255 × 50 / 100 = 127 with integer division.
     */
    public String transparency;

    public NavFontColor() {
    }

    /**
     * Reads color and then transparency, matching writeToParcel. Swapping only one side would
     * exchange the two strings.
     */
    protected NavFontColor(Parcel in) {
        color = in.readString();
        transparency = in.readString();
    }

    public String getTransparency() {
        return transparency;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(color);
        dest.writeString(transparency);
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to allocate typed arrays of them.
     */
    public static final Creator<NavFontColor> CREATOR = new Creator<NavFontColor>() {
        @Override
        public NavFontColor createFromParcel(Parcel in) {
            return new NavFontColor(in);
        }

        @Override
        public NavFontColor[] newArray(int size) {
            return new NavFontColor[size];
        }
    };
}
