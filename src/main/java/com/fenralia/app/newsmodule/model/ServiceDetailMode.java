/*
 * Holds the service detail answer as a bean whose data part and its four strings start empty
 * instead of null.
 */
package com.fenralia.app.newsmodule.model;

/**
 * Answer of the service detail request: the service's name, HTML content, and an optional link
 * (linkName is the button text; empty means no button).
 */
public class ServiceDetailMode {
    /**
     * setData replaces a null argument with a fresh DataBean, so getData never returns null.
     */
    private DataBean data = new DataBean();

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data == null ? new DataBean() : data;
    }

    @Override
    public String toString() {
        return "ServiceDetailMode{data=" + data + '}';
    }

    public static class DataBean {
        private String name = "";
        /**
         * Of the four strings, only content has a setter that turns null back into an empty
         * string; name, link and linkName take whatever they are given.
         */
        private String content = "";
        private String link = "";
        private String linkName = "";

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content == null ? "" : content; }
        public String getLink() { return link; }
        public void setLink(String link) { this.link = link; }
        public String getLinkName() { return linkName; }
        public void setLinkName(String linkName) { this.linkName = linkName; }

        @Override
        public String toString() {
            // content is left out, so only name, link and linkName are printed.
            return "DataBean{name='" + name + "', link='" + link + "', linkName='" + linkName + "'}";
        }
    }
}
