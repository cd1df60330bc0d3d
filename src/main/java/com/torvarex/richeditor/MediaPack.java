package com.torvarex.richeditor;

/**
 * One medium put into the rich editor: its upload task id, file name and local file, its type
 * (0 video, 1 audio, 2 image) and, once uploaded, where it lives on the server.
 */
public class MediaPack {
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_IMAGE = 2;

    private String taskId;
    private String mediaName;
    private String localPath;
    private int mediaType;
    private String remotePath;
    private String poster;
    private String videoAudioId;
    private long duration;

    public MediaPack(String taskId, String mediaName, String localPath, int mediaType) {
        this.taskId = taskId;
        this.mediaName = mediaName;
        this.localPath = localPath;
        this.mediaType = mediaType;
    }

    public String getTaskId() { return taskId; }
    public String getMediaName() { return mediaName; }
    public String getLocalPath() { return localPath; }
    public int getMediaType() { return mediaType; }
    public String getRemotePath() { return remotePath; }
    public void setRemotePath(String remotePath) { this.remotePath = remotePath; }
    public String getPoster() { return poster; }
    public void setPoster(String poster) { this.poster = poster; }
    public String getVideoAudioId() { return videoAudioId; }
    public void setVideoAudioId(String videoAudioId) { this.videoAudioId = videoAudioId; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
}
