package com.fenralia.app.quanzi.model;

import com.luck.picture.lib.entity.LocalMedia;

/**
 * The video of a new circle post, with the picture the user chose as its cover (null: the
 * video's own frame is shown).
 */
public class FaBuDongTaiVideoBean extends FaBuDongTaiBean {
    private LocalMedia localVideoFengmianMedia;

    public FaBuDongTaiVideoBean(LocalMedia localMedia, LocalMedia localVideoFengmianMedia) {
        super(localMedia);
        this.localVideoFengmianMedia = localVideoFengmianMedia;
    }

    public LocalMedia getLocalVideoFengmianMedia() {
        return localVideoFengmianMedia;
    }
}
