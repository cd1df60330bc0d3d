package com.fenralia.app.newsmodule.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One video for the player: its id and title, the CDN key and iv its addresses are signed with,
 * and its lines (one address per quality, e.g. 标清 / 高清), played from the first.
 */
public class VideoPlayObj implements Serializable {
    private String VID;
    private String title;
    private String cdn_key;
    private String cdn_iv;
    private List<VideoLineItem> mediaItem = new ArrayList<>();

    public String getVID() { return VID; }

    public void setVID(String VID) { this.VID = VID; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getCdn_key() { return cdn_key; }

    public void setCdn_key(String cdn_key) { this.cdn_key = cdn_key; }

    public String getCdn_iv() { return cdn_iv; }

    public void setCdn_iv(String cdn_iv) { this.cdn_iv = cdn_iv; }

    public List<VideoLineItem> getMediaItem() { return mediaItem; }

    public void setMediaItem(List<VideoLineItem> mediaItem) { this.mediaItem = mediaItem; }

    /** One line of a video: its address, the quality it is shown as, and its CDN encryption config (none: plain). */
    public static class VideoLineItem implements Serializable {
        private String address;
        private String quality;
        private String cdnEncypt;

        public String getAddress() { return address; }

        public void setAddress(String address) { this.address = address; }

        public String getQuality() { return quality; }

        public void setQuality(String quality) { this.quality = quality; }

        public String getCdnEncypt() { return cdnEncypt; }

        public void setCdnEncypt(String cdnEncypt) { this.cdnEncypt = cdnEncypt; }
    }
}
