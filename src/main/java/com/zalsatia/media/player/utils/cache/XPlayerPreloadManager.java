/*
 * Keeps one shared manager that warms the local proxy cache for video URLs before they are played,
 * so playback can start from cached bytes. addPreloadTask filters each URL and hands it to a task
 * that runs on a two-thread pool; the task reports back through removePreloadTask when it ends.
 * isPreloaded decides from the proxy's cache files whether enough bytes exist, and getFinalUrl
 * uses that answer to return either the proxy URL or the raw URL. When the static optimization
 * flag is set, finishProcessRequestOrWait and notifyByUrl also act on the proxy's open client
 * sessions.
 */
package com.zalsatia.media.player.utils.cache;

import android.content.Context;
import android.text.TextUtils;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.HttpProxyCacheServerClients;
import com.danikula.videocache.ProxyCache;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import xyz.doikki.videoplayer.util.L;

/**
 * 预加载管理器，单例模式
 */
public class XPlayerPreloadManager {

    // 预加载长度，单位：字节
    public static final int PRELOAD_LENGTH = 1 * 1024 * 1024;

    public static String TAG = XPlayerPreloadManager.class.getSimpleName();

    /**
     * Shared by every caller; while false, finishProcessRequestOrWait and notifyByUrl return at
     * once without touching the proxy's clients.
     */
    public static boolean optimization;

    private final HttpProxyCacheServer mHttpProxyCacheServer;

    private static XPlayerPreloadManager sPreloadManager;

    /**
     * At most two preloads read at the same time; further submitted tasks queue in the pool.
     */
    private ExecutorService mExecutorService = Executors.newFixedThreadPool(2);

    /**
     * Holds queued and running tasks keyed by raw URL; read and changed only inside synchronized
     * methods.
     */
    private final LinkedHashMap<String, XPlayerPreloadTask> mPreloadTasks = new LinkedHashMap<>();

    /**
     * Memo of URLs that already passed isPreloaded; copy-on-write because isPreloaded is not
     * synchronized and may be read while another thread adds. Nothing in this class removes
     * entries.
     */
    private final List<String> mAlreadyPreloadedUrl = new CopyOnWriteArrayList<>();

    private XPlayerPreloadManager(Context context) {
        mHttpProxyCacheServer = ProxyVideoCacheManager.getProxy(context);

    }

    /**
     * 获取 PreloadManager 单例
     */
    public static XPlayerPreloadManager getInstance(Context context) {
        if (sPreloadManager == null) {
            synchronized (XPlayerPreloadManager.class) {
                if (sPreloadManager == null) {
                    // The application context is stored, so the long-lived singleton does not keep
                    // an activity alive.
                    sPreloadManager = new XPlayerPreloadManager(context.getApplicationContext());
                }
            }
        }
        return sPreloadManager;
    }

    /**
     * Checks run cheapest first: null, HLS playlist, already cached, already queued; only a URL
     * passing all four gets a new task.
     */
    public synchronized void addPreloadTask(String rawUrl) {
        if (rawUrl == null) return;

        if (isM3u8(rawUrl)) {
            L.i("不缓存m3u8 " + rawUrl);
            return;
        }

        if (isPreloaded(rawUrl)) {
            L.i("已经缓存 " + rawUrl);
            return;
        }

        if (mPreloadTasks.containsKey(rawUrl)) {
            L.i("已经在缓存任务中了 " + rawUrl);
            return;
        }
        XPlayerPreloadTask preloadTask = new XPlayerPreloadTask();
        preloadTask.mRawUrl = rawUrl;
        preloadTask.mCacheServer = mHttpProxyCacheServer;
        // The entry is stored before submission; the task's removePreloadTask call waits on this
        // same monitor, so it cannot run before this put is done.
        mPreloadTasks.put(rawUrl, preloadTask);
        preloadTask.executeOn(mExecutorService, this);
    }

