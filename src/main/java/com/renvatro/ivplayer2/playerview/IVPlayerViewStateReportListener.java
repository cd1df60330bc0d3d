/*
 * Callbacks a player view uses to report buffering, preparation, play, pause, seek completion,
 * playback end and errors to its owner.
 */
package com.renvatro.ivplayer2.playerview;

public interface IVPlayerViewStateReportListener {
    void onPlayerViewBuffering();

    void onPlayerViewBufferEnd();

    void onPlayerViewSeekCompletion();

    void onPlayerViewCompletion();

    void onPlayerViewPrepared();

    void onPlayerViewPlay();

    void onPlayerViewPause();

    void onPlayerViewError(String errorMsg);
}
