/*
 * Parcelable value object for one video entry in a customised column, covering live, playback and
 * VR flags, start and end times, share text, and title and year fields. All fields have plain
 * getters and setters, and no field is checked or parsed here. writeToParcel writes twenty values
 * in a fixed order, eighteen strings and two ints, and both the Parcel constructor and
 * readFromParcel read them back in exactly that order. Adding or moving a field therefore means
 * changing all three places the same way, or every later value is read into the wrong field.
 * CREATOR rebuilds instances through the protected constructor.
 */
package com.fenralia.app.model.news;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 定制化栏目下面视频的列表数据
 */
public class AppCustomMovie implements Parcelable {
    /**
     * Kept as a string as received; nothing here turns it into a number of seconds.
     */
    private String duration;
    /**
     * Like the other flags and statuses below, it is held as a raw string, and no values are
     * checked.
     */
    private String playbackFlag;
    private String vrLiveFlag;
    private String fromType;
    private String livetype;
    private String startTime;
    private String endTime;
    private String liveStatus;
    private String livePathStyle;
    private String audioplayerImagePath;
    /**
     * Written to the parcel as an int in the second-to-last int slot.
     */
    private int screenStyleFlag; // 0：竖屏，1：横屏
    private String monitorVideoStatus;

    //！电视台专属
    /**
     * 分享地址
     */
    private String shareThumbnail;
    /**
     * Written between shareThumbnail and shareSummary, and read back in the same position.
     */
    private String shareTitle;
    private String shareSummary;
    /**
     * 内容是否是空
     */
    private String isStudyContent;
    /**
     * 俄语原标题
     */
    private String enName;
    /**
     * 年份
     */
    private String year;
    /**
     * Third value in the parcel, right after enName and year.
     */
    private String mvTime;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPlaybackFlag() {
        return playbackFlag;
    }

    public void setPlaybackFlag(String playbackFlag) {
        this.playbackFlag = playbackFlag;
    }

    public String getVrLiveFlag() {
        return vrLiveFlag;
    }

    public void setVrLiveFlag(String vrLiveFlag) {
        this.vrLiveFlag = vrLiveFlag;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getLivetype() {
        return livetype;
    }

    public void setLivetype(String livetype) {
        this.livetype = livetype;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(String liveStatus) {
        this.liveStatus = liveStatus;
    }

    public String getLivePathStyle() {
        return livePathStyle;
    }

    public void setLivePathStyle(String livePathStyle) {
        this.livePathStyle = livePathStyle;
    }

    /**
     * liveStyle is declared below its accessors; on a new instance it is 0.
     */
    public int getLiveStyle() {
        return liveStyle;
    }

    public void setLiveStyle(int liveStyle) {
        this.liveStyle = liveStyle;
    }

    /**
     * A plain int with no range check, so any value set here is parcelled unchanged.
     */
    private int liveStyle; // 0, vod 1, live 2, playback, 3 vr live,4 代表半屏

    public int getScreenStyleFlag() {
        return screenStyleFlag;
    }

    public void setScreenStyleFlag(int screenStyleFlag) {
        this.screenStyleFlag = screenStyleFlag;
    }

    public String getMonitorVideoStatus() {
        return monitorVideoStatus;
    }

    public void setMonitorVideoStatus(String monitorVideoStatus) {
        this.monitorVideoStatus = monitorVideoStatus;
    }

    public String getShareThumbnail() {
        return shareThumbnail;
    }

    public void setShareThumbnail(String shareThumbnail) {
        this.shareThumbnail = shareThumbnail;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareSummary() {
        return shareSummary;
    }

    public void setShareSummary(String shareSummary) {
        this.shareSummary = shareSummary;
    }

    public String getIsStudyContent() {
        return isStudyContent;
    }

    public void setIsStudyContent(String isStudyContent) {
        this.isStudyContent = isStudyContent;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMvTime() {
        return mvTime;
    }

    public void setMvTime(String mvTime) {
        this.mvTime = mvTime;
    }

    public String getAudioplayerImagePath() {
        return audioplayerImagePath;
    }

    public void setAudioplayerImagePath(String audioplayerImagePath) {
        this.audioplayerImagePath = audioplayerImagePath;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and ints, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: the seven title and share strings, then liveStyle, nine strings,
        // screenStyleFlag, and two strings; readers must follow it exactly.
        dest.writeString(this.enName);
        dest.writeString(this.year);
        dest.writeString(this.mvTime);
        dest.writeString(this.shareThumbnail);
        dest.writeString(this.shareTitle);
        dest.writeString(this.shareSummary);
        dest.writeString(this.isStudyContent);
        // This int sits between strings, so readers must call readInt in this same slot, or the
        // strings after it shift.
        dest.writeInt(this.liveStyle);
        dest.writeString(this.duration);
        dest.writeString(this.playbackFlag);
        dest.writeString(this.vrLiveFlag);
        dest.writeString(this.fromType);
        dest.writeString(this.livetype);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.liveStatus);
        dest.writeString(this.livePathStyle);
        dest.writeInt(this.screenStyleFlag);
        dest.writeString(this.monitorVideoStatus);
        dest.writeString(this.audioplayerImagePath);
    }

    /**
     * Fills an existing instance in place and mirrors the constructor's order, so the two must be
     * changed together.
     */
    public void readFromParcel(Parcel source) {
        this.enName = source.readString();
        this.year = source.readString();
        this.mvTime = source.readString();
        this.shareThumbnail = source.readString();
        this.shareTitle = source.readString();
        this.shareSummary = source.readString();
        this.isStudyContent = source.readString();
        this.liveStyle = source.readInt();
        this.duration = source.readString();
        this.playbackFlag = source.readString();
        this.vrLiveFlag = source.readString();
        this.fromType = source.readString();
        this.livetype = source.readString();
        this.startTime = source.readString();
        this.endTime = source.readString();
        this.liveStatus = source.readString();
        this.livePathStyle = source.readString();
        this.screenStyleFlag = source.readInt();
        this.monitorVideoStatus = source.readString();
        this.audioplayerImagePath = source.readString();
    }

    /**
     * Leaves strings null and ints 0; null strings survive a round trip because writeString
     * accepts null and readString returns it.
     */
    public AppCustomMovie() {
    }

    /**
     * Protected so that outside code goes through CREATOR.
     */
    protected AppCustomMovie(Parcel in) {
        this.enName = in.readString();
        this.year = in.readString();
        this.mvTime = in.readString();
        this.shareThumbnail = in.readString();
        this.shareTitle = in.readString();
        this.shareSummary = in.readString();
        this.isStudyContent = in.readString();
        this.liveStyle = in.readInt();
        this.duration = in.readString();
        this.playbackFlag = in.readString();
        this.vrLiveFlag = in.readString();
        this.fromType = in.readString();
        this.livetype = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.liveStatus = in.readString();
        this.livePathStyle = in.readString();
        this.screenStyleFlag = in.readInt();
        this.monitorVideoStatus = in.readString();
        this.audioplayerImagePath = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR to rebuild objects from a Parcel.
     */
    public static final Creator<AppCustomMovie> CREATOR = new Creator<AppCustomMovie>() {
        @Override
        public AppCustomMovie createFromParcel(Parcel source) {
            return new AppCustomMovie(source);
        }

        @Override
        public AppCustomMovie[] newArray(int size) {
            // The array starts full of nulls.
            return new AppCustomMovie[size];
        }
    };
}
