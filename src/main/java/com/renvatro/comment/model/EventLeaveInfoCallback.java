/*
 * Wraps one event component as a leave notification by copying its object id, event id, name and
 * type into data. A null component throws NullPointerException at the first field read.
 */
package com.renvatro.comment.model;

import com.renvatro.nativeivview.model.VideoProtocolInfo;

/**
 * 交互离开信息回调
 */
public class EventLeaveInfoCallback extends EventCallback {
    public EventLeaveInfoCallback(VideoProtocolInfo.EventComponent eventComponent) {

        LeaveInfo leaveInfo = new LeaveInfo();
        // The component's obj_id is exposed under the name model_id.
        leaveInfo.model_id = eventComponent.obj_id;
        leaveInfo.event_id = eventComponent.event_id;
        leaveInfo.name = eventComponent.name;
        leaveInfo.type = eventComponent.type;

        data = leaveInfo;
    }

    @Override
    public String getStatus() {
        return LEAVE;
    }

    public LeaveInfo data;

    public class LeaveInfo {
        public String model_id;
        public String event_id;
        public String name;
        public String type;
    }
}
