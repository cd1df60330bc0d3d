/*
 * Prefixes each debug line with the milliseconds since the first call, on the boot clock, which
 * also counts deep sleep.
 */
package com.fenralia.app.appfactory.dexapplication;

import android.os.SystemClock;
import android.util.Log;

/**
 * 启动流程日志：每条带上自第一条日志起的毫秒数，便于看启动各步耗时。
 */
public class StartUpLog {
    private static final String TAG = "StartUpLog";
    private static long firstAt = -1;

    public static synchronized void d(String msg) {
        long now = SystemClock.elapsedRealtime();
        // The first call sets the zero point, so it logs +0ms.
        if (firstAt < 0) firstAt = now;
        Log.d(TAG, "+" + (now - firstAt) + "ms " + msg);
    }
}
