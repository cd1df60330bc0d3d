// Stand-in for zhy okhttputils: holds the OkHttpClient (okhttp3) the app hands it.
package com.zhy.http.okhttp;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private final OkHttpClient client;

    public OkHttpUtils(OkHttpClient client) { this.client = client == null ? new OkHttpClient() : client; }

    public OkHttpClient getOkHttpClient() { return client; }
}
