/*
 * Holds one feature introduction, used for both list rows and the detail page: a numeric id, a
 * title, a publish date kept as the server's text, and the content. Fields have plain getters and
 * setters with no checks, so unset ones stay 0 or null.
 */
package com.fenralia.app.appfactory.model;

/**
 * 功能介绍：一条介绍（列表项与详情共用）
 */
public class FuncIntroData {
    private int id;
    private String title;
    private String publishDate;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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
