package com.fenralia.app.newsmodule.model;

import com.fenralia.app.cloud.ijkplayers.listener.VideoPlayerListener;

/**
 * The player's events, each with the index of the media playing (or the screen type): a listener
 * overrides only the events it handles; the others are ignored.
 */
public class VideoPlayerListenerImpl implements VideoPlayerListener {
    public void onPrepared(int index) {
    }

    public void onResume(int index) {
    }

    public void onpause(int index) {
    }

    public void onstop(int index) {
    }

    public void oncomplete(int index) {
    }

    public void onSeekComplete(int index) {
    }

    public void onEndBuffer(int index) {
    }

    public void onError(int index, int errorType, int errorCode) {
    }

    public void ontoggleFullScreen(int index, boolean isFullScreen) {
    }

    public void onVideoComletionAd() {
    }
}
