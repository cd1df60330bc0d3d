/*
 * Holder for a live's reply, nested the way the JSON is. The top level has meta and refresh_time,
 * meta holds the post list, and each post carries plain strings plus a list of picture addresses.
 * Fields are filled through setters; absent keys stay null, or 0 for refresh_time.
 */
package com.fenralia.appcloud.project.gxapp.model.beans;

import java.util.List;

/** The gxapp server's live: its posts (meta.livesType3, newest first) and the refresh time. */
public class LiveResponse {
    private MetaBean meta;
    /**
     * The snake-case name matches the reply's key. As an int, a missing value reads as 0.
     */
    private int refresh_time;

    public MetaBean getMeta() { return meta; }
    public void setMeta(MetaBean meta) { this.meta = meta; }
    public int getRefresh_time() { return refresh_time; }
    public void setRefresh_time(int refresh_time) { this.refresh_time = refresh_time; }

    public static class MetaBean {
        private List<LiveBean> livesType3;

        public List<LiveBean> getLivesType3() { return livesType3; }
        public void setLivesType3(List<LiveBean> livesType3) { this.livesType3 = livesType3; }
    }

    /** A post of the live: who, when, its text and its video or pictures. */
    public static class LiveBean {
        /**
         * publishdate is kept as the string received and is not parsed here.
         */
        private String avatar, videopath, realname, publishdate, content;
        /**
         * May be null when the reply leaves it out, so callers check before iterating.
         */
        private List<String> image;

        public String getAvatar() { return avatar; }
        public void setAvatar(String avatar) { this.avatar = avatar; }
        public String getVideopath() { return videopath; }
        public void setVideopath(String videopath) { this.videopath = videopath; }
        public String getRealname() { return realname; }
        public void setRealname(String realname) { this.realname = realname; }
        public String getPublishdate() { return publishdate; }
        public void setPublishdate(String publishdate) { this.publishdate = publishdate; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public List<String> getImage() { return image; }
        public void setImage(List<String> image) { this.image = image; }
    }
}
