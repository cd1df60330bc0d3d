/*
 * Sends the flag as an AppByMarkViewUpdate event on the default EventBus. Nothing is changed
 * directly here, so only subscribers of that event react.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;

import com.fenralia.app.reslib.util.infalte.AppByMarkView;

import org.greenrobot.eventbus.EventBus;

/**
 * 显示/隐藏 context 所在页面上的 AppByMarkView 标记（付费内容详情页按是否需要购买刷新）。
 */
public class AppfacBuyEnableUtils {
    public static void refresh(Context context, boolean enable) {
        EventBus.getDefault().post(new AppByMarkView.AppByMarkViewUpdate(context, enable));
    }
}
