package com.fenralia.app.newsmodule.model.baoliao.list.list;

import java.util.List;

/**
 * A video of a tip-off: its live addresses, each in one or more formats (address, length, cover image).
 */
public class TipVideoBean {
    private List<LiveAddressBean> liveAddress;

    public List<LiveAddressBean> getLiveAddress() {
        return liveAddress;
    }

    public void setLiveAddress(List<LiveAddressBean> liveAddress) {
        this.liveAddress = liveAddress;
    }

    public static class LiveAddressBean {
        private List<FormatsBean> formats;

        public List<FormatsBean> getFormats() {
            return formats;
        }

        public void setFormats(List<FormatsBean> formats) {
            this.formats = formats;
        }
    }

    public static class FormatsBean {
        private String image;
        private String url;
        /** Length in seconds, as the server sends it. */
        private String duration;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
