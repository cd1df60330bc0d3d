// Stand-in for the LiteAV SuperPlayer demo module: one video with its quality lines and the CDN
// key/iv for lines whose address must be signed.
package com.tencent.liteav.demo.superplayer.ui.videoPlay;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayObj {
    public static class VideoLineItem {
        private String address, quality, cdnEncypt;

        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
        public String getQuality() { return quality; }
        public void setQuality(String quality) { this.quality = quality; }
        public String getCdnEncypt() { return cdnEncypt; }
        public void setCdnEncypt(String cdnEncypt) { this.cdnEncypt = cdnEncypt; }
    }

    private String title, VID, cdn_iv, cdn_key;
    private final List<VideoLineItem> mediaItem = new ArrayList<>();

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getVID() { return VID; }
    public void setVID(String vid) { VID = vid; }
    public String getCdn_iv() { return cdn_iv; }
    public void setCdn_iv(String iv) { cdn_iv = iv; }
    public String getCdn_key() { return cdn_key; }
    public void setCdn_key(String key) { cdn_key = key; }
    public List<VideoLineItem> getMediaItem() { return mediaItem; }
}
