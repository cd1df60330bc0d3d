// Stand-in for zhy okhttputils' logging interceptor: an okhttp3 Interceptor that logs each
// exchange under the given tag (BASIC: request/response lines, HEADERS: + headers, BODY: + text bodies).
package com.zhy.http.okhttp.intercepter;

import android.util.Log;
import java.io.IOException;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

public class HttpLoggingInterceptor implements Interceptor {
    public enum Level { NONE, BASIC, HEADERS, BODY }

    private final String tag;
    private volatile Level level = Level.NONE;

    public HttpLoggingInterceptor(String tag) { this.tag = tag; }

    public HttpLoggingInterceptor setLevel(Level level) { this.level = level == null ? Level.NONE : level; return this; }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Level l = level;
        if (l == Level.NONE) return chain.proceed(request);
        Log.d(tag, "--> " + request.method() + " " + request.url());
        if (l.compareTo(Level.HEADERS) >= 0) Log.d(tag, request.headers().toString());
        if (l == Level.BODY && request.body() != null && isText(request.body().contentType())) {
            Buffer b = new Buffer();
            request.body().writeTo(b);
            Log.d(tag, b.readUtf8());
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        Log.d(tag, "<-- " + response.code() + " " + response.message() + " " + request.url() + " ("
                + (System.nanoTime() - start) / 1000000 + "ms)");
        if (l.compareTo(Level.HEADERS) >= 0) Log.d(tag, response.headers().toString());
        ResponseBody body = response.body();
        if (l == Level.BODY && body != null && isText(body.contentType())) {
            String text = body.string();
            Log.d(tag, text);
            return response.newBuilder().body(ResponseBody.create(body.contentType(), text)).build();
        }
        return response;
    }

    private static boolean isText(MediaType t) {
        if (t == null) return false;
        String s = t.toString();
        return t.type().equals("text") || s.contains("json") || s.contains("xml") || s.contains("x-www-form-urlencoded");
    }
}
