/*
 * Three fields go through getters and setters, while filename is public; time and path stay
 * unparsed strings.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.model.add;

/**
 * One uploaded video: its name, address, length and source path.
 */
public class VideoReturnData {
    /**
     * Read directly; it has no accessor, unlike the other fields.
     */
    public String filename;
    private String url;
    private String time;
    private String path;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
