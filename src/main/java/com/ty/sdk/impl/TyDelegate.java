/*
 * Lazily created singleton that owns one ITy implementation, a TyImpl with its own HttpClient,
 * plus the application context captured at init. Callers reach the implementation through
 * getInstance().getImpl(); getContext stays null until initSDK has run.
 */
package com.ty.sdk.impl;

import android.app.Application;
import android.content.Context;

import com.ty.sdk.http.HttpClient;
import com.ty.sdk.interfaces.ITy;

/**
 * 持有 SDK 的唯一实现与应用上下文，Ty 的静态方法都转到这里。
 */
public class TyDelegate {
    private static volatile TyDelegate instance;

    private final ITy impl = new TyImpl(new HttpClient());
    private Context context;
    private boolean initialized;

    public static TyDelegate getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built object, and the lock keeps two threads from creating two delegates.
        if (instance == null) {
            synchronized (TyDelegate.class) {
                if (instance == null) {
                    instance = new TyDelegate();
                }
            }
        }
        return instance;
    }

    public ITy getImpl() {
        return impl;
    }

    public Context getContext() {
        return context;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void initSDK(Application application, String hostUrl, String appKey, String clientSecret, String targetId, String clientId) {
        context = application.getApplicationContext();
        // A null clientId selects the five-argument overload; any other value selects the
        // six-argument one.
        if (clientId == null) {
            impl.initSDK(application, hostUrl, appKey, clientSecret, targetId);
        } else {
            impl.initSDK(application, hostUrl, appKey, clientSecret, targetId, clientId);
        }
        initialized = true;
    }

    public boolean enableLog() {
        return impl.enableLog();
    }

    public int getFlushInterval() {
        return impl.getFlushInterval();
    }

    public void checkLocalCache(Context context) {
        if (context != null) {
            impl.checkLocalCache(context);
        }
    }
}
