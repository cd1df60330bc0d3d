package com.fenralia.app.quanzi.model;

import com.luck.picture.lib.entity.LocalMedia;

/**
 * A media item picked for a new circle post: the local picture or video that gets uploaded.
 */
public class FaBuDongTaiBean {
    private LocalMedia localMedia;

    public FaBuDongTaiBean(LocalMedia localMedia) {
        this.localMedia = localMedia;
    }

    public LocalMedia getLocalMedia() {
        return localMedia;
    }
}
