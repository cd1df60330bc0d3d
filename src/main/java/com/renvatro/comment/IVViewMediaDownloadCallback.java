package com.renvatro.comment;

import java.io.File;

/**
 * Progress of one media download; the first argument is the media URL.
 */
public interface IVViewMediaDownloadCallback {
    void onDownloading(String url, int progress);

    void onDownloadSuccess(String url, File downloadFile, String fileType);

    void onDownloadFailed(String url, String code);
}
