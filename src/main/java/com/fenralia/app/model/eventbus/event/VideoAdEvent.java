package com.fenralia.app.model.eventbus.event;

/**
 * A video ad fetched for a detail page: PauseAd or EndAd, the ad items as data, and mark, the
 * requesting page's mark.
 */
public class VideoAdEvent<D> {
    public static final String PauseAd = "PauseAd";
    public static final String EndAd = "EndAd";

    private String type;
    private D data;
    public Object mark;

    public VideoAdEvent(String type) {
        this.type = type;
    }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public D getData() { return data; }
    public void setData(D data) { this.data = data; }
}
