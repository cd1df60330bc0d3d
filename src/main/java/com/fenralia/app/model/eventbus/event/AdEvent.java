package com.fenralia.app.model.eventbus.event;

/**
 * An ad of a news detail page on its way: INVOKE_DETAIL asks for the ad of a position (data: the
 * position id), DETAIL_AD brings the ad items back (data: the items). otherData is the requesting
 * page's mark, handed back unchanged.
 */
public class AdEvent<D> {

    public enum AdEventType {
        INVOKE_DETAIL,
        DETAIL_AD
    }

    private final AdEventType type;
    private final D data;
    public Object otherData;

    public AdEvent(AdEventType type, D data) {
        this.type = type;
        this.data = data;
    }

    public AdEventType getType() {
        return type;
    }

    public D getData() {
        return data;
    }
}
