/*
 * Wraps one fixed-size executor that runs tasks as they are submitted. After shutDown, a caller
 * can poll isTerminated to learn when every accepted task has finished.
 */
package com.fenralia.app.reslib.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 一批并发任务用的线程池：submit 提交，shutDown 后不再接收新任务，isTerminated 在全部任务结束后为 true。
 */
public class ThreadPool {

    /**
     * Uses one thread per processor, but never fewer than two. A single-core device gets 2
     * threads, and an 8-core device gets 8.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }

    public void shutDown() {
        executor.shutdown();
    }

    public boolean isTerminated() {
        return executor.isTerminated();
    }
}
