/*
 * Holds one third-party app from the app search as a plain bean whose public fields are read
 * directly or through the getters.
 */
package com.fenralia.app.newsmodule.model;

/**
 * 搜索到的第三方应用：名称、图标和打开的链接。
 */
public class SearchAppItem {
    public long id;
    public String name;
    public String icon;
    public String link;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }
}
