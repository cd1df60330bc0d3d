package com.fenralia.app.newsmodule.fragment.baoliao.model.add;

/**
 * An uploaded file of a tip: its address, its name (a video: its key frame), its kind (1 picture,
 * 2 video) and a description.
 */
public class ResourceMode {
    private String url;
    private String name;
    private int type;
    private String description;

    public ResourceMode(String url, String name, int type, String description) {
        this.url = url;
        this.name = name;
        this.type = type;
        this.description = description;
    }
}
