/*
 * Base type for interaction event callbacks: each subclass reports one of the status constants
 * through getStatus and carries its own data payload for that status.
 */
package com.renvatro.comment.model;

/**
 * 交互互动事件回调更新
 *
 * @see IVCtrlPlayerListener#onEventCallback(EventCallback)
 */
public abstract class EventCallback {

    /**
     * 进入节点
     */
    public static final String PRESENT = "present";
    /**
     * 离开节点
     */
    public static final String LEAVE = "leave";
    /**
     * 特殊事件
     */
    public static final String SPECIAL = "special";
    /**
     * 执行事件
     */
    public static final String ACTION = "action";
    /**
     * 互动交互点信息
     */
    public static final String INTERACT_INFO = "interact_info";

    /**
     * Runs while the base part is built, before any subclass field or constructor body, so a
     * getStatus override must return a value that needs no subclass state, as the
     * constant-returning overrides do.
     */
    private String status = getStatus();

    public abstract String getStatus();

}
