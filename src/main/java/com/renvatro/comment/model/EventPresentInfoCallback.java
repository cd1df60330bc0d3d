/*
 * Wraps one event component as a present notification by copying its object id, event id, name and
 * type into data. A null component throws NullPointerException at the first field read.
 */
package com.renvatro.comment.model;

import com.renvatro.nativeivview.model.VideoProtocolInfo;

/**
 * 交互进入信息回调
 */
public class EventPresentInfoCallback extends EventCallback {

    public EventPresentInfoCallback(VideoProtocolInfo.EventComponent eventComponent) {

        PresentInfo presentInfo = new PresentInfo();
        // The component's obj_id is exposed under the name model_id.
        presentInfo.model_id = eventComponent.obj_id;
        presentInfo.event_id = eventComponent.event_id;
        presentInfo.name = eventComponent.name;
        presentInfo.type = eventComponent.type;

        data = presentInfo;
    }

    @Override
    public String getStatus() {
        return PRESENT;
    }

    public PresentInfo data;

    public class PresentInfo {
        public String model_id;
        public String event_id;
        public String name;
        public String type;
    }
}
