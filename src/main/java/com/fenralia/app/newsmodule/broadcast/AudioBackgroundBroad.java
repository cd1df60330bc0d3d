/*
 * Forwards each non-null intent to handle whatever its action, and drops it while handle is null;
 * which actions arrive depends on how the receiver is registered.
 */
package com.fenralia.app.newsmodule.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 后台音频的控制广播：收到的 action 交给登记的 handle。
 */
public class AudioBackgroundBroad extends BroadcastReceiver {

    public interface AudioActionHandle {
        void audioAction(Intent intent);
    }

    public AudioActionHandle handle;

    @Override
    public void onReceive(Context context, Intent intent) {
        AudioActionHandle h = handle;
        if (h != null && intent != null) {
            h.audioAction(intent);
        }
    }
}
