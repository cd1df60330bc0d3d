/*
 * Receives per-URL download events: progress updates, the finished file with its type, or a
 * failure message.
 */
package com.renvatro.nativeivview.download;

import java.io.File;

public interface DownloadProgressListener {
    void onDownloading(String fileUrl, int progress);
    void onDownloadSuccess(String fileUrl, File downloadFile, String fileType);
    void onDownloadFailed(String fileUrl, String message);
}
