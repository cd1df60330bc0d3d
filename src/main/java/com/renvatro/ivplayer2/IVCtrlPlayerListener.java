/*
 * Receives player notifications: state changes, numeric value changes with old and new values,
 * buffering, errors, event callbacks such as the present, leave and interact-info types, view
 * clicks and long clicks, custom notifies, links, phone calls and payment requests. Every method
 * has an empty default, so an implementer overrides only the ones it needs.
 */
package com.renvatro.ivplayer2;

import com.renvatro.comment.model.EventCallback;
import com.renvatro.comment.model.Numval;

import java.util.List;

/**
 * 播放器监听器
 */
public interface IVCtrlPlayerListener {

    /**
     * 状态改变
     */
    default void onStateChanged(String status) {
    }

    /**
     * 数值变化
     *
     * @param numvals  数值列表
     * @param varName  变化的数值
     * @param oldValue 之前数值
     * @param newValue 当前数值
     */
    default void onNumvalsChanged(List<Numval> numvals, String varName, double oldValue, double newValue) {
    }

    /**
     * 缓冲加载中
     */
    default void onBufferChanged(boolean buffering) {
    }

    /**
     * 错误提示
     */
    default void onError(IVCtrlPlayerError error) {
    }

    /**
     * 事件回调
     */
    default void onEventCallback(EventCallback eventCallback) {
    }

    /**
     * 点击view控件
     */
    default void onViewClick(String viewId) {
    }

    /**
     * 长按view控件
     */
    default boolean onIVViewLongClick(String viewId) {
        // By default the result is false for every view id.
        return false;
    }

    /**
     * 自定义Notify
     */
    default void onCustomNotify(String customNotify) {
    }

    /**
     * 链接跳转
     */
    default void onHrefUrl(String hrefUrl) {
    }

    /**
     * 拨打电话
     */
    default void onCallPhone(String callPhone) {
    }

    /**
     * 支付调用
     */
    default void onRequestPayment(String pid, String merchantOrderId, double price) {
    }

}
