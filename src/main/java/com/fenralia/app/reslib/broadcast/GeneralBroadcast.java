/*
 * Passes each received intent, with no action filter, to the handler set on this instance.
 */
package com.fenralia.app.reslib.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 首页的本地广播（左右菜单开合、天气）：收到的广播交给登记的 handle。
 */
public class GeneralBroadcast extends BroadcastReceiver {

    public interface BroadcastReciveHandle {
        void broadcastRecivehandle(Intent intent);
    }

    /**
     * The handler is per instance, unlike AppGlobalBroadcast's static handle. A receiver with no
     * handler set drops what it gets.
     */
    public BroadcastReciveHandle handle;

    @Override
    public void onReceive(Context context, Intent intent) {
        BroadcastReciveHandle h = handle;
        if (h != null && intent != null) {
            h.broadcastRecivehandle(intent);
        }
    }
}
