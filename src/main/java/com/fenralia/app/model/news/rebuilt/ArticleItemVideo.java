/*
 * Describes a video by its poster string and three lists of VideoAddress entries, and passes them
 * through a Parcel. The Parcel constructor and writeToParcel handle poster, vodAddress, mp4Address
 * and tsAddress in that order. All three lists share one element type, so a reordering would not
 * throw; it would swap the address kinds.
 */
package com.fenralia.app.model.news.rebuilt;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ArticleItemVideo implements Parcelable {
    //封面
    private String poster;
    //转码视频地址
    private ArrayList<VideoAddress> vodAddress;
    //原始视频地址
    private ArrayList<VideoAddress> mp4Address;
    //原始视频流地址
    private ArrayList<VideoAddress> tsAddress;
    private VideoInfo info;

    ArticleItemVideo(){
    }

    protected ArticleItemVideo(Parcel in) {
        poster = in.readString();
        // Each list is rebuilt with VideoAddress.CREATOR. A list written as null is read back as
        // null, and an empty list comes back empty.
        vodAddress = in.createTypedArrayList(VideoAddress.CREATOR);
        mp4Address = in.createTypedArrayList(VideoAddress.CREATOR);
        tsAddress = in.createTypedArrayList(VideoAddress.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(poster);
        // writeTypedList writes the size and then each element through its own writeToParcel, or a
        // null marker when the list is null.
        dest.writeTypedList(vodAddress);
        dest.writeTypedList(mp4Address);
        dest.writeTypedList(tsAddress);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ArticleItemVideo> CREATOR = new Creator<ArticleItemVideo>() {
        @Override
        public ArticleItemVideo createFromParcel(Parcel in) {
            return new ArticleItemVideo(in);
        }

        @Override
        public ArticleItemVideo[] newArray(int size) {
            return new ArticleItemVideo[size];
        }
    };

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public ArrayList<VideoAddress> getVodAddress() {
        return vodAddress;
    }

    public void setVodAddress(ArrayList<VideoAddress> vodAddress) {
        this.vodAddress = vodAddress;
    }

    public ArrayList<VideoAddress> getMp4Address() {
        return mp4Address;
    }

    public void setMp4Address(ArrayList<VideoAddress> mp4Address) {
        this.mp4Address = mp4Address;
    }

    public ArrayList<VideoAddress> getTsAddress() {
        return tsAddress;
    }

    public void setTsAddress(ArrayList<VideoAddress> tsAddress) {
        this.tsAddress = tsAddress;
    }
}
