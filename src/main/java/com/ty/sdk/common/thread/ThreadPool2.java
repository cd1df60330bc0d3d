/*
 * One shared two-thread pool runs submitted tasks; more than two at once wait in the executor's
 * queue.
 */
package com.ty.sdk.common.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK 的后台线程池（构建、发送事件和刷新缓存）。
 */
public class ThreadPool2 {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(2);

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}
