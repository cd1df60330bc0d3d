package com.renvatro.comment;

/**
 * Downloader of the interactive view's media; the app may set its own with
 * NativeIVConfig.setMediaDownloader.
 */
public interface IVViewMediaDownloadImpl {
    void downloadMediaResources(String mediaUrl, String localPath, IVViewMediaDownloadCallback callback);
}
