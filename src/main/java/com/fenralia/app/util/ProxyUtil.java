/*
 * Lets a string resource decide whether OkHttp clients skip the system proxy; init must store the
 * Application before config runs, since config reads the flag through it.
 */
package com.fenralia.app.util;

import android.app.Application;

import com.fenralia.app.reslib.R;

import java.net.Proxy;

import okhttp3.OkHttpClient;

public class ProxyUtil {

    private static Application context ;

    public static void init(Application context) {
        ProxyUtil.context = context;
    }

    public static void config(OkHttpClient.Builder builder ) {

        String disallowedProxy = context.getResources().getString(R.string.disallowed_proxy);

        if ("1".equals(disallowedProxy)) {
            builder.proxy(Proxy.NO_PROXY);
        }
    }
}
