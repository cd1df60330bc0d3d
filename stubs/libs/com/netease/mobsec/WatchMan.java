// Stand-in for the NetEase Yidun WatchMan device-risk SDK: not rebuilt. It collects nothing;
// init and token requests report through the caller's callback that the service is unavailable
// (code UNAVAILABLE, empty token).
package com.netease.mobsec;

import android.content.Context;

public class WatchMan {
    public static final int UNAVAILABLE = -1;
    private static final String MSG = "WatchMan unavailable";

    public static void init(Context context, String productNumber, WatchManConf conf, InitCallback callback) {
        if (callback != null) callback.onResult(UNAVAILABLE, MSG);
    }

    public static void getTokenAsync(int timeoutMillis, GetTokenCallback callback) {
        if (callback != null) callback.onResult(UNAVAILABLE, MSG, "");
    }
}
