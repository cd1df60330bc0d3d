/*
 * Static entry point that forwards every call to the TyDelegate singleton, either to initialise it
 * or to pass through to the object its getImpl returns. Initialisation takes the host, key, secret
 * and target either directly or, in init, from values saved in the ty_sp preferences. In init, a
 * base URL set beforehand takes the place of the saved host.
 */
package com.ty.sdk;

import android.app.Application;
import android.content.Context;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ty.sdk.bean.UserEventData;
import com.ty.sdk.impl.TyDelegate;
import com.ty.sdk.interfaces.PushCallBack;
import com.ty.sdk.utils.SpUtils;

import java.util.List;

/**
 * 采集 SDK 入口（静态门面）：初始化后 push 事件，setGlobalVariables 设置随每个事件发送的全局属性。
 */
public class Ty {
    /** SDK 版本 */
    public static final String VERSION = "1.0.0";
    /** 应用记录 SDK 初始化（启动）次数用的键 */
    public static final String SDK_INIT_FLAG = "ty_sdk_init_flag";

    /**
     * Read only by init and held in a static field, so it must be set before init is called to
     * have any effect.
     */
    private static String customBaseUrl;

    public static String getVersion() {
        return VERSION;
    }

    /**
     * This shorter overload passes a null client id.
     */
    public static void initSDK(Application application, String hostUrl, String appKey, String clientSecret, String targetId) {
        TyDelegate.getInstance().initSDK(application, hostUrl, appKey, clientSecret, targetId, null);
    }

    public static void initSDK(Application application, String hostUrl, String appKey, String clientSecret, String targetId, String clientId) {
        TyDelegate.getInstance().initSDK(application, hostUrl, appKey, clientSecret, targetId, clientId);
    }

    /**
     * 用 setCustomBaseUrl 的地址（未设置时用上次保存的地址）和上次保存的密钥初始化。
     */
    public static void init(Application application) {
        // A missing saved value comes back as the empty-string default given here, and no client
        // id is passed.
        String host = customBaseUrl != null ? customBaseUrl : (String) SpUtils.get(application, "ty_sp", "SP_hostUrl", "");
        TyDelegate.getInstance().initSDK(application, host,
                (String) SpUtils.get(application, "ty_sp", "SP_appKey", ""),
                (String) SpUtils.get(application, "ty_sp", "SP_clientSecret", ""),
                (String) SpUtils.get(application, "ty_sp", "SP_targetId", ""), null);
    }

    public static void setCustomBaseUrl(String url) {
        customBaseUrl = url;
    }

    public static boolean isInitialized() {
        return TyDelegate.getInstance().isInitialized();
    }

    public static void push(Context context, String eventType, UserEventData data, PushCallBack callBack) {
        TyDelegate.getInstance().getImpl().push(context, eventType, data, callBack);
    }

    public static void setGlobalVariables(Application context, String key, Object value) {
        TyDelegate.getInstance().getImpl().setGlobalVariables(context, key, value);
    }

    public static void setUpWebView(WebView webView) {
        TyDelegate.getInstance().getImpl().setupWebView(webView);
    }

    public static void enableLog(boolean enable) {
        TyDelegate.getInstance().getImpl().enableLog(enable);
    }

    public static void enableEncrypt(boolean enable) {
        TyDelegate.getInstance().getImpl().enableEncrypt(enable);
    }

    @SuppressWarnings("unchecked")
    public static void ignoreAutoTrackActivity(List<? extends Class<?>> activities) {
        // The cast goes through List<?> to change the element type; because of erasure no element
        // is checked at runtime, so the list must hold FragmentActivity classes.
        TyDelegate.getInstance().getImpl().ignoreAutoTrackActivity((List<Class<FragmentActivity>>) (List<?>) activities);
    }

    @SuppressWarnings("unchecked")
    public static void ignoreAutoTrackFragments(List<? extends Class<?>> fragments) {
        // The same double cast as above, applied to fragment classes.
        TyDelegate.getInstance().getImpl().ignoreAutoTrackFragments((List<Class<Fragment>>) (List<?>) fragments);
    }

    public static String getClientId() {
        return TyDelegate.getInstance().getImpl().getClientId();
    }
}
