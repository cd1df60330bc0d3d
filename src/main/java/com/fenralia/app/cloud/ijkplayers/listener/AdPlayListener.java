package com.fenralia.app.cloud.ijkplayers.listener;

/**
 * Told when the player has gone through a group of ads (the ones before or after the video).
 */
public interface AdPlayListener {
    enum ADType {
        START_AD,
        END_AD
    }

    /** @param isComplete false when the ads were cut short (the player stopped) */
    void adComplete(boolean isComplete, ADType adType);
}
