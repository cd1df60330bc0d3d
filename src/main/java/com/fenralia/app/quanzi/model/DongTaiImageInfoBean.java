package com.fenralia.app.quanzi.model;

/**
 * A picture of a circle post (an entry of DongTaiBean.imageInfo).
 */
public class DongTaiImageInfoBean {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
