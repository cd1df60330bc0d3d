package com.renvatro.comment;

public interface OttFocusedStateCallback {

    /**
     * OTT专用 获取当前OPTION的焦点状态
     *
     * @param focused 布尔 是否焦点状态
     */
    void isFocused(boolean focused);
}
