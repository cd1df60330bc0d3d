/*
 * Carries one user event as an event type, a property map and a touch-point list, built through
 * the nested Builder. build hands over the builder's own map and list, so later setProp calls on
 * the builder or on the event change the same map. The builder never sets the event type, so it
 * stays null until setEventType is called.
 */
package com.ty.sdk.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 一个用户行为事件：事件类型、属性（props）和触点（touchIds），由 Builder 构建。
 */
public class UserEventData {
    private String eventType;
    public HashMap<String, Object> props;
    private List<TouchId> touchIdLists;

    private UserEventData(Builder builder) {
        // Takes the builder's collections by reference; no copy is made.
        this.props = builder.props;
        this.touchIdLists = builder.touchIds;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public HashMap<String, Object> getProps() {
        return props;
    }

    public void setProps(HashMap<String, Object> props) {
        this.props = props;
    }

    public UserEventData setProp(String key, Object value) {
        // Props is null only after setProps(null), and a fresh map is made here in that case.
        if (props == null) {
            props = new HashMap<>();
        }
        props.put(key, value);
        return this;
    }

    public List<TouchId> getTouchIdLists() {
        return touchIdLists;
    }

    @Override
    public String toString() {
        return "UserEventData{eventType=" + eventType + ", props=" + props + ", touchIds=" + touchIdLists + "}";
    }

    public static class Builder {
        public HashMap<String, Object> props = new HashMap<>();
        private final List<TouchId> touchIds = new ArrayList<>();

        public Builder setProp(String key, Object value) {
            props.put(key, value);
            return this;
        }

        public Builder addTouchId(TouchId touchId) {
            touchIds.add(touchId);
            return this;
        }

        public UserEventData build() {
            return new UserEventData(this);
        }
    }
}
