package com.fenralia.app.appfactory.model;

/**
 * A feature introduction: its title, publish date and HTML content.
 */
public class FuncIntroData {
    private String title;
    private String publishDate;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
