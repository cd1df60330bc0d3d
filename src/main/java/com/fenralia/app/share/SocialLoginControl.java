/*
 * Starts a third-party login through LoginUtil and passes its outcome to every registered
 * SocialLoginListener. Listeners live in one static list, and add and remove keep it free of nulls
 * and duplicates. socialDoOauthVerify shows a start toast and then hands LoginUtil a callback.
 * Each of that callback's three outcomes loops over the same list.
 */
package com.fenralia.app.share;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.fenralia.app.share.socialuserinfo.SocialUserInfo;
import com.pelnelix.ventures.share.login.LoginUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocialLoginControl {

    /**
     * The callbacks iterate this list directly. A listener must not add or remove listeners while
     * it is being called, or the for-each loop throws ConcurrentModificationException.
     */
    protected static List<SocialLoginListener> listeners = new ArrayList<>();


    public static void addSocialLoginListener(SocialLoginListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeSocialLoginListener(SocialLoginListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 启动第三方登录，
     *
     * @param snsPlatform 登录平台类型
     */
    public static void socialDoOauthVerify(final int snsPlatform, final Activity context) {
        // The toast is shown before the login starts, so it appears even if the login fails at
        // once.
        showMsg(context, R.string.social_login_start);
        LoginUtil.Login(snsPlatform, context, new LoginUtil.LoginListener() {
            @Override
            public void onComplete(int type, HashMap<String, Object> map) {
                // Each listener first gets the raw map, then a SocialUserInfo built from that map
                // and type; that object is built again for each listener.
                for (SocialLoginListener listener : listeners) {
                    listener.loginComplete(type, map);
                    listener.getSocialUserInfoComplete(type, SocialUserInfo.getSocialUserInfo(map, type));

                }
            }

            @Override
            public void onError(int type, String s) {
                for (SocialLoginListener listener : listeners) {
                    listener.loginError(type, s);
                }

            }

            @Override
            public void onCancel(int type) {
                for (SocialLoginListener listener : listeners) {
                    // The second argument passed to onCancel is always 0 on this path.
                    listener.onCancel(type, 0);
                }
            }
        });
    }


    private static void showMsg(final Context context, final int msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }


    public interface SocialLoginListener {
        /**
         * 登录成功回调
         *
         * @param snsPlatform 登录平台类型
         */
        void loginComplete(int snsPlatform, Map<String, Object> value);

        /**
         * 登录出者回调
         *
         * @param snsPlatform 登录平台类型
         * @param errorResion 登录失败原因
         */

        void loginError(int snsPlatform, String errorResion);

        /**
         * 点击取消后点调
         *
         * @param snsPlatform 登录平台类型
         */
        void onCancel(int snsPlatform, int action);



        /**
         * 获取用户信息完成
         * @param getSocialUserInfo 第三方用户信息
         */
        void getSocialUserInfoComplete(int type , SocialUserInfo getSocialUserInfo);
    }
}
