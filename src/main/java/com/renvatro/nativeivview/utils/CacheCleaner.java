/*
 * Empties the SDK cache: getCacheSize runs CacheInitializer.init, clears the shared preferences,
 * reads the length reported for the ivsdk cache folder, then removes that folder recursively
 * through deleteFile.
 */
package com.renvatro.nativeivview.utils;

import android.content.Context;

import com.renvatro.nativeivview.cache.CacheInitializer;

import java.io.File;

/**
 * 清理缓存
 *
 */
public class CacheCleaner {

    public static long getCacheSize(Context context) {
        CacheInitializer.init(context);
        PrefsHelper.clearPrefs(context);
        String ivsdkDir = IvUtils.getIvsdkDir(context);
        File file = new File(ivsdkDir);
        long fileLen = 0;
        if (file.exists()) {
            fileLen = file.length();
        }
        boolean result = deleteFile(file);
        // -1 is returned only when the delete failed and a nonzero length was read; a missing
        // folder makes deleteFile return false with length 0, so 0 is returned.
        if (!result && fileLen != 0) {
            return -1;
        }
        return fileLen;
    }

    public static boolean deleteFile(File file) {

        // Refuses null and any path containing "../". Children are deleted depth-first, and the
        // first failure stops the walk and leaves the rest in place.
        if (file == null || file.getAbsolutePath().contains("../")) {
            return false;
        }

        if (file.isDirectory()) {
            String[] children = file.list();
            //递归删除目录中的子目录下
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteFile(new File(file, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        return file.delete();
    }
}
