/*
 * Holds state and helpers that the list players share. VideoPlayer.toggleFullScreen writes isFull.
 * Both VideoPlayer and MultiVideoPlayer find their Activity through scanForActivity before they
 * move views.
 */
package com.fenralia.app.cloud.ijkplayersdk.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 列表内嵌播放器的全局状态与本地广播：退出全屏、关闭正在播放的播放器。
 */
public class MultiUtils {
    /** 本地广播：列表播放器退出全屏 */
    public static final String outFullbord = "com.fenralia.multi.outFull";
    /** 本地广播：关闭列表里正在播放的播放器 */
    public static final String closeThe = "com.fenralia.multi.closeThe";
    /** 列表播放器当前是否全屏（播放器进出全屏时设置） */
    public static boolean isFull = false;

    public static void sendClosePlayerBrode(Context context) {
        // A null context sends nothing; the broadcast reaches only receivers registered with
        // LocalBroadcastManager in this process.
        if (context == null) return;
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(closeThe));
    }

    /** 沿 ContextWrapper 链找到所在的 Activity，找不到为 null */
    public static Activity scanForActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) return (Activity) context;
            // Each wrapper is unwrapped through getBaseContext until an Activity or a Context that
            // is not a wrapper is reached; the latter gives null.
            if (!(context instanceof ContextWrapper)) return null;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
