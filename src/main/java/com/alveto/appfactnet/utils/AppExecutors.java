/*
 * Holds three process-wide executors behind one shared instance: the main executor posts to the
 * main looper, disk work runs one task at a time, and network work shares a fixed pool of three
 * threads.
 */
package com.alveto.appfactnet.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程切换：mainThread 投递到主线程，diskIO 单线程后台执行，networkIO 多线程执行网络请求。
 */
public class AppExecutors {

    /**
     * INSTANCE is built before the executor fields, but its methods read those fields only when
     * called, after class initialisation has finished.
     */
    private static final AppExecutors INSTANCE = new AppExecutors();
    private static final ExecutorService DISK_IO = Executors.newSingleThreadExecutor();
    private static final ExecutorService NETWORK_IO = Executors.newFixedThreadPool(3);
    private static final Executor MAIN = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // post always queues the task, even when called on the main thread, so it never runs
            // inline.
            handler.post(command);
        }
    };

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    public Executor mainThread() {
        return MAIN;
    }

    public Executor diskIO() {
        return DISK_IO;
    }

    public Executor networkIO() {
        return NETWORK_IO;
    }
}
