/*
 * Passes every received intent, whatever its action, to one handler held in a static field.
 * Nothing is done while no handler is set.
 */
package com.fenralia.app.reslib.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 应用内全局广播：收到的广播交给当前的处理者（AppGlobalService 或 StatisticService 创建时登记自己）。
 * 广播带 "pkg"（发送方包名）和 "code"（2 统计、3 广告音频下载、4 轮播图片下载）。
 */
public class AppGlobalBroadcast extends BroadcastReceiver {

    public interface GlobalBroadcastReceiveHandle {
        void broadcastReceiveHandle(Intent intent);
    }

    /**
     * Static, so every instance of this receiver shares it and the last registration wins. A
     * handler stays referenced here until it is replaced.
     */
    public static GlobalBroadcastReceiveHandle handle;

    @Override
    public void onReceive(Context context, Intent intent) {
        GlobalBroadcastReceiveHandle h = handle;
        if (h != null && intent != null) {
            h.broadcastReceiveHandle(intent);
        }
    }
}
