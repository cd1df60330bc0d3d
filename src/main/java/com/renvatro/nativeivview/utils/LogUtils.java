package com.renvatro.nativeivview.utils;

import android.util.Log;

import com.renvatro.nativeivview.NativeIVConfig;

/**
 * Debug log of the interactive view; silent until NativeIVConfig.LOG_ENABLED is set.
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        if (NativeIVConfig.LOG_ENABLED) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
