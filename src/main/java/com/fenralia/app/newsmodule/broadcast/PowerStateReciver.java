/*
 * Remembers the action of the last power intent received. getState returns it, or null before any
 * has arrived, and setState lets the page overwrite or reset it.
 */
package com.fenralia.app.newsmodule.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 电源连接/断开广播：记下最近收到的 action（Intent.ACTION_POWER_CONNECTED / ACTION_POWER_DISCONNECTED），
 * 播放页暂停时据此判断是否在充电。
 */
public class PowerStateReciver extends BroadcastReceiver {
    private String state;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            state = intent.getAction();
        }
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
