package com.fenralia.app.model.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方 SDK 条目（文章类型 18）的参数：appCustomParams.sdkInfo 里的 sdkPara 是一段 JSON，
 * 按 sdkFlag 交给对应 SDK。解析失败时 sdkPara 整体作为 url 传递。
 */
public class SDKModelParse {

    /**
     * Builds the SDK's parameter object from sdkPara. Text that is not a JSON object, or null,
     * becomes a url entry instead, with null stored as an empty string; for example "abc" gives
     * {"url":"abc"}.
     */
    public static JSONObject parseSDKModel(String sdkFlag, String sdkPara) {
        JSONObject model;
        try {
            model = new JSONObject(sdkPara);
        } catch (JSONException | NullPointerException e) {
            model = new JSONObject();
            try {
                model.put("url", sdkPara == null ? "" : sdkPara);
            } catch (JSONException ignored) {
            }
        }
        // sdkFlag is added only when it is not empty and the parsed parameters do not already hold
        // one, so a flag inside sdkPara takes precedence.
        if (!TextUtils.isEmpty(sdkFlag) && !model.has("sdkFlag")) {
            try {
                model.put("sdkFlag", sdkFlag);
            } catch (JSONException ignored) {
            }
        }
        return model;
    }
}
