package com.utils;

import android.os.SystemClock;
import android.util.Log;

/**
 * Startup trace: each marker is logged with the time since the previous marker, so slow steps
 * between two markers show up in the log.
 */
public class SaveLog {
    private static final String TAG = "SaveLog";
    private static long last = SystemClock.elapsedRealtime();

    public static synchronized void runDelay(String marker) {
        long now = SystemClock.elapsedRealtime();
        Log.d(TAG, marker + " +" + (now - last) + "ms");
        last = now;
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
