/*
 * Holds one process-wide OkHttp disk cache, 50 MiB in a "content_list_cache" folder under the app
 * cache directory, and lets only first-page content-list responses in or out of it. The
 * constructor reads the Cache's inner InternalCache by reflection. get, put, remove, update and
 * the two tracking calls pass through to that inner cache, some only after URL filters. A response
 * is accepted only when its body parses as JSON with "state" true, which checkContentMeets checks
 * without using up the body.
 */
package com.alveto.appfactnet.cache;

import android.util.Log;

import com.alveto.appfactnet.basic.AppfacNetSDK;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.Charset;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.cache.CacheRequest;
import okhttp3.internal.cache.CacheStrategy;
import okhttp3.internal.cache.InternalCache;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现 InternalCache 接口 实现缓存策略
 * 自建缓存目录
 */
public class ContentListCacheData implements InternalCache {
    private final static String TAG = ContentListCacheData.class.getSimpleName();

    /**
     * Set by reflection in the constructor; it stays null if the field lookup fails, and every
     * delegating method relies on it being set.
     */
    private InternalCache internalCache;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private Cache cache;

    private File file;

    private int cacheSize;


    /**
     * Holder idiom: the instance, and with it the cache directory, is built on the first
     * getInstance call, so AppfacNetSDK.application must be set before then.
     */
    private static class ContentListCacheDataHolder {
        private static ContentListCacheData contentListCacheData = new ContentListCacheData();
    }

    private ContentListCacheData() {
        file = new File(AppfacNetSDK.application.getCacheDir(), "content_list_cache");
        cacheSize = 50 * 1024 * 1024; // 50 MiB
        cache = new Cache(file, cacheSize);
        Log.w(TAG, "file path " + file.getPath());
        try {
            // 通过反射取出 Cache 内部的 InternalCache
            Field internalCache = cache.getClass().getDeclaredField("internalCache");
            // The field is not public, so access has to be opened before it is read; a failed
            // lookup is only printed.
            internalCache.setAccessible(true);
            this.internalCache = (InternalCache) internalCache.get(cache);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized Response get(Request request) throws IOException {
        final HttpUrl url = request.url();
        if (!url.url().getPath().contains("api/content/list"))
            return null;

        // Only URLs with exactly four path segments and the substring "page=1" go to disk; for
        // example /api/content/list/7?page=1 has segments api, content, list, 7. Being a substring
        // test, "page=12" also passes.
        if (url.pathSegments().size() == 4 && url.toString().trim().contains("page=1")) {
            Log.w(TAG, " get key " + Cache.key(url) + "    url is  " + url.encodedPath() + "    " + url.toString());

            final Response response = internalCache.get(request);
            if (response == null) {
                return null;
            }

            // The caller gets the stored response with a body-less copy of itself attached as
            // cacheResponse, so it reads as a cache hit while its own body can still be read.
            final Response result = response.newBuilder().cacheResponse(stripBody(response)).build();
            if (checkContentMeets(result, "get response ")) {
                return result;
            }
            // A stored body whose JSON fails the state check has its body closed to release the
            // cache snapshot, and null sends the caller to the network.
            response.body().close();
        }
        return null;

    }

    /**
     * Removes the body so the response can be attached as a cacheResponse; null, or a response
     * with no body, is returned as it is.
     */
    private static Response stripBody(Response response) {
        return response != null && response.body() != null ? response.newBuilder().body(null).build() : response;
    }

    @Override
    public synchronized CacheRequest put(Response response) throws IOException {
        final HttpUrl url = response.request().url();

        // This path test needs a slash after "list", which get's test does not.
        if (!url.url().getPath().contains("api/content/list/"))
            return null;

        if (url.pathSegments().size() == 4
                && url.toString().trim().contains("page=1")
                && checkContentMeets(response, "cache  response ")) {
            // The CacheRequest returned here only commits once its body sink is filled and closed
            // by the caller; null means nothing is stored.
            return internalCache.put(response);
        }

        return null;
    }

    /**
     * source.request(Long.MAX_VALUE) pulls the whole body into the source's buffer, and only a
     * clone is read, so the bytes stay there for later readers. The charset comes from
     * Content-Type and defaults to UTF-8. An I/O error, a non-JSON body or a missing or false
     * "state" all give false and an error log.
     */
    public boolean checkContentMeets(Response response, String message) {
        boolean checkResult = false;
        try {
            final ResponseBody body = response.body();
            final BufferedSource source = body.source();
            source.request(Long.MAX_VALUE);
            final Buffer buffer = source.buffer();
            Charset charset = UTF8;
            final MediaType contentType = body.contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF8);
            }
            String responseBody = buffer.clone().readString(charset);//参数就是编码格式
            final JSONObject jsonObject = new JSONObject(responseBody);
            checkResult = jsonObject.optBoolean("state");
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        if (!checkResult) {
            Log.e(TAG, "checkContentMeets failed " + message);
        }

        return checkResult;
    }

    @Override
    public void remove(Request request) throws IOException {
        internalCache.remove(request);
    }

    @Override
    public void update(Response cached, Response network) {
        // This path test runs on the full URL string, and there is no page=1 test here.
        final HttpUrl url = network.request().url();

        if (!url.url().toString().contains("api/content/list"))
            return;

        if (url.pathSegments().size() == 4) {
            final ResponseBody body = network.body();
            final BufferedSource source = body.source();
            try {
                // A failed read is only printed; parsing then goes on with whatever was buffered.
                source.request(Long.MAX_VALUE);
            } catch (IOException e) {
                e.printStackTrace();
            }
            final Buffer buffer = source.buffer();
            Charset charset = UTF8;
            final MediaType contentType = body.contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF8);
            }
            String responseBody = buffer.clone().readString(charset);//参数就是编码格式
            final JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(responseBody);
                final boolean isSuccess = jsonObject.optBoolean("state");
                // Stored headers are replaced only when the network body reports state true.
                if (isSuccess) {
                    internalCache.update(cached, network);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The tracking calls go straight to the inner cache so the Cache keeps counting hits and
     * requests.
     */
    @Override
    public void trackConditionalCacheHit() {
        internalCache.trackConditionalCacheHit();
    }

    @Override
    public void trackResponse(CacheStrategy cacheStrategy) {
        internalCache.trackResponse(cacheStrategy);
    }

    /**
     * Returns the instance built by the holder; every caller shares one disk cache.
     */
    public static ContentListCacheData getInstance() {
        return ContentListCacheDataHolder.contentListCacheData;
    }
}
