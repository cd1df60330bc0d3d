package com.fenralia.app.newsmodule.adaptor.dialog;

/**
 * One choice of a screening (filter) dialog: the id sent with the list request and the name shown.
 */
public class TagSelectBean {
    private String id;
    private String name;

    public TagSelectBean() {
    }

    public TagSelectBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
