/*
 * Keeps the base address HOST, which request code prefixes to its paths, and one shared
 * OkHttpClient that getClient builds through init on first use.
 */
package com.fenralia.app.interactsdk.http;

import com.alveto.appfactnet.basic.OkHttpFactory;

import okhttp3.OkHttpClient;

/**
 * 互动服务（HOST）的请求入口：init 建好带签名的客户端。
 */
public class InteractDataInvoker {
    /**
     * Paths are appended without a separator, so HOST needs a trailing slash.
     */
    public static String HOST;
    private static OkHttpClient client;

    public static void init() {
        client = OkHttpFactory.getClient(null);
    }

    public static OkHttpClient getClient() {
        if (client == null) {
            init();
        }
        return client;
    }
}
