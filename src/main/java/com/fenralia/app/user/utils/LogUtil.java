/*
 * Sends user-module warnings through one method to Log.w.
 */
package com.fenralia.app.user.utils;

import android.util.Log;

/**
 * 用户模块日志
 */
public class LogUtil {

    public static void logw(String tag, String msg) {
        Log.w(tag, msg);
    }
}
