package com.renvatro.ivplayer2;

import com.renvatro.comment.model.EventCallback;
import com.renvatro.comment.model.PlayerCtrlAction;

/**
 * 播放器监听器 of IVPlayer (the player over its own ExoPlayer); every callback defaults to
 * nothing, as in IVCtrlPlayerListener.
 */
public interface IVPlayerListener {

    /**
     * 状态改变
     */
    default void onStateChanged(String status) {
    }

    /**
     * 播放控制栏状态改变
     */
    default void onPlayerCtrlStatusChanged(String status) {
    }

    /**
     * 播放控制栏操作
     */
    default void onPlayerCtrlActionCallback(PlayerCtrlAction action) {
    }

    default void onViewClick(String viewId) {
    }

    default void onEventCallback(EventCallback eventCallback) {
    }

    default void onCustomNotify(String customNotify) {
    }

    default void onRequestPayment(String pid, String description, double price) {
    }

    default void onHrefUrl(String hrefUrl) {
    }

    default void onCallPhone(String callPhone) {
    }

    /**
     * 错误提示: a type of IVPlayerError
     */
    default void onError(String errorType) {
    }
}
