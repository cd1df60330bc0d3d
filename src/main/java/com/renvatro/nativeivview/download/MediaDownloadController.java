/*
 * Runs a media download through the configured downloader and relays its events to a
 * MediaDownloadCallback. One shared instance holds the application context. It uses that context
 * to record each downloaded file's type and, for zip types, to mark the URL unzipped after
 * extracting the archive. Start is reported before the download begins. Success is reported after
 * any extraction attempt.
 */
package com.renvatro.nativeivview.download;

import android.content.Context;

import com.renvatro.comment.IVViewMediaDownloadCallback;
import com.renvatro.nativeivview.NativeIVConfig;
import com.renvatro.nativeivview.cache.CacheInitializer;
import com.renvatro.nativeivview.cache.MediaCacheManager;
import com.renvatro.nativeivview.utils.ZipUtils;

import java.io.File;

public class MediaDownloadController {

    private static volatile MediaDownloadController instance;

    private Context context;

    private MediaDownloadController(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking on the volatile field creates one instance; the context passed on
     * later calls is ignored.
     */
    public static MediaDownloadController getInstance(Context context) {

        if (instance == null) {
            synchronized (MediaDownloadController.class) {
                if (instance == null) {
                    instance = new MediaDownloadController(context.getApplicationContext());
                }
            }
        }

        return instance;

    }

    public void downloadMedia(final String url, final String downloadPath, final MediaDownloadCallback callback) {
        callback.onDownloadStart(url);
        NativeIVConfig.getMediaDownloader().downloadMediaResources(url, downloadPath, new IVViewMediaDownloadCallback() {
            @Override
            public void onDownloadFailed(String url, String code) {
                callback.onDownloadFailed(url, code);
            }

            @Override
            public void onDownloadSuccess(String url, File downloadFile, String fileType) {
                // The type is saved under the file's name before extraction, so it is recorded
                // even when unzipping throws.
                CacheInitializer.saveFileType(context, downloadFile.getName(), fileType);
                // Any type containing "zip" triggers extraction; a null type (no content type)
                // does not.
                if (fileType != null && fileType.contains("zip")) {
                    try {
                        // Extracts into a sibling path with an _unzip suffix, e.g. /x/a.zip goes
                        // to /x/a.zip_unzip.
                        ZipUtils.unzip(downloadFile.getAbsolutePath(), downloadFile.getAbsolutePath() + "_unzip", false);
                        MediaCacheManager.markUnzipped(context, url);
                    } catch (Exception e) {
                        // If extraction throws, the URL is not marked unzipped, yet
                        // onDownloadSuccess below still runs.
                        e.printStackTrace();
                    }
                }
                callback.onDownloadSuccess(url, downloadFile);
            }

            @Override
            public void onDownloading(String url, int progress) {
                callback.onDownloading(url, progress);
            }
        });
    }
}
