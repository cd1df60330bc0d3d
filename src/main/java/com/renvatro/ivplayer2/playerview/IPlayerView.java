/*
 * Playback control contract that IVPlayerView declares: load or switch a URL, start, pause, seek,
 * volume, speed, position and duration queries, and release.
 */
package com.renvatro.ivplayer2.playerview;

public interface IPlayerView {

    void setPlayerViewListener(IVPlayerViewStateReportListener mediaPlayerViewListener);

    void initPlayer(String url);

    void switchVideoUrl(String url);

    void start();

    void pause();

    boolean isPlaying();

    void seek(long position);

    void setVolume(float volume);

    float getVolume();

    void setSpeed(float speed);

    long getCurrentPosition();

    long getDuration();

    void releasePlayer();


}
