package com.pelnelix.ventures.share.login;

import android.app.Activity;

import java.util.HashMap;

/**
 * Stands in for the share SDK's third-party login (QQ 13, WeChat 11, Weibo 15). The platform
 * SDKs are not part of this build, so every login reports that the platform is unavailable.
 */
public class LoginUtil {
    public static final String UNAVAILABLE = "platform unavailable";

    public interface LoginListener {
        void onComplete(int type, HashMap<String, Object> data);

        void onError(int type, String err);

        void onCancel(int type);
    }

    public static void Login(int type, Activity activity, LoginListener listener) {
        if (listener != null) {
            listener.onError(type, UNAVAILABLE);
        }
    }
}