    /**
     * 判断当前视频是否已经预缓存了指定大小
     */
    public boolean isPreloaded(String rawUrl) {
        if (mAlreadyPreloadedUrl.contains(rawUrl)) {
            return true;
        }
        // A complete cache file counts once it reaches 1024 bytes; a smaller one is deleted and
        // the method returns false without looking at the temp file.
        File file = mHttpProxyCacheServer.getCacheFile(rawUrl);
        if (file.exists()) {
            if (file.length() >= 1024) {
                mAlreadyPreloadedUrl.add(rawUrl);
                return true;
            }else {
                file.delete();
            }
            return false;
        }
        // A partial download counts only at PRELOAD_LENGTH or more, so a 600 KB temp file gives
        // false and a 1,048,576-byte one gives true.
        file = mHttpProxyCacheServer.getTempCacheFile(rawUrl);
        if (file.exists()) {
            boolean preloaded = file.length() >= PRELOAD_LENGTH;
            if (preloaded) mAlreadyPreloadedUrl.add(rawUrl);
            return preloaded;
        }
        return false;
    }

    public synchronized void removePreloadTask(String rawUrl) {
        if (rawUrl == null) return;
        XPlayerPreloadTask task = mPreloadTasks.get(rawUrl);
        if (task != null) {
            // cancel only sets a flag; the task's own run still calls back here, where the second
            // lookup finds nothing and does no work.
            task.cancel();
            mPreloadTasks.remove(rawUrl);
        }
    }

    public synchronized String getFinalUrl(String rawUrl) {
        // Passing null means no session matches, so with optimization on every client session not
        // owned by a preload task is shut down.
        finishProcessRequestOrWait(null);
        // 已预加载返回代理地址，否则返回原地址
        if (isM3u8(rawUrl)) return rawUrl;
        XPlayerPreloadTask task = mPreloadTasks.get(rawUrl);
        if (task != null) {
            // Stops this URL's preload from reading further; the entry stays in the map until the
            // task's run ends.
            task.cancel();
        }
        return isPreloaded(rawUrl) ? mHttpProxyCacheServer.getProxyUrl(rawUrl) : rawUrl;
    }

    private static boolean isM3u8(String url) {
        if (TextUtils.isEmpty(url)) return false;
        // Case-insensitive suffix test, so "A.M3U8" matches but a URL ending in a query such as
        // ".m3u8?x=1" does not.
        url = url.toLowerCase();
        return url.endsWith(".m3u8");
    }

    public synchronized void finishProcessRequestOrWait(String url) {
        if (!optimization) return;
        Set<String> urls = mHttpProxyCacheServer.getClientsMap().keySet();
        Set<String> preloadUrls = mPreloadTasks.keySet();
        // Sessions owned by a preload task are skipped; the one matching url gets _wait(true) and
        // is kept; every other session is shut down.
        for (String cacheKey : urls) {
            if (preloadUrls.contains(cacheKey)) continue;


            // The entry is looked up again and null-checked, since it may be gone by the time it
            // is read.
            if (mHttpProxyCacheServer.getClientsMap().containsKey(cacheKey)) {
                HttpProxyCacheServerClients clients = (HttpProxyCacheServerClients) mHttpProxyCacheServer.getClientsMap().get(cacheKey);


                if (clients != null) {
                    if (!TextUtils.isEmpty(url) && url.equals(cacheKey)) {
                        ProxyCache cache = clients.getHttpProxyCache();
                        if (cache != null) {
                            cache._wait(true);
                        }
                        continue;
                    }

                    clients.shutdown();
                }
            }
        }

    }

    /**
     * Not synchronized; calls _wait(false) on the session for url, the counterpart of the
     * _wait(true) call in finishProcessRequestOrWait.
     */
    public void notifyByUrl(String url) {
        if (!optimization) return;

        if (!TextUtils.isEmpty(url) && mHttpProxyCacheServer.getClientsMap().containsKey(url)) {
            HttpProxyCacheServerClients clients = (HttpProxyCacheServerClients) mHttpProxyCacheServer.getClientsMap().get(url);

            if (clients != null) {
                ProxyCache cache = clients.getHttpProxyCache();
                if (cache != null) {
                    cache._wait(false);
                }
            }
        }
    }
}
