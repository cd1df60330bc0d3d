/*
 * Holds a name and id pair that NavSearchConfig keeps in its tag_list and parcels through this
 * class's CREATOR. The write order is name then id, and the Parcel constructor reads them back in
 * the same order.
 */
package com.fenralia.app.reslib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TagList implements Parcelable {

    /**
     * name : xinwen
     * id : 2
     */

    private String name;
    private int id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Protected, so outside code gets instances from CREATOR or from the public no-arg
     * constructor.
     */
    protected TagList(Parcel in) {
        this.name = in.readString();
        this.id = in.readInt();
    }

    public TagList() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order also requires changing the Parcel constructor, and it affects every
        // NavSearchConfig that carries tags.
        dest.writeString(this.name);
        dest.writeInt(this.id);
    }


    public static final Creator<TagList> CREATOR = new Creator<TagList>() {
        @Override
        public TagList createFromParcel(Parcel source) {
            return new TagList(source);
        }

        @Override
        public TagList[] newArray(int size) {
            return new TagList[size];
        }
    };
}
