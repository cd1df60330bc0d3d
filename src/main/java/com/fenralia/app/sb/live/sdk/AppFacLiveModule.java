/*
 * Connects Tencent IM connection events to the app's login logging. initIM registers a connection
 * listener on the TXImManager singleton. On each connect, that listener reads UserInfo and sends a
 * login log through the shared signInController. initIM then starts an IM login only when a user
 * is signed in. loginOutReLogin logs out of IM and, on success, either logs straight back in or
 * sends an exit log through addImExitLog. Both log uploads only write their outcome to the warn
 * log.
 */
package com.fenralia.app.sb.live.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.fenralia.app.user.controller.SignInController;
import com.fenralia.app.user.interfaces.IImLoginLogResultHandler;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.im.sdk.TXImManager;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;

import org.json.JSONObject;

/**
 * 直播模块功能扩展模板
 */
public class AppFacLiveModule {
    static final String TAG = "AppFacLiveModule";
    /**
     * Shared by the login-log and exit-log uploads and created once, when the class loads.
     */
    static SignInController signInController = new SignInController();

    /**
     * IM 初始化 此处为所有模块公共初始化
     */
    public static void initIM(final Application app) {
        TXImManager.getInstance().addIMEventListener(new IMEventListener() {
            @Override
            public void onConnected() {
                super.onConnected();
                // UserInfo is read inside the callback, so each connect logs whatever UserInfo
                // returns at that moment, not what was stored when initIM ran.
                UserInfo userInfo = UserInfo.getUserInfo(app);
                signInController.addImLoginLog(userInfo.getMobile(), userInfo.getUserid(), userInfo.getUser_chat_id(), new IImLoginLogResultHandler() {
                    @Override
                    public void uploadLogResult(JSONObject obj) {
                        Log.w(TAG, "Im login log:" + obj);
                    }

                    @Override
                    public void uploadLogFault(String err) {
                        Log.w(TAG, "Im login log  error:" + err);
                    }
                });
            }
        });
        // The listener is registered before this step. Login is then tried only for a signed-in
        // user, and any exception from the check or the login is printed, so initIM still returns
        // normally.
        try {
            if (UserInfo.isLogin(app)) {
                TXImManager.getInstance().login(app);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     *   退出 重新登录
     * @param relogin   重新登入
     */
    public static void loginOutReLogin(Context context ,UserInfo userInfo,boolean relogin) {
        TXImManager.getInstance().loginOut(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess() {
                // Relogin is skipped for a null context or for an Activity that is finishing or
                // destroyed. Otherwise login is given the application context rather than the
                // Activity.
                if(relogin) {
                    if(context==null){
                        return;
                    }
                    if(context instanceof Activity) {
                        if(((Activity) context).isFinishing()||((Activity) context).isDestroyed()){
                            return;
                        }
                    }
                    TXImManager.getInstance().login(context.getApplicationContext());
                }else{
                    addImExitLog(userInfo);
                }
            }
        });

    }
    /**
     * Sends mobile, user id and chat id. The result or error is only written to the warn log, and
     * nothing is retried.
     */
    public static void addImExitLog(UserInfo userInfo) {
        signInController.addImExitLog(userInfo.getMobile(), userInfo.getUserid(), userInfo.getUser_chat_id(), new IImLoginLogResultHandler() {
            @Override
            public void uploadLogResult(JSONObject obj) {
                Log.w(TAG, "Im login log:" + obj);
            }

            @Override
            public void uploadLogFault(String err) {
                Log.w(TAG, "Im login log  error:" + err);
            }
        });
    }
}
