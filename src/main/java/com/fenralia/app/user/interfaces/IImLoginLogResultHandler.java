/*
 * Receives the parsed JSON reply of an upload, or an error text when the upload fails.
 */
package com.fenralia.app.user.interfaces;

import org.json.JSONObject;

/**
 * IM 登录/退出日志上传结果
 */
public interface IImLoginLogResultHandler {
    void uploadLogResult(JSONObject result);

    void uploadLogFault(String err);
}
