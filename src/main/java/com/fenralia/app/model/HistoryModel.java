/*
 * Plain bean with a getter and setter for each of six fields; id is a long that defaults to 0, and
 * the five text fields default to null. Nothing here checks or derives values. It is the element
 * type of LookHistoryModel.DataBean.meta.
 */
package com.fenralia.app.model;

/**
 * One entry of the user's browsing history (api history list): what was looked at and how to open it.
 */
public class HistoryModel {
    private long id;
    private String source_id;
    private String logo;
    private String title;
    private String summary;
    private String url;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSource_id() {
        return source_id;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
