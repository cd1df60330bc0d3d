/*
 * Sends one JSON POST and reports the outcome through the HttpCallback before returning, blocking
 * the calling thread for up to the connect and read timeouts. The callback gets the body on a 2xx
 * response, the HTTP code and body otherwise, and "-1" with the exception message when the call
 * cannot complete.
 */
package com.ty.sdk.http;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 以 JSON 体 POST 上报事件，附加签名头；在调用线程上同步执行。
 */
public class HttpClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public void post(Context context, String url, String body, Map<String, String> headers, HttpCallback callback) {
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, body));
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // Try-with-resources closes the response after the body is read. An exception thrown by
        // the callback inside this block is also caught below and reported through onFail.
        try (Response response = client.newCall(builder.build()).execute()) {
            String result = response.body() != null ? response.body().string() : "";
            if (response.isSuccessful()) {
                callback.onSuccess(result);
            } else {
                callback.onFail(String.valueOf(response.code()), result);
            }
        } catch (Exception e) {
            callback.onFail("-1", String.valueOf(e.getMessage()));
        }
    }
}
