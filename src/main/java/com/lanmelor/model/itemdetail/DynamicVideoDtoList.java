/*
 * Holds one video of a dynamic, parsed from JSON and carried inside DynamicContentDto when that
 * object goes through a Parcel. The Parcel constructor reads poster and then videoUrl, the same
 * order writeToParcel writes them. CREATOR rebuilds the items for DynamicContentDto's
 * createTypedArrayList. The class has no setters, so its fields change only by parsing or
 * unparcelling.
 */
package com.lanmelor.model.itemdetail;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video of a self-media dynamic: its cover (poster) and its address.
 */
public class DynamicVideoDtoList implements Parcelable {
    private String poster;
    private String videoUrl;

    public String getPoster() {
        return poster;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    protected DynamicVideoDtoList(Parcel in) {
        poster = in.readString();
        videoUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(poster);
        dest.writeString(videoUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DynamicVideoDtoList> CREATOR = new Creator<DynamicVideoDtoList>() {
        @Override
        public DynamicVideoDtoList createFromParcel(Parcel in) {
            return new DynamicVideoDtoList(in);
        }

        @Override
        public DynamicVideoDtoList[] newArray(int size) {
            return new DynamicVideoDtoList[size];
        }
    };
}
