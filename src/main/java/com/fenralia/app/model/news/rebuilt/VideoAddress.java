/*
 * Holds one titled url of a video and passes it between components as a Parcelable, writing the
 * title and then the url.
 */
package com.fenralia.app.model.news.rebuilt;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One playable address of a video: a title (such as a definition) and its url.
 */
public class VideoAddress implements Parcelable {
    public String title;
    public String url;

    public VideoAddress() {
    }

    /**
     * Reads the title before the url, in the order writeToParcel writes them; null strings come
     * back as null after the round trip.
     */
    protected VideoAddress(Parcel in) {
        title = in.readString();
        url = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
    }

    public static final Creator<VideoAddress> CREATOR = new Creator<VideoAddress>() {
        @Override
        public VideoAddress createFromParcel(Parcel in) {
            return new VideoAddress(in);
        }

        @Override
        public VideoAddress[] newArray(int size) {
            return new VideoAddress[size];
        }
    };
}
