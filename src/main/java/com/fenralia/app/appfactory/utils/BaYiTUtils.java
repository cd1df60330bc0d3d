/*
 * Performs a single-sign-on social login from a JSON token and keeps the app's logged-in account
 * in line with it. init obtains the token string, or getDataFromIntent stores it from the
 * tokenjson extra, and loginWithJson parses thirdId, nickName and userImg from it. If a session
 * from this login type with the same thirdId already exists, nothing happens. Otherwise the
 * current user is logged out first and socialLogin is called. A successful login persists the
 * user, records the login type and thirdId in MMKV, and runs the reporting, integral, event, IM
 * and refresh steps.
 */
package com.fenralia.app.appfactory.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.quaroTo.TXReportManager;
import com.google.gson.Gson;
import com.fenralia.app.appfactory.activity.home.UserKit;
import com.fenralia.app.appfactory.activity.sign.BaseLoginActivity;
import com.fenralia.app.model.eventbus.LoginToScanEvent;
import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.fenralia.app.model.news.IntegralConfig;
import com.fenralia.app.nav2.ToolBarIconUtilsKt;
import com.fenralia.app.newsmodule.utils.Addintegral;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.UserAdditional;
import com.fenralia.app.sb.live.sdk.AppFacLiveModule;
import com.fenralia.app.sdk.model.sdk_activity.SDKUserTransfer;
import com.fenralia.app.user.NewDeviceException;
import com.fenralia.app.user.broad.LoginBroadcast;
import com.fenralia.app.user.controller.SignInController;
import com.fenralia.app.user.interfaces.ISignInStateResult;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.net.AppfacUserSDK;
import com.fenralia.im.sdk.TXImManager;
import com.tencent.mmkv.MMKV;
import com.utils.DeviceUtils;
import com.lanmelor.event.LanmeLorNoteLogin;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BaYiTUtils {
    public static final String BYT_TabName = "BYT_TabName";
    public static final String BYT_thirdId = "thirdId";
    public final String platform = "appfactory_81T";
    public final String login_type = "81T登录";
    /**
     * Counts automatic retries after a failed social login. Nothing here resets it, so across the
     * singleton's lifetime at most three retries happen.
     */
    private int reconnect = 0;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile BaYiTUtils instance;
    /**
     * Raw token JSON. It is set by init or getDataFromIntent and read by loginWithJson and
     * getJsonStr.
     */
    private String JsonStr;

    public static BaYiTUtils getInstance() {
        if (instance == null) {
            synchronized (BaYiTUtils.class) {
                if (instance == null) {
                    instance = new BaYiTUtils();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // The looked-up name is the application package name followed by .SSOTOKEN. The
            // returned string is used as the token JSON, and a null result makes loginWithJson do
            // nothing.
            String josnToken = pm.getInstallerPackageName(context.getApplicationContext().getPackageName() + ".SSOTOKEN");
            JsonStr = josnToken;
            loginWithJson(context);
        } catch (Exception e) {
            Log.e("Tag", "BY Exception = " + e);
        }
    }

    //81t登录登出
    private void loginWithJson(Context context) {
        try {
            // A null or empty token skips both the logout and the login, leaving any current
            // session untouched.
            if (JsonStr != null && TextUtils.isEmpty(JsonStr) == false) {
                JSONObject jsonObject = new JSONObject(JsonStr);
                String thirdId = jsonObject.optString("thirdId");
                String nickName = jsonObject.optString("nickName");
                String userImg = jsonObject.optString("userImg");
                //已登录
                if (UserInfo.isLogin(context)) {
                    // The same login type plus the same stored thirdId means this account is
                    // already signed in, so the method returns. A different thirdId or another
                    // login type logs the user out before the new login.
                    if (login_type.equals(MMKV.defaultMMKV().getString("LOGIN_TYPE", ""))) {
                        if (thirdId != null && thirdId.equals(MMKV.mmkvWithID(BYT_TabName, MMKV.MULTI_PROCESS_MODE).getString(BYT_thirdId, ""))) {
                            return;
                        } else {
                            loginOut(context);
                        }
                    } else {
                        loginOut(context);
                    }
                }
                // With an empty thirdId, a session that was just logged out above stays logged
                // out.
                if (!TextUtils.isEmpty(thirdId)) {
                    String os_uuid = DeviceUtils.getUuid(context, false);
                    String phoneModel = DeviceUtils.getBuildBrandModel();
                    String location = "";
                    if (AppFactoryGlobalConfig.location != null) {
                        location = AppFactoryGlobalConfig.location.getCity();
                    }
                    userImg = userImg == null ? "" : userImg;
                    nickName = nickName == null ? "" : nickName;
                    new SignInController().socialLogin(userImg, platform, thirdId, nickName, thirdId, os_uuid, phoneModel, location, new ISignInStateResult<UserInfo>() {
                        @Override
                        public void loginSuccess(UserInfo info) {
                            successSaveUser(info, context, thirdId);
                        }

                        @Override
                        public void loginFailed(String msg) {
                            //登录失败自动重连,重连3次
                            if (reconnect < 3) {
                                reconnect++;
                                loginWithJson(context);
                            }
                        }

                        @Override
                        public void newDevice(NewDeviceException exception) {

                        }

                        @Override
                        public void userExpired(String e) {

                        }
                    });
                }
            }
        } catch (Exception e) {
        }
    }

    //登出
    private void loginOut(Context context) {
        // Clears the live module, additional user data and stored user info, resets the toolbar
        // and SDK login state, then broadcasts the logged-out status and posts
        // LoginEvent.LoginOut. An exception skips the remaining steps without any log.
        try {
            AppFacLiveModule.loginOutReLogin(context, UserInfo.getUserInfo(context), false);
            UserAdditional.loginOut(context);
            UserInfo.loginOut(context);
            ToolBarIconUtilsKt.noLoginUI();
            SDKUserTransfer.mofunLoginOut();
            //退出登录发送广播
            LoginBroadcast.sendLoginStatusBorad(new UserInfo(), context, true);
            //退出登录成功发送event
            EventBus.getDefault().post(new LoginEvent(LoginEvent.LoginOut));
        } catch (Exception e) {
        }

    }

    //保存登录成功的用户数据
    private void successSaveUser(UserInfo userInfo, Context context, String thirdId) {
        if (userInfo != null) {
            try {
                userInfo.saveUserInfo(context);
                // loginWithJson compares against these two MMKV entries next time to decide
                // whether a fresh login is needed.
                MMKV.defaultMMKV().putString("LOGIN_TYPE", login_type);
                MMKV.mmkvWithID(BYT_TabName, MMKV.MULTI_PROCESS_MODE).putString(BYT_thirdId, thirdId);
                BaseLoginActivity.setBookUserInfo(userInfo);

                // Registration flag passed to the login report, set from userInfo.isRegiste().
                String isRegist = "";
                if (userInfo != null && userInfo.isRegiste()) {
                    isRegist = "是";
                } else {
                    isRegist = "否";
                }
                TXReportManager.getInstance().app_jhapp_normal_login("", "", "是", login_type, "成功", "成功", isRegist, LoginUtils.request_source, "", thirdId, thirdId);
                addStartAppIntegral(context);
                //登录成功后发送登录事件
                EventBus.getDefault().post(new LoginToScanEvent(UserInfo.isLogin(context)));
                //登录之后重新获取数据
                UserKit.INSTANCE.refreshJHUserInfo(context);
                TXImManager.getInstance().setInit(false);
                TXImManager.getInstance().login(context);

                // When the returned user has no message user id, it is taken from the stored
                // UserInfo JSON text. The text is split on the quote-comma-quote separator, and
                // the value after quote-colon-quote in the part naming messageUserId is used. For
                // a part like messageUserId":"abc the id becomes abc. A parse error leaves the
                // empty string, which is still set.
                if (userInfo.isLogin() && TextUtils.isEmpty(userInfo.getMessageUserId())) {
                    String userMMKVStr = MMKV.defaultMMKV().getString("UserInfo", "{}");
                    if (userMMKVStr.contains("messageUserId")) {
                        String user_chat_id = "";
                        try {
                            String[] split = userMMKVStr.split("\",\"");
                            for (String str : split) {
                                if (str.contains("messageUserId")) {
                                    user_chat_id = str.split("\":\"")[1];
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        userInfo.setUser_chat_id(user_chat_id);
                    }
                }
                // Saved a second time so the stored copy includes the chat id that may have just
                // been set.
                UserInfo.saveUserInfo(new Gson().toJson(userInfo), context);
                LoginStateReresh.refresh(userInfo, AppfacUserSDK.application);
                EventBus.getDefault().postSticky(new LanmeLorNoteLogin());
            } catch (Exception e) {
            }
        }
    }

    //从Intent读取用户数据
    public void getDataFromIntent(Intent intent) {
        try {
            // Only replaces JsonStr when the tokenjson extra is present; no login is started here.
            if (intent != null && intent.hasExtra("tokenjson")) {
                JsonStr = intent.getStringExtra("tokenjson");
            }
        } catch (Exception e) {
        }
    }

    public String getJsonStr() {
        return JsonStr;
    }

    /**
     * Adds the start-app integral only when the server config's enableList1 contains 8. The award
     * call uses the value 40, and an empty or missing list adds nothing.
     */
    private void addStartAppIntegral(Context context) {
        boolean isAdd = false;
        IntegralConfig integralConfig = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.integralConfig;
        if (integralConfig != null && integralConfig.enableList1 != null && integralConfig.enableList1.size() != 0) {
            for (int i = 0; i < integralConfig.enableList1.size(); i++) {
                if (integralConfig.enableList1.get(i) == 8) {
                    isAdd = true;
                }
            }
        }
        //新增启动积分
        if (isAdd) Addintegral.addintegral(context, 40, null);
    }

    /**
     * Parses the user's origin data. When isSensitivity is the string 1, it opens the
     * nickname-change activity with hasSensitiveWords set to true. Malformed JSON is only logged.
     */
    protected void checkUserNickName(UserInfo userInfo, Context context) {
        try {
            JSONObject jsonObject = new JSONObject(userInfo.getOriginData());
            String isSensitivity = jsonObject.optString("isSensitivity");//是否跳转昵称 0 否， 1是
            if ("1".equals(isSensitivity)){
                //昵称含敏感字，跳转到修改昵称界面
                Intent model = new Intent();
                model.setClassName(context, "com.fenralia.app.appfactory.activity.sign.ModifyNickNameActivity");
                model.putExtra("hasSensitiveWords",true);
                context.startActivity(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
