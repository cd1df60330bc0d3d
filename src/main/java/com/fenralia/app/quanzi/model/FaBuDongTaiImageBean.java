package com.fenralia.app.quanzi.model;

import com.luck.picture.lib.entity.LocalMedia;

/**
 * A picture of a new circle post; the one chosen as the cover shows the cover label.
 */
public class FaBuDongTaiImageBean extends FaBuDongTaiBean {
    private boolean showFengmianLabel;

    public FaBuDongTaiImageBean(LocalMedia localMedia, boolean showFengmianLabel) {
        super(localMedia);
        this.showFengmianLabel = showFengmianLabel;
    }

    public boolean isShowFengmianLabel() {
        return showFengmianLabel;
    }
}
