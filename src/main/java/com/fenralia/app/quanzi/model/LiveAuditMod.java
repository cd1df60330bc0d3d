package com.fenralia.app.quanzi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A live stream the user asked for (live audit): its cover, title, intro, times and orientation
 * (screenStyleFlag 1 landscape), the account it runs under (authorId empty or "0": the platform),
 * and once approved the article and H5 page that show it. Handed to the detail screen as a parcel.
 */
public class LiveAuditMod implements Parcelable {
    private String imagePath;
    private String title;
    private String content;
    private String intro;
    private String startTime;
    private String endTime;
    private int screenStyleFlag;
    private String authorId;
    private String userNick;
    private long articleId;
    private String h5Url;
    /** The request's id, its audit state (0 waiting, 1 approved, 2 refused) and, once approved, its push address. */
    private String id;
    private int status;
    private String pushUrl;

    public String getImagePath() {
        return imagePath;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIntro() {
        return intro;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getScreenStyleFlag() {
        return screenStyleFlag;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getUserNick() {
        return userNick;
    }

    public long getArticleId() {
        return articleId;
    }

    public String getH5Url() {
        return h5Url;
    }

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public LiveAuditMod() {
    }

    protected LiveAuditMod(Parcel in) {
        imagePath = in.readString();
        title = in.readString();
        content = in.readString();
        intro = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        screenStyleFlag = in.readInt();
        authorId = in.readString();
        userNick = in.readString();
        articleId = in.readLong();
        h5Url = in.readString();
        id = in.readString();
        status = in.readInt();
        pushUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(intro);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeInt(screenStyleFlag);
        dest.writeString(authorId);
        dest.writeString(userNick);
        dest.writeLong(articleId);
        dest.writeString(h5Url);
        dest.writeString(id);
        dest.writeInt(status);
        dest.writeString(pushUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveAuditMod> CREATOR = new Creator<LiveAuditMod>() {
        @Override
        public LiveAuditMod createFromParcel(Parcel in) {
            return new LiveAuditMod(in);
        }

        @Override
        public LiveAuditMod[] newArray(int size) {
            return new LiveAuditMod[size];
        }
    };
}
