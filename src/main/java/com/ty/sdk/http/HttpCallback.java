package com.ty.sdk.http;

/**
 * 上报请求的结果：成功时为响应体，失败时为 HTTP 状态码（或 "-1"）与说明。
 */
public interface HttpCallback {
    void onSuccess(String result);

    void onFail(String code, String errMsg);
}
