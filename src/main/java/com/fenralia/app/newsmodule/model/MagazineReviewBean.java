package com.fenralia.app.newsmodule.model;

import java.io.Serializable;

/**
 * One past issue of a magazine in the review grid: its id (opens the program), name and
 * cover.
 */
public class MagazineReviewBean implements Serializable {

    private long id;
    private String name;
    private String imagePath;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
