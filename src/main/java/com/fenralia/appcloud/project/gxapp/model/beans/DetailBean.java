/*
 * Data holder for a content's detail, filled through its setters. Any key missing from the reply
 * leaves its field null.
 */
package com.fenralia.appcloud.project.gxapp.model.beans;

/** The gxapp server's content detail: meta. */
public class DetailBean {
    /**
     * Null until set, so callers check it before reading title, url, logo or summary.
     */
    private MetaBean meta;

    public MetaBean getMeta() { return meta; }
    public void setMeta(MetaBean meta) { this.meta = meta; }

    public static class MetaBean {
        private String title, url, logo, summary;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public String getLogo() { return logo; }
        public void setLogo(String logo) { this.logo = logo; }
        public String getSummary() { return summary; }
        public void setSummary(String summary) { this.summary = summary; }
    }
}
