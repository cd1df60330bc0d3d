/*
 * Serves first-page content-list requests from a disk cache and refreshes them in the background.
 * For a matching request it first asks ContentListCacheData for a stored response. On a hit it
 * returns that at once and runs the same chain again on the AppExecutors network executor to
 * rewrite the entry. On a miss it calls the network, pushes the body into the cache through
 * cacheWritingResponse, then reads the entry back. The caller gets the stored copy, or the
 * in-memory network body if storing failed; requests that don't match pass through unchanged.
 */
package com.alveto.appfactnet.interceptor;

import android.util.Log;

import com.alveto.appfactnet.cache.ContentListCacheData;
import com.alveto.appfactnet.utils.AppExecutors;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okhttp3.internal.cache.CacheRequest;
import okhttp3.internal.http.RealResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;
import okio.Source;
import okio.Timeout;

/**
 * 内容列表缓存
 * <p>
 * 使用 Cache 的 InternalCache 的方式来自定义缓存，用于内容列表第一页的加载缓存：
 * 有缓存数据时直接返回缓存数据，并在后台重新请求以更新缓存；
 * 没有缓存数据时请求网络，写入缓存后返回。
 */
public class ContentListCacheInterceptor implements Interceptor {

    private final static String TAG = ContentListCacheInterceptor.class.getSimpleName();
    /**
     * The shared singleton, so this interceptor reads and writes the same disk cache as any other
     * user of ContentListCacheData.
     */
    ContentListCacheData contentListCacheData = ContentListCacheData.getInstance();

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        final HttpUrl url = request.url();
        if (matchUserCache(chain)) {
            Response response = contentListCacheData.get(request);

            if (response != null) {
                //有缓存数据进行后台重新更新缓存
                newAsyncRequest(chain);

                Log.w(TAG, "接口：" + url.url().getPath()
                        + "  使用缓存数据 size" + url.pathSegments().size());
                return response;
            } else {
                Log.w(TAG, "接口：" + url.url().getPath()
                        + "  未使用缓存数据 size" + url.pathSegments().size());
            }

            response = chain.proceed(request);
            // peekBody copies the whole body into memory before cacheResponse uses up the original
            // stream, which leaves a fallback body if nothing gets stored.
            final ResponseBody networkBody = response.peekBody(Long.MAX_VALUE);
            cacheResponse(request, response);
            // Reading the entry back gives the caller a body read from the stored file, not the
            // network stream that was already used up.
            final Response cachedUserResponse = contentListCacheData.get(request);

            if (cachedUserResponse == null) {
                Log.w(TAG, "接口：" + url.url().getPath()
                        + " 缓存失败");
                // The used original is closed and rebuilt around the in-memory copy.
                response.close();
                response = response.newBuilder().body(networkBody).build();
            } else {
                response = cachedUserResponse;
            }

            return response;

        } else {
            return chain.proceed(request);
        }

    }

    /**
     * 创建新的异步请求
     *
     * @param chain
     */
    private void newAsyncRequest(Chain chain) {
        // Runs chain.proceed a second time from the executor; the finally block closes the
        // response whether or not it was stored, and an I/O error is only printed.
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                Response response = null;
                try {
                    response = chain.proceed(chain.request());
                    cacheResponse(chain.request(), response);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (response != null) {
                        response.close();
                    }
                }
            }
        });
    }

    /**
     * 判断过滤缓存策略
     *
     * @param chain Chain
     * @return Boolean
     */
    private boolean matchUserCache(Chain chain) {
        Request request = chain.request();
        final HttpUrl url = request.url();
        // Uses the same three tests that ContentListCacheData.get uses, so a request routed here
        // can also be looked up there.
        return url.url().getPath().contains("api/content/list")
                && url.pathSegments().size() == 4
                && url.toString().trim().contains("page=1");
    }


    /**
     * 缓存数据
     *
     * @param request  okhttp Request
     * @param response okhttp Response
     * @throws IOException
     */
    private void cacheResponse(Request request, Response response) throws IOException {
        // A body without state true is skipped before the cache is touched, so an existing good
        // entry stays in place.
        if (!contentListCacheData.checkContentMeets(response, "put new cache")) {
            return;
        }

        // The old entry is dropped first, so the put below writes under an empty key.
        contentListCacheData.remove(request);
        // put can return null for URLs its own filter rejects; cacheWritingResponse then hands
        // back the response unchanged and nothing is written.
        response = cacheWritingResponse(contentListCacheData.put(response), response);
        // Reading the whole body through the wrapping source is what copies the bytes into the
        // cache sink, and reaching end of stream closes the sink and commits the entry; the string
        // only feeds the log.
        final String string = response.body().string();
        if (null != string) {
            Log.w(TAG, "cache success");
        }
    }


    /**
     * 缓存数据写入实现的函数
     * <p>
     * 包装响应体，读取时同时写入缓存请求
     */
    private Response cacheWritingResponse(final CacheRequest cacheRequest, Response response)
            throws IOException {
        // With no CacheRequest, or a CacheRequest without a body sink, there is nowhere to write,
        // so the response is returned unchanged.
        if (cacheRequest == null) {
            return response;
        }

        Sink cacheBodyUnbuffered = cacheRequest.body();
        if (cacheBodyUnbuffered == null) {
            return response;
        }

        final BufferedSource source = response.body().source();
        final BufferedSink cacheBody = Okio.buffer(cacheBodyUnbuffered);

        Source cacheWritingSource = new Source() {
            boolean cacheRequestClosed;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead;
                try {
                    // A failed network read aborts the unfinished entry once, then rethrows to the
                    // reader.
                    bytesRead = source.read(sink, byteCount);
                } catch (IOException e) {
                    if (!cacheRequestClosed) {
                        cacheRequestClosed = true;
                        cacheRequest.abort(); // Failed to write a complete cache response.
                    }
                    throw e;
                }

                // End of stream closes the cache sink once, which commits the entry; the flag
                // stops a second close or abort.
                if (bytesRead == -1) {
                    if (!cacheRequestClosed) {
                        cacheRequestClosed = true;
                        cacheBody.close(); // The cache response is complete!
                    }
                    return -1;
                }

                // The new bytes sit at the end of sink, so copying starts at sink.size() -
                // bytesRead. For example, with 100 bytes already held and 20 just read, size is
                // 120 and bytes 100 to 119 are copied.
                sink.copyTo(cacheBody.buffer(), sink.size() - bytesRead, bytesRead);
                // Writes full segments to the cache file as they fill, without closing the sink.
                cacheBody.emitCompleteSegments();
                return bytesRead;
            }

            @Override
            public Timeout timeout() {
                return source.timeout();
            }

            @Override
            public void close() throws IOException {
                // Closing before end of stream first tries to drain the rest within 100 ms; if
                // that fails the partial entry is aborted so a cut-off body is not committed.
                if (!cacheRequestClosed && !Util.discard(this, 100, TimeUnit.MILLISECONDS)) {
                    cacheRequestClosed = true;
                    cacheRequest.abort();
                }
                source.close();
            }
        };

        String contentType = response.header("Content-Type");
        // Content type and length are copied so the wrapped body reports the same metadata as the
        // original.
        long contentLength = response.body().contentLength();
        return response.newBuilder()
                .body(new RealResponseBody(contentType, contentLength, Okio.buffer(cacheWritingSource)))
                .build();
    }
}
