/*
 * Copies the component's obj_id, event id, name and type, with the given special value, into a new
 * SpecialInfo, and reports SPECIAL as its status. SpecialInfo is a non-static inner class, so each
 * instance holds a reference to its outer callback.
 */
package com.renvatro.comment.model;

import com.renvatro.nativeivview.model.VideoProtocolInfo;

/**
 * 特殊事件回调: a button of the ended card (special is "share", "close"...).
 */
public class EventSpecialInfoCallback extends EventCallback {

    public SpecialInfo data;

    public EventSpecialInfoCallback(VideoProtocolInfo.EventComponent eventComponent, String special) {
        SpecialInfo info = new SpecialInfo();
        info.model_id = eventComponent.obj_id;
        info.event_id = eventComponent.event_id;
        info.name = eventComponent.name;
        info.type = eventComponent.type;
        info.special = special;
        data = info;
    }

    @Override
    public String getStatus() {
        return SPECIAL;
    }

    public class SpecialInfo {
        public String model_id;
        public String event_id;
        public String name;
        public String type;
        public String special;
    }
}
