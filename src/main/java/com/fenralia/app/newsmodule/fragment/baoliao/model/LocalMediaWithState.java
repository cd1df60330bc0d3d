package com.fenralia.app.newsmodule.fragment.baoliao.model;

import com.luck.picture.lib.entity.LocalMedia;

/**
 * A picked file with its upload state: progress in percent (0 hides the bar), state true once the
 * upload finished. An entry without LocalMedia is a placeholder tile: flag 1 adds images, flag 2
 * adds a video, imgBackgroundRes is the picture it shows. Equality is identity, so each entry can
 * key its own file and progress callback.
 */
public class LocalMediaWithState {
    private LocalMedia localMedia;
    private int progress;
    private boolean state;
    private int flag;
    private int imgBackgroundRes;

    public LocalMediaWithState() {
    }

    public LocalMediaWithState(LocalMedia localMedia) {
        this.localMedia = localMedia;
    }

    public LocalMedia getLocalMedia() {
        return localMedia;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getImgBackgroundRes() {
        return imgBackgroundRes;
    }

    public void setImgBackgroundRes(int imgBackgroundRes) {
        this.imgBackgroundRes = imgBackgroundRes;
    }
}
