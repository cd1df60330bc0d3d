package com.fenralia.app.assembly.util;

import java.io.File;

/** Sizes of the app's cache folders. */
public class DataCleanManager {

    /** Bytes in the folder and all its sub-folders; a plain file gives its own length, a missing one 0. */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += getFolderSize(child);
        }
        return size;
    }
}
