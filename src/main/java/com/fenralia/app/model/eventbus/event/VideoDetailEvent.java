package com.fenralia.app.model.eventbus.event;

/**
 * Result of a video detail request: type ResultDetail (or a failure text), the detail as data,
 * and the start ad that goes with it as adData.
 *
 * @param <A> the ad data
 * @param <D> the detail data
 */
public class VideoDetailEvent<A, D> {
    public static final String GetDetail = "GetDetail";
    public static final String ResultDetail = "ResultDetail";

    private String type;
    private D data;
    public A adData;

    public VideoDetailEvent(String type) {
        this.type = type;
    }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public D getData() { return data; }
    public void setData(D data) { this.data = data; }
}
