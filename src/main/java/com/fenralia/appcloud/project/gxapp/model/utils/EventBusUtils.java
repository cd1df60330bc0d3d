package com.fenralia.appcloud.project.gxapp.model.utils;

/** An event with its data and a code naming what changed (10003: a user's follow state). */
public class EventBusUtils<T> {
    private final T data;
    private final int code;

    public EventBusUtils(T data, int code) {
        this.data = data;
        this.code = code;
    }

    public T getData() { return data; }
    public int getCode() { return code; }
}
