/*
 * Carries the id and name of a region-based column and can be passed between components in a
 * Parcel. The Parcel constructor and writeToParcel share the same order: id, then name.
 */
package com.fenralia.app.reslib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 按地区切换的栏目项（LBS 栏目）：id 与名称。
 */
public class LBSItem implements Parcelable {
    public String id;
    public String name;

    public LBSItem() {
    }

    /**
     * Reads id and then name, the order writeToParcel writes them. Changing only one side would
     * swap the two values.
     */
    protected LBSItem(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to allocate typed arrays of them.
     */
    public static final Creator<LBSItem> CREATOR = new Creator<LBSItem>() {
        @Override
        public LBSItem createFromParcel(Parcel in) {
            return new LBSItem(in);
        }

        @Override
        public LBSItem[] newArray(int size) {
            return new LBSItem[size];
        }
    };
}
