/*
 * Holds one lazily created cached thread pool behind a holder-class singleton. init must run
 * before execute, since execute drops tasks without notice when no pool exists or it is shut down.
 * shutdown discards the pool, so a later init builds a new one.
 */
package com.renvatro.nativeivview.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {

    private ExecutorService executor;

    private ThreadPoolManager() {
    }

    private static class InstanceHolder {
        private static ThreadPoolManager INSTANCE = new ThreadPoolManager();
    }

    public static ThreadPoolManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void execute(Runnable runnable) {
        try {
            if (executor != null && !executor.isShutdown()) {
                executor.execute(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
    }

    public void shutdown() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
            executor = null;
        }
    }


}
