/*
 * Serializable bean of the five fields of a link share, so it can travel as an intent extra; each
 * field is a plain getter/setter pair, and a field left unset stays null.
 */
package com.pelnelix.ventures.share.bean;

import java.io.Serializable;

/** Link share parameters; handed to ShareActivity as the "share_param" extra. */
public class TMLinkShare implements Serializable {
    /**
     * All fields are plain strings with no checks; the setters accept null.
     */
    private String url;
    private String title;
    private String description;
    private String logo;
    private String thumb;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getLogo() { return logo; }
    public void setLogo(String logo) { this.logo = logo; }
    public String getThumb() { return thumb; }
    public void setThumb(String thumb) { this.thumb = thumb; }
}
