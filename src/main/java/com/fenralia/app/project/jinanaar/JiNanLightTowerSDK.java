package com.fenralia.app.project.jinanaar;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Stand-in for the JiNan "light tower" SDK (an outside module that is not part of this build).
 * A component whose appCustomParams.sdkInfo.sdkFlag names it is still recognised, so it does not
 * fall through to the article types, and opening it reports that the feature is unavailable.
 */
public class JiNanLightTowerSDK {

    public static boolean isJiNanSDKInvoke(JSONObject uiDataJson) {
        if (uiDataJson == null) return false;
        try {
            JSONObject params = new JSONObject(uiDataJson.optString("appCustomParams", "{}"));
            JSONObject sdkInfo = params.optJSONObject("sdkInfo");
            return sdkInfo != null && sdkInfo.optString("sdkFlag").toLowerCase().contains("jinan");
        } catch (Exception e) {
            return false;
        }
    }

    public static void invokeJiNanSDK(Context context, JSONObject uiDataJson) {
        Toast.makeText(context, "该功能暂不可用", Toast.LENGTH_SHORT).show();
    }
}
