/*
 * Implements the media-download hook by logging the URL and target path, then handing the download
 * to the shared HttpClient. Each listener event is forwarded unchanged to the
 * IVViewMediaDownloadCallback. Progress, the finished file with its type, and the failure message
 * reach the caller exactly as the client reports them, with no caching, type handling or
 * extraction done here.
 */
package com.renvatro.nativeivview.download;

import com.renvatro.comment.IVViewMediaDownloadCallback;
import com.renvatro.comment.IVViewMediaDownloadImpl;
import com.renvatro.nativeivview.network.HttpClient;
import com.renvatro.nativeivview.utils.LogUtils;

import java.io.File;

public class MediaDownloaderImpl implements IVViewMediaDownloadImpl {

    @Override
    public void downloadMediaResources(String mediaUrl, String localPath, IVViewMediaDownloadCallback callback) {
        LogUtils.d("downloadMediaResources", "mediaUrl=" + mediaUrl + "--localPath=" + localPath);
        HttpClient.getInstance().downloadFile(mediaUrl, localPath, new DownloadProgressListener() {
            @Override
            public void onDownloading(String fileUrl, int progress) {
                callback.onDownloading(fileUrl, progress);
            }

            @Override
            public void onDownloadSuccess(String fileUrl, File downloadFile, String fileType) {
                callback.onDownloadSuccess(fileUrl, downloadFile, fileType);
            }

            @Override
            public void onDownloadFailed(String fileUrl, String message) {
                callback.onDownloadFailed(fileUrl, message);
            }
        });
    }
}
