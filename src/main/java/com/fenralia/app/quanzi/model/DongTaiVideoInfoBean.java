package com.fenralia.app.quanzi.model;

import java.util.List;

/**
 * A video of a circle post (an entry of DongTaiBean.videoInfo): its poster image is the cover, its
 * formats the playable files (the first one is played).
 */
public class DongTaiVideoInfoBean {
    private String poster;
    private List<FormatsBean> formats;

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public List<FormatsBean> getFormats() {
        return formats;
    }

    public void setFormats(List<FormatsBean> formats) {
        this.formats = formats;
    }

    public static class FormatsBean {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
