/*
 * Immutable value for one touch point of an event: the identifier's kind, its value, and the id
 * and name of the target it belongs to. All four are set once in the constructor, read only
 * through getters, and collected per event by UserEventData.Builder.
 */
package com.ty.sdk.bean;

/**
 * 事件关联的标识（触点）：point 为标识类型，id 为值，targetId/targetName 为所属应用。
 */
public class TouchId {
    private final String point;
    private final String id;
    private final String targetId;
    private final String targetName;

    public TouchId(String point, String id, String targetId, String targetName) {
        this.point = point;
        this.id = id;
        this.targetId = targetId;
        this.targetName = targetName;
    }

    public String getPoint() {
        return point;
    }

    public String getId() {
        return id;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetName() {
        return targetName;
    }
}
