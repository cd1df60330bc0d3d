/*
 * Receives events from a web page: push turns the page's event type and JSON property text into a
 * UserEventData and forwards it, with no callback, to the implementation held by TyDelegate.
 * Nothing is sent while TyDelegate has no context.
 */
package com.ty.sdk.impl;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.ty.sdk.bean.UserEventData;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * 注入 H5 的 Ty_H5_Bridge：页面调用 push(eventType, propsJson) 上报事件。
 */
public class JsBridge {
    private final Object webView;

    public JsBridge(Object webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void push(String eventType, String propsJson) {
        if (TextUtils.isEmpty(eventType)) {
            return;
        }
        // h5_source is set first, so a page property with the same name replaces it.
        UserEventData.Builder builder = new UserEventData.Builder().setProp("h5_source", webView.getClass().getSimpleName());
        try {
            // Invalid JSON throws here before any key is copied, so the event goes out with only
            // h5_source.
            JSONObject props = new JSONObject(TextUtils.isEmpty(propsJson) ? "{}" : propsJson);
            Iterator<String> keys = props.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                builder.setProp(key, props.opt(key));
            }
        } catch (Exception ignored) {
        }
        TyDelegate delegate = TyDelegate.getInstance();
        if (delegate.getContext() != null) {
            delegate.getImpl().push(delegate.getContext(), eventType, builder.build(), null);
        }
    }
}
