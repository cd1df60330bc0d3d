package com.fenralia.app.newsmodule.microlive;

/**
 * A micro live post of type 3: a video, with its cover image.
 */
public class LivesType3 extends Lives {

    private String imagepath;
    private String videopath;

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    public String getVideopath() {
        return videopath;
    }

    public void setVideopath(String videopath) {
        this.videopath = videopath;
    }
}
