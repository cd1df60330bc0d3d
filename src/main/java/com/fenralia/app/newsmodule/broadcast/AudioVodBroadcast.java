/*
 * Sends the update and completion actions to audioLiveBroadHanlder; seekComplete and
 * togglePauseAudio belong to the interface, but this receiver does not call them.
 */
package com.fenralia.app.newsmodule.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Progress broadcasts of AudioVodPlayService, handed to the page: "AudioVod_UpdateTime" (extras
 * "time", "total" in ms) and "AudioVodComplete".
 */
public class AudioVodBroadcast extends BroadcastReceiver {

    public interface AudioVodBroad {
        void updateCurrentTime(Intent intent);

        void audioComplete(Intent intent);

        void seekComplete();

        void togglePauseAudio(Intent intent);
    }

    public AudioVodBroad audioLiveBroadHanlder;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The field is copied to a local so the null check and the calls use the same handler even
        // if the field is reassigned meanwhile.
        AudioVodBroad handler = audioLiveBroadHanlder;
        if (handler == null || intent == null || intent.getAction() == null) return;
        switch (intent.getAction()) {
            case "AudioVod_UpdateTime":
                handler.updateCurrentTime(intent);
                break;
            case "AudioVodComplete":
                handler.audioComplete(intent);
                break;
            default:
                break;
        }
    }
}
