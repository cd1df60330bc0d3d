package com.fenralia.app.newsmodule.service;

/**
 * Plays a radio (audio live) stream in the background; the same actions as AudioVodPlayService,
 * its broadcasts start with "AudioLive".
 */
public class AudioLivePlayService extends AudioVodPlayService {
    @Override
    protected String actionPrefix() {
        return "AudioLive";
    }
}
