package com.fenralia.app.model.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * 第三方 SDK 页面的跳转。“更多精彩”（MoreFun）链接：scheme 或域名含 morefun 的地址。
 * Stand-in: the MoreFun SDK is not part of this build, so its pages report that they are
 * unavailable instead of opening.
 */
public class SDKNewsItemJump {

    public static boolean isMoreFunSDK(String url) {
        if (TextUtils.isEmpty(url)) return false;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase();
        return scheme.contains("morefun") || host.contains("morefun");
    }

    public static boolean isMoreFunSDK(Context context, String url) {
        return isMoreFunSDK(url);
    }

    public static boolean isMoreFunSDK(JSONObject uiDataJson) {
        return isMoreFunSDK(parseMorefunUrl(uiDataJson));
    }

    /** 组件数据里的跳转地址（url 字段） */
    public static String parseMorefunUrl(JSONObject uiDataJson) {
        return uiDataJson == null ? "" : uiDataJson.optString("url");
    }

    /** 文章类型 18：按 sdkFlag 打开第三方 SDK 页面；这里只有 MoreFun 一种，同样报告不可用。 */
    public static void jump(String sdkFlag, Context context, JSONObject sdkModel, com.fenralia.app.model.news.ArticleItem articleItem, android.content.Intent intent) {
        jumpMoFunSDK(context, parseMorefunUrl(sdkModel));
    }

    public static void jumpMoFunSDK(Context context, String url) {
        Toast.makeText(context, "该功能暂不可用", Toast.LENGTH_SHORT).show();
    }
}
