/*
 * Static logging switch over android.util.Log: each method writes only while LOG_ENABLED is true,
 * which it is not by default.
 */
package com.renvatro.ivplayer2.utils;

import android.util.Log;

public class IVPlayerLog {
    public static boolean LOG_ENABLED = false;

    public static void v(String tag, String msg) {
        if (LOG_ENABLED) {
            Log.v(tag, msg);
        }
    }

    /**
     * Debug messages are written at warning level through Log.w, so they appear under warning
     * filters.
     */
    public static void d(String tag, String msg) {
        if (LOG_ENABLED) {
            Log.w(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LOG_ENABLED) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LOG_ENABLED) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (LOG_ENABLED) {
            Log.e(tag, msg);
        }
    }
}
