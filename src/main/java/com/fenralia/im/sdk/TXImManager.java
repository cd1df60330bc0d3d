package com.fenralia.im.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenralia.app.user.model.UserInfo;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one IM (Tencent IM) session. initIm starts the SDK with an app id (remembered for
 * later logins); realLogin logs an account in with Constant.ImSign, either the app's user
 * (userLogin true, what isLogin reports) or an anonymous live-room viewer; login(context) logs the
 * stored app user in. Connection and forced-offline events go to the IMEventListeners.
 */
public class TXImManager {

    private static final String TAG = "TXImManager";
    private static final String KEY_APP_ID = "TX_IM_APP_ID";
    private static TXImManager instance;

    private Context application;
    private boolean init;
    private boolean userLogin;
    private final List<IMEventListener> listeners = new ArrayList<>();

    public static synchronized TXImManager getInstance() {
        if (instance == null) {
            instance = new TXImManager();
        }
        return instance;
    }

    public Context getApplication() {
        return application;
    }

    public void setApplication(Context application) {
        this.application = application;
    }

    /** false makes the next login start the SDK again (after the account changed). */
    public void setInit(boolean init) {
        this.init = init;
    }

    /** Whether the app's own user is logged in to IM. */
    public boolean isLogin() {
        return userLogin && !TextUtils.isEmpty(TIMManager.getInstance().getLoginUser());
    }

    public void addIMEventListener(IMEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeIMEventListener(IMEventListener listener) {
        listeners.remove(listener);
    }

    /** Starts the SDK for appid (once, until setInit(false)); a non-numeric id starts nothing. */
    public void initIm(Context context, String appid) {
        if (application == null) {
            application = context.getApplicationContext();
        }
        int sdkAppId;
        try {
            sdkAppId = Integer.parseInt(appid);
        } catch (NumberFormatException e) {
            Log.w(TAG, "no IM app id: " + appid);
            return;
        }
        MMKV.defaultMMKV().encode(KEY_APP_ID, appid);
        if (init) {
            return;
        }
        TIMManager.getInstance().init(context.getApplicationContext(), new TIMSdkConfig(sdkAppId));
        TIMUserConfig userConfig = new TIMUserConfig()
                .setUserStatusListener(new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                        userLogin = false;
                        for (IMEventListener l : new ArrayList<>(listeners)) l.onForceOffline();
                    }

                    @Override
                    public void onUserSigExpired() {
                        userLogin = false;
                    }
                })
                .setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                        for (IMEventListener l : new ArrayList<>(listeners)) l.onConnected();
                    }

                    @Override
                    public void onDisconnected(int code, String desc) {
                        Log.w(TAG, "disconnected " + code + " " + desc);
                    }

                    @Override
                    public void onWifiNeedAuth(String name) {
                    }
                });
        TIMManager.getInstance().setUserConfig(userConfig);
        init = true;
    }

    /** Logs the stored app user in with Constant.ImSign, starting the SDK with the remembered app id. */
    public void login(Context context) {
        UserInfo userInfo = UserInfo.getUserInfo(context);
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUser_chat_id())) {
            return;
        }
        initIm(context, MMKV.defaultMMKV().decodeString(KEY_APP_ID, ""));
        if (!init) {
            return;
        }
        realLogin(userInfo.getUser_chat_id(), null, true);
    }

    /** Logs identifier in with Constant.ImSign; userLogin tells the app's user from a live-room guest. */
    public void realLogin(String identifier, final TIMCallBack callBack, final boolean userLogin) {
        TIMManager.getInstance().login(identifier, Constant.ImSign, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.w(TAG, "login failed " + code + " " + desc);
                if (callBack != null) callBack.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                TXImManager.this.userLogin = userLogin;
                if (callBack != null) callBack.onSuccess();
            }
        });
    }

    public void loginOut(final TIMCallBack callBack) {
        userLogin = false;
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (callBack != null) callBack.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                if (callBack != null) callBack.onSuccess();
            }
        });
    }
}
