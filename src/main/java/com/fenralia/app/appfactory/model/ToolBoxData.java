package com.fenralia.app.appfactory.model;

/**
 * A tool of the tool box: a web page (link), or with type 2 an offline web app whose package is
 * named by appid_android. index is its place in the server's list.
 */
public class ToolBoxData {
    private long id;
    private String name;
    private String icon;
    private String link;
    private int type;
    private String appid_android;
    private int index;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAppid_android() {
        return appid_android;
    }

    public void setAppid_android(String appid_android) {
        this.appid_android = appid_android;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
