/*
 * Tells every page subscribed to the default EventBus about the current login state. A signed-in
 * user is sent as a LoginEvent carrying that user; anything else is sent as a LoginOut event.
 */
package com.fenralia.app.appfactory.utils;

import android.content.Context;

import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.fenralia.app.user.model.UserInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录状态变化后通知各页面：已登录发 LoginEvent（带用户），已退出发 LoginEvent(LoginOut)。
 */
public class LoginStateReresh {

    /**
     * Uses the stored user from UserInfo when the caller has none at hand.
     */
    public static void refresh(Context context) {
        refresh(UserInfo.getUserInfo(context), context);
    }

    public static void refresh(UserInfo userInfo, Context context) {
        LoginEvent event;
        // A null user and a user who is not logged in both lead to LoginOut.
        if (userInfo != null && userInfo.isLogin()) {
            event = new LoginEvent();
            event.userInfo = userInfo;
        } else {
            event = new LoginEvent(LoginEvent.LoginOut);
        }
        EventBus.getDefault().post(event);
    }
}
