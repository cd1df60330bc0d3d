package com.zalsatia.photo.manager.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A picture or video of the online material library: id, cover (logo), title, tags, description, address. */
public class NetMediaMeta implements Parcelable {
    private String id;
    private String logo;
    private String title;
    private String tags;
    private String description;
    private String url;
    /** A library video's media id, its transcoding status (1 uploading, 2-4 playable, 5 failed) and play address. */
    private String contentSourceId;
    private int status;
    private String viewVideoUrl;
    /** An uploaded video's address, as the video service answered it. */
    private String videoUrl;

    public NetMediaMeta() {
    }

    /** What an upload of the video service became: its id and address. */
    public NetMediaMeta(String id, String videoUrl) {
        this.id = id;
        this.videoUrl = videoUrl;
    }

    protected NetMediaMeta(Parcel in) {
        id = in.readString();
        logo = in.readString();
        title = in.readString();
        tags = in.readString();
        description = in.readString();
        url = in.readString();
        contentSourceId = in.readString();
        status = in.readInt();
        viewVideoUrl = in.readString();
        videoUrl = in.readString();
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
        dest.writeString(title);
        dest.writeString(tags);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeString(contentSourceId);
        dest.writeInt(status);
        dest.writeString(viewVideoUrl);
        dest.writeString(videoUrl);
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

    public String getTitle() {
        return title;
    }

    public String getTags() {
        return tags;
    }

    public String getDescription() {
        return description;
    }

    /** The video's address; for a picture, its logo is the picture. */
    public String getUrl() {
        return url;
    }

    public String getContentSourceId() {
        return contentSourceId;
    }

    public int getStatus() {
        return status;
    }

    public String getViewVideoUrl() {
        return viewVideoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
