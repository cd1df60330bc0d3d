/*
 * Contract for the collection SDK. TyDelegate holds the one implementation and forwards its own
 * initSDK, enableLog, getFlushInterval and checkLocalCache calls to it, while JsBridge reaches
 * push through TyDelegate.getImpl().
 */
package com.ty.sdk.interfaces;

import android.app.Application;
import android.content.Context;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ty.sdk.bean.UserEventData;
import com.ty.sdk.impl.PushStrategy;

import java.util.List;
import java.util.Set;

/**
 * 采集 SDK 的能力：初始化、事件上报、缓存刷新、自动采集开关、全局变量与位置。
 */
public interface ITy {
    /**
     * The overload TyDelegate uses when the client id it receives is null.
     */
    void initSDK(Application application, String hostUrl, String appKey, String clientSecret, String targetId);

    void initSDK(Application application, String hostUrl, String appKey, String clientSecret, String targetId, String clientId);

    /**
     * callBack may be null: JsBridge passes null when pushing page events.
     */
    void push(Context context, String eventType, UserEventData userEvent, PushCallBack callBack);

    void checkLocalCache(Context context);

    void enableEncrypt(boolean enable);

    boolean enableEncrypt();

    void enableLog(boolean enable);

    boolean enableLog();

    int getFlushInterval();

    String getClientId();

    void setupWebView(WebView webView);

    /**
     * Takes an Object rather than a WebView, the same type JsBridge accepts for its page.
     */
    void setupX5WebView(Object webView);

    void setPushStrategy(PushStrategy pushStrategy);

    void setFlushStrategyConfig(Set<String> netTypes, int interval, int cacheLimit);

    void setPageView(boolean enable);

    void setAppEnter(boolean enable);

    void setAppBack(boolean enable);

    void ignoreAutoTrackActivity(List<Class<FragmentActivity>> activities);

    void ignoreAutoTrackFragments(List<Class<Fragment>> fragments);

    void setGlobalVariables(Application context, String key, Object value);

    void setLocation(String address, double latitude, double longitude);
}
