/*
 * Only onSuccess must be implemented; a failure reaches onFailed as "code: message" unless onFail
 * is overridden.
 */
package com.ty.sdk.interfaces;

/**
 * 单个事件（或一批缓存事件）上报的结果。失败时调 onFail(code, errMsg)，它默认转给 onFailed(说明)。
 */
public interface PushCallBack {
    void onSuccess();

    default void onFail(String code, String errMsg) {
        onFailed(code + ": " + errMsg);
    }

    default void onFailed(String msg) {
    }
}
