// Stand-in for danikula AndroidVideoCache: the proxy's state for one URL.
package com.danikula.videocache;

import java.io.File;

public class HttpProxyCacheServerClients {
    private final String url;
    private final File file;
    private volatile ProxyCache cache;

    HttpProxyCacheServerClients(String url, File file) { this.url = url; this.file = file; }

    synchronized ProxyCache obtain() {
        if (cache == null || cache.isStopped()) cache = new ProxyCache(url, file);
        return cache;
    }

    public ProxyCache getHttpProxyCache() { return cache; }

    /** Stops the download; a later request starts it again (resuming from the partial file). */
    public synchronized void shutdown() {
        if (cache != null) cache.shutdown();
    }
}
