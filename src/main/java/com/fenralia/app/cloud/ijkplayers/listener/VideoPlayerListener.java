package com.fenralia.app.cloud.ijkplayers.listener;

/**
 * The events of the list/detail video player (ijkplayersdk.video.VideoPlayer), each with the index
 * of the media object playing.
 */
public interface VideoPlayerListener {
    void onPrepared(int index);

    void onResume(int index);

    void onpause(int index);

    void onstop(int index);

    void oncomplete(int index);

    void onSeekComplete(int index);

    void onEndBuffer(int index);

    void onError(int index, int errorType, int errorCode);

    void ontoggleFullScreen(int index, boolean isFullScreen);

    /** The ads after the video have all been shown. */
    void onVideoComletionAd();
}
