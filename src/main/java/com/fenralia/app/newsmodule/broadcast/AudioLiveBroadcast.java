/*
 * Sends the two actions to a handler of the vod callback interface and ignores everything else,
 * including any intent that arrives while no handler is set.
 */
package com.fenralia.app.newsmodule.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Progress broadcasts of AudioLivePlayService, handed to the page: "AudioLive_UpdateTime"
 * (extras "time", "total" in ms) and "AudioLiveComplete".
 */
public class AudioLiveBroadcast extends BroadcastReceiver {
    public AudioVodBroadcast.AudioVodBroad audioLiveBroadHanlder;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reading the field once means that a handler cleared after the check is never called as
        // null.
        AudioVodBroadcast.AudioVodBroad handler = audioLiveBroadHanlder;
        if (handler == null || intent == null || intent.getAction() == null) return;
        if ("AudioLive_UpdateTime".equals(intent.getAction())) {
            handler.updateCurrentTime(intent);
        } else if ("AudioLiveComplete".equals(intent.getAction())) {
            handler.audioComplete(intent);
        }
    }
}
