/*
 * Process-wide mutable settings held in static fields, plus a media downloader that is created
 * lazily as MediaDownloaderImpl on first request unless one was set.
 */
package com.renvatro.nativeivview;

import com.renvatro.comment.IVViewMediaDownloadImpl;
import com.renvatro.nativeivview.download.MediaDownloaderImpl;

public class NativeIVConfig {
    public static boolean LOG_ENABLED = false;

    public static long MEDIA_PRELOAD_TIME = 10 * 1000;

    public static long BUFFER_DELAY = 2000;

    public static long LOAD_MEDIA_TIMEOUT = 20000;

    public static final String SDK_VERSION = "1.0.0";

    private static IVViewMediaDownloadImpl mediaDownloader;

    public static IVViewMediaDownloadImpl getMediaDownloader() {
        if (mediaDownloader == null) {
            mediaDownloader = new MediaDownloaderImpl(); //默认下载器
        }
        return mediaDownloader;
    }

    /**
     * Passing null makes the next getMediaDownloader call create the default again.
     */
    public static void setMediaDownloader(IVViewMediaDownloadImpl mediaDownloader) {
        NativeIVConfig.mediaDownloader = mediaDownloader;
    }
}
