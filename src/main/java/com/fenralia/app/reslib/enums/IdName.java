/*
 * Carries an id and name pair that can pass between Android components in a Parcel. The Parcel
 * constructor and writeToParcel must keep the same field order: id, then name.
 */
package com.fenralia.app.reslib.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 关联的报纸等：id 与名称。
 */
public class IdName implements Parcelable {
    public String id;
    public String name;

    public IdName() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. Reordering only one side would swap
     * id and name.
     */
    protected IdName(Parcel in) {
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
    public static final Creator<IdName> CREATOR = new Creator<IdName>() {
        @Override
        public IdName createFromParcel(Parcel in) {
            return new IdName(in);
        }

        @Override
        public IdName[] newArray(int size) {
            return new IdName[size];
        }
    };
}
