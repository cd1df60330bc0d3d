package com.fenralia.app.model.eventbus.mdoel.afpvideo;

/**
 * One ad of a video detail page (start, pause or end ad): whether it is a video, whether the user
 * may close it, and the tracking url that is called when it is clicked.
 */
public class AppVideoAdItem {
    public boolean isVideo;
    public String clickTracking;
    private boolean canClose;

    public boolean isCanClose() {
        return canClose;
    }

    public void setCanClose(boolean canClose) {
        this.canClose = canClose;
    }
}
