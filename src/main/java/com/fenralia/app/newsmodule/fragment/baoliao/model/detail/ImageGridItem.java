package com.fenralia.app.newsmodule.fragment.baoliao.model.detail;

/**
 * A cell of a tip's picture grid: the picture (or the video's cover), whether it is a video, and
 * the video's length in seconds as the server sends it.
 */
public class ImageGridItem {
    private String path;
    private boolean video;
    private String duration;

    public ImageGridItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
