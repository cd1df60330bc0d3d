/*
 * Picks a random track index in [0, total) for shuffle playback and tries to avoid repeating the
 * index that was just played.
 */
package com.fenralia.app.cloud.ijkplayersdk.untils;

import java.security.SecureRandom;

public class Shuffle {


    /**
     * 随机播放避免上一个
     *
     * @param total
     * @param lastPlaybackPosition
     * @return
     */
    public static int getRandom(int total, int lastPlaybackPosition) {

        if (total == 0 || total == 1) {
            return 0;
        }

        SecureRandom random = new SecureRandom();

        int postion = 0;

        // Draws at most total times, so if every draw equals lastPlaybackPosition that index is
        // still returned, and with total 2 a repeat is possible.
        for (int i = 0; i < total; i++) {
            postion = random.nextInt(total);
            if (postion != lastPlaybackPosition) {
                break;
            }
        }

        return postion;
    }
}
