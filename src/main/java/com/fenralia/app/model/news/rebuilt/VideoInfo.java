package com.fenralia.app.model.news.rebuilt;

/**
 * A video's media facts as the content API gives them.
 */
public class VideoInfo {
    public long duration;
    public int width;
    public int height;
}
