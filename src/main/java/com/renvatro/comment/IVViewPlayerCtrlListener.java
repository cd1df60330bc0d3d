package com.renvatro.comment;

import com.renvatro.comment.model.PlayerCtrlAction;

public interface IVViewPlayerCtrlListener {

    /**
     * 播放状态改变
     *
     * @param statusType 状态类型
     */
    default void onPlayerCtrlStatusChanged(String statusType) {
    }

    /**
     * 播放监听返回动作
     *
     * @param playerCtrlAction 播放监听返回动作
     */
    default void onPlayerCtrlActionCallback(PlayerCtrlAction playerCtrlAction) {
    }
}
