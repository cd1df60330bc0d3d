package com.fenralia.app.newsmodule.utils.bean;

import com.fenralia.app.share.model.ShareGridItem;

/**
 * A share-panel cell that opens a WeChat mini program: it also carries the mini program's id and
 * the page path to open.
 */
public class ShareGridItemPlus extends ShareGridItem {
    private String miniprogram_id;
    private String miniprogram_path;

    public ShareGridItemPlus(String label, int resId, String type, String miniprogram_id, String miniprogram_path) {
        super(label, resId, type);
        this.miniprogram_id = miniprogram_id;
        this.miniprogram_path = miniprogram_path;
    }

    public String getMiniprogram_id() {
        return miniprogram_id;
    }

    public void setMiniprogram_id(String miniprogram_id) {
        this.miniprogram_id = miniprogram_id;
    }

    public String getMiniprogram_path() {
        return miniprogram_path;
    }

    public void setMiniprogram_path(String miniprogram_path) {
        this.miniprogram_path = miniprogram_path;
    }
}
