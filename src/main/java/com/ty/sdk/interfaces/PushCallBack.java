package com.ty.sdk.interfaces;

/**
 * 单个事件（或一批缓存事件）上报的结果。
 */
public interface PushCallBack {
    void onSuccess();

    void onFail(String code, String errMsg);
}
