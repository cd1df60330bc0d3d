/*
 * Sends info and error messages to logcat under one shared tag, so this module's logs can be
 * filtered together.
 */
package com.fenralia.app.model.utils;

import android.util.Log;

/**
 * 应用模块日志，统一 tag
 */
public class LogUtil {
    private static final String TAG = "AppModule";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
