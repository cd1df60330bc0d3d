/*
 * Builds the action payload from an event component. Both public constructors funnel into the
 * private one, which copies the component's ids, name and type into a new ActionInfo along with
 * the branch, option id and user flag. The boolean form gives branch 1 or 0 with no option id. The
 * position form uses the position as the branch and looks up that option's id.
 */
package com.renvatro.comment.model;

import com.renvatro.nativeivview.model.VideoProtocolInfo;

/**
 * 执行事件回调: a component's result was carried out. branch is the chosen option's position, or
 * 1 for a positive and 0 for a negative result.
 */
public class EventActionInfoCallback extends EventCallback {

    public ActionInfo data;

    public EventActionInfoCallback(VideoProtocolInfo.EventComponent eventComponent, boolean positive, boolean fromUser) {
        this(eventComponent, positive ? 1 : 0, null, fromUser);
    }

    public EventActionInfoCallback(VideoProtocolInfo.EventComponent eventComponent, int optionPosition, boolean fromUser) {
        // An out-of-range position keeps the branch but gives option_id null; for example,
        // position 3 of 2 options.
        this(eventComponent, optionPosition, optionAt(eventComponent, optionPosition), fromUser);
    }

    private EventActionInfoCallback(VideoProtocolInfo.EventComponent eventComponent, int branch, String optionId, boolean fromUser) {
        ActionInfo info = new ActionInfo();
        info.model_id = eventComponent.obj_id;
        info.event_id = eventComponent.event_id;
        info.name = eventComponent.name;
        info.type = eventComponent.type;
        info.branch = branch;
        info.option_id = optionId;
        info.from_user = fromUser;
        data = info;
    }

    private static String optionAt(VideoProtocolInfo.EventComponent component, int position) {
        // A null options list or a bad index yields null instead of throwing.
        if (component.options == null || position < 0 || position >= component.options.size()) {
            return null;
        }
        return component.options.get(position).option_id;
    }

    @Override
    public String getStatus() {
        return ACTION;
    }

    public class ActionInfo {
        public String model_id;
        public String event_id;
        public String name;
        public String type;
        public int branch;
        public String option_id;
        public boolean from_user;
    }
}
