package com.zalsatia.photo.manager.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture or video picked from the device (or the online library): its file path, the name shown for it, and the id it
 * gets once handed on (an upload id, for instance).
 */
public class Media implements Parcelable {
    public static final int IMAGE = 1;
    public static final int VIDEO = 2;

    private String path;
    private String displayName;
    private String id;
    private NetMediaMeta netMedia;
    private int type = IMAGE;

    public Media() {
    }

    protected Media(Parcel in) {
        path = in.readString();
        displayName = in.readString();
        id = in.readString();
        netMedia = in.readParcelable(NetMediaMeta.class.getClassLoader());
        type = in.readInt();
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(displayName);
        dest.writeString(id);
        dest.writeParcelable(netMedia, flags);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The library item this was picked from, when it came from the online library. */
    public NetMediaMeta getNetMedia() {
        return netMedia;
    }

    public void setNetMedia(NetMediaMeta netMedia) {
        this.netMedia = netMedia;
    }

    /** IMAGE or VIDEO. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
