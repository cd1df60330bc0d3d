package com.fenralia.app.user.broad;

import android.content.Context;

import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.fenralia.app.user.model.UserInfo;
import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * Tells the app that the login state changed. When the user is no longer logged in, the pages
 * that close on logout (FragmentActivityBase.whenOfflineFinishPage) hear LoginEvent.LoginOut.
 */
public class LoginBroadcast {

    public static void sendLoginStatusBorad(UserInfo userInfo, Context context, boolean changed) {
        if (!changed || context == null) return;
        if (userInfo == null || !userInfo.isLogin()) {
            LoginEvent event = new LoginEvent(LoginEvent.LoginOut);
            event.userInfo = userInfo;
            LiveEventBus.get(LoginEvent.LoginOut).post(event);
        }
    }
}
