package com.ralrevo.app;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The media player with its playback speed, which the players set once prepared or playing (a native call that Robolectric's media player lacks). */
@Implements(MediaPlayer.class)
public class ShadowSpeedMediaPlayer extends ShadowMediaPlayer {
    private PlaybackParams params = new PlaybackParams();

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return params;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        this.params = params;
    }
}
