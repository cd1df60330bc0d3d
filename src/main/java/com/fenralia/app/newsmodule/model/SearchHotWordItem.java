/*
 * A mutable bean for one hot search word, read and written through its getter and setter.
 */
package com.fenralia.app.newsmodule.model;

/**
 * One hot search word.
 */
public class SearchHotWordItem {
    public String hotName;

    public String getHotName() {
        return hotName;
    }

    public void setHotName(String hotName) {
        this.hotName = hotName;
    }
}
