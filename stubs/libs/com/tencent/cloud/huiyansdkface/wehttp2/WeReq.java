// Stand-in for the face SDK's bundled HTTP helper (wehttp2): one request. execute() runs it on
// okhttp3, parses the JSON answer (gson) into the callback's type argument and reports on the
// main thread: onStart, then onSuccess or onFailed, then onFinish.
package com.tencent.cloud.huiyansdkface.wehttp2;

import android.os.Handler;
import android.os.Looper;
import com.google.gson.Gson;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class WeReq {
    public enum ErrType { NETWORK, HTTP, SERVER, LOCAL }

    public interface Callback<T> {
        void onStart(WeReq req);
        void onSuccess(WeReq req, T result);
        void onFailed(WeReq req, ErrType type, int code, String msg, IOException e);
        void onFinish();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();
    private final OkHttpClient client;
    private final String method, url;
    private Object body;

    WeReq(OkHttpClient client, String method, String url) { this.client = client; this.method = method; this.url = url; }

    /** The object sent as the JSON body of a POST. */
    public WeReq body(Object body) { this.body = body; return this; }

    public <T> void execute(Callback<T> cb) {
        MAIN.post(() -> cb.onStart(this));
        Request.Builder rb = new Request.Builder().url(url);
        if ("POST".equals(method))
            rb.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body == null ? "{}" : GSON.toJson(body)));
        client.newCall(rb.build()).enqueue(new okhttp3.Callback() {
            @Override public void onFailure(Call call, IOException e) {
                finish(cb, () -> cb.onFailed(WeReq.this, ErrType.NETWORK, 0, e.getMessage(), e));
            }

            @Override public void onResponse(Call call, Response response) {
                try {
                    String text = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        finish(cb, () -> cb.onFailed(WeReq.this, ErrType.HTTP, response.code(), response.message(), null));
                        return;
                    }
                    T result = GSON.fromJson(text, resultType(cb));
                    finish(cb, () -> cb.onSuccess(WeReq.this, result));
                } catch (Exception e) {
                    IOException io = e instanceof IOException ? (IOException) e : new IOException(e);
                    finish(cb, () -> cb.onFailed(WeReq.this, ErrType.LOCAL, 0, e.getMessage(), io));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void finish(Callback<?> cb, Runnable r) { MAIN.post(() -> { r.run(); cb.onFinish(); }); }

    private static Type resultType(Callback<?> cb) {
        for (Class<?> c = cb.getClass(); c != null; c = c.getSuperclass())
            for (Type t : c.getGenericInterfaces())
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == Callback.class)
                    return ((ParameterizedType) t).getActualTypeArguments()[0];
        return Object.class;
    }
}
