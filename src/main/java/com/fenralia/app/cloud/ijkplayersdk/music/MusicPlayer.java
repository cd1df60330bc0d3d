package com.fenralia.app.cloud.ijkplayersdk.music;

/**
 * The audio player's play modes: play the list in order, or repeat the current track.
 */
public class MusicPlayer {
    public enum PlayCode {
        ORDER_PLAY,
        SINGLE_LOOP_PLAY
    }
}
