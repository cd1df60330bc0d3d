package com.fenralia.app.model.eventbus.event;

/**
 * A video detail request (type VideoDetailEvent.GetDetail, the request parameters as data). Kept
 * apart from VideoDetailEvent so the pages subscribed to results never receive requests.
 *
 * @param <A> the ad data
 * @param <D> the request data
 */
public class VideoDetailEvent2<A, D> {
    private String type;
    private D data;
    public A adData;

    public VideoDetailEvent2(String type) {
        this.type = type;
    }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public D getData() { return data; }
    public void setData(D data) { this.data = data; }
}
