package com.zalsatia.photo.manager.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A picture or video of the online material library: its id and its address (logo). */
public class NetMediaMeta implements Parcelable {
    private String id;
    private String logo;

    public NetMediaMeta() {
    }

    protected NetMediaMeta(Parcel in) {
        id = in.readString();
        logo = in.readString();
    }

    public static final Creator<NetMediaMeta> CREATOR = new Creator<NetMediaMeta>() {
        @Override
        public NetMediaMeta createFromParcel(Parcel in) {
            return new NetMediaMeta(in);
        }

        @Override
        public NetMediaMeta[] newArray(int size) {
            return new NetMediaMeta[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(logo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }
}
