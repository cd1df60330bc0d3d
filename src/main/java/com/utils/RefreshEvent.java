package com.utils;

/**
 * EventBus message asking a screen to refresh part of itself: type says what, data carries the
 * detail (e.g. the label of a share the user chose).
 */
public class RefreshEvent {
    public int type;
    public Object data;

    public RefreshEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
