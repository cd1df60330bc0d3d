/*
 * Reacts only to the system's close-dialogs broadcast. For the home reason it records the time in
 * a static field and logs. For the recents reason it only logs, and any other reason is ignored.
 */
package com.fenralia.app.reslib.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 监听 Home 键 / 最近任务键（系统发出 ACTION_CLOSE_SYSTEM_DIALOGS，reason 说明是哪个键）。
 */
public class HomeBtnReciver extends BroadcastReceiver {
    public static final String REASON_HOME = "homekey";
    public static final String REASON_RECENT = "recentapps";
    /** 最近一次按 Home 键的时间（毫秒），没按过为 0 */
    public static long lastHomePressed;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) return;
        // The reason extra may be missing. Calling equals on the constants keeps a null reason
        // from throwing and from matching either key.
        String reason = intent.getStringExtra("reason");
        if (REASON_HOME.equals(reason)) {
            // This is wall-clock time, so compare it with System.currentTimeMillis and not with an
            // elapsed-time clock.
            lastHomePressed = System.currentTimeMillis();
            Log.i("HomeBtnReciver", "home key");
        } else if (REASON_RECENT.equals(reason)) {
            Log.i("HomeBtnReciver", "recent apps key");
        }
    }
}
