/*
 * Receives a download's start, progress, finished file or failure code; MediaDownloadController
 * passes the URL as msg.
 */
package com.renvatro.nativeivview.download;

import java.io.File;

public interface MediaDownloadCallback {
    void onDownloadStart(String msg);
    void onDownloadSuccess(String msg, File file);
    void onDownloadFailed(String msg, String code);
    void onDownloading(String msg, int progress);
}
