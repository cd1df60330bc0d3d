/*
 * Every GET to the origin is first tried against the CDN base, and a CDN failure costs a second
 * trip with the untouched request. The CDN base is chosen per request, so a later change to the
 * static CDN_AppAPI reaches the next request of appApi interceptors.
 */
package com.alveto.appfactnet.utils;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET 请求走 CDN，CDN 出错时回源：以 origin 开头的 GET 地址换成 cdn 地址请求，
 * CDN 请求异常或返回非 2xx 时再用原地址请求一次。没有 cdn 地址时原样请求。
 */
public class GETBadInterceptor implements Interceptor {

    /**
     * 应用接口（apihost）的 CDN 地址，config-other 返回后更新；appApi 为 true 的拦截器优先用它。
     */
    public static String CDN_AppAPI;

    private final boolean appApi;
    private final String origin;
    private final String cdn;

    public GETBadInterceptor(String origin, String cdn) {
        this(false, origin, cdn);
    }

    public GETBadInterceptor(boolean appApi, String origin, String cdn) {
        this.appApi = appApi;
        this.origin = origin;
        this.cdn = cdn;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String cdnBase = appApi && !TextUtils.isEmpty(CDN_AppAPI) ? CDN_AppAPI : cdn;
        // Only GET is rewritten because the request may be sent twice; with no origin or no CDN
        // base the request passes through unchanged.
        if (!"GET".equals(request.method()) || TextUtils.isEmpty(origin) || TextUtils.isEmpty(cdnBase)) {
            return chain.proceed(request);
        }
        // Both bases get a trailing slash so origin X cannot match a URL starting with Xother; for
        // example X/news?id=1 becomes Y/news?id=1 when the CDN base is Y.
        String base = withSlash(origin);
        String url = request.url().toString();
        if (!url.startsWith(base)) {
            return chain.proceed(request);
        }
        Request cdnRequest = request.newBuilder().url(withSlash(cdnBase) + url.substring(base.length())).build();
        try {
            Response response = chain.proceed(cdnRequest);
            if (response.isSuccessful()) {
                return response;
            }
            // The failed CDN response is closed so the chain can proceed again with the original
            // request.
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An exception from this second attempt reaches the caller.
        return chain.proceed(request);
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
