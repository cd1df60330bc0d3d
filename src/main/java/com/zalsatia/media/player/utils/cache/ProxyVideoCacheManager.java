/*
 * Lazily builds one shared HttpProxyCacheServer capped at 512 MB and returns that same instance on
 * every later call. The synchronized accessor keeps two concurrent first calls from building two
 * proxies.
 */
package com.zalsatia.media.player.utils.cache;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

/**
 * 边播边缓存的本地代理，进程内只建一个（缓存目录 video-cache，最多 512MB）。
 */
public class ProxyVideoCacheManager {

    private static HttpProxyCacheServer sharedProxy;

    private ProxyVideoCacheManager() {
    }

    public static synchronized HttpProxyCacheServer getProxy(Context context) {
        if (sharedProxy == null) {
            // Built from the application context, so the process-wide proxy does not hold on to
            // the calling activity.
            sharedProxy = new HttpProxyCacheServer.Builder(context.getApplicationContext())
                    .maxCacheSize(512L * 1024 * 1024)
                    .build();
        }
        return sharedProxy;
    }
}
