package com.fenralia.app.model.eventbus.mdoel.afpvideo;

import com.fenralia.app.cloud.ijkplayersdk.obj.AdItem;

/**
 * One ad of a video detail page (start, pause or end ad), as the player shows it: its creative, the
 * link it opens, whether it is a video, its seconds on screen, whether the user may close it, and
 * the tracking url that is called when it is clicked.
 */
public class AppVideoAdItem implements AdItem {
    public boolean isVideo;
    public String clickTracking;
    public String url;
    public String linkUrl;
    public int countDown;
    private boolean canClose;

    public boolean isCanClose() {
        return canClose;
    }

    public void setCanClose(boolean canClose) {
        this.canClose = canClose;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getLinkUrl() {
        return linkUrl;
    }

    @Override
    public boolean getIsVideo() {
        return isVideo;
    }

    @Override
    public int getCountDown() {
        return countDown;
    }

    @Override
    public boolean getCanClose() {
        return canClose;
    }
}
