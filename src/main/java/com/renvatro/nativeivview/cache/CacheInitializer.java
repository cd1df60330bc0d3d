package com.renvatro.nativeivview.cache;

import android.content.Context;

import com.renvatro.nativeivview.utils.IvUtils;

import java.io.File;

/**
 * The SDK's cache folders under getCacheDir()/ivsdk, and the MIME type of each downloaded file
 * (kept under its file name in the preferences file "ivsdk_file_type").
 */
public class CacheInitializer {

    private static final String FILE_TYPE_PREFS = "ivsdk_file_type";

    /**
     * Creates the cache folders that downloads and extraction write into.
     */
    public static void init(Context context) {
        new File(IvUtils.getUnzipDir(context)).mkdirs();
        new File(IvUtils.getImageCacheDir(context)).mkdirs();
        new File(IvUtils.getTempDir(context)).mkdirs();
    }

    public static void saveFileType(Context context, String fileName, String fileType) {
        context.getSharedPreferences(FILE_TYPE_PREFS, Context.MODE_PRIVATE).edit().putString(fileName, fileType).apply();
    }

    /**
     * The type saved for the file name, or null.
     */
    public static String getFileType(Context context, String fileName) {
        return context.getSharedPreferences(FILE_TYPE_PREFS, Context.MODE_PRIVATE).getString(fileName, null);
    }
}
