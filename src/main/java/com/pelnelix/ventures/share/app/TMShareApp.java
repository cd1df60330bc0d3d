/*
 * Application subclass that starts third-party SDKs only after the user's agreement is stored in
 * shared preferences. It then copies login and share keys from a cached JSON config into the
 * static fields of LoginConstant, before LoginActivity.initMessage sets up the share platforms.
 * initShareConfig walks the config one level at a time: base config, thirdPlatform, Android, then
 * each platform object. It stops quietly at the first missing level, so absent config leaves the
 * constants with their current values.
 */
package com.pelnelix.ventures.share.app;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.app.TMApplication;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.share.login.LoginActivity;
import com.pelnelix.ventures.share.login.LoginConstant;

/**
 * 依赖分享模块的 Application 配置文件
 */
public class TMShareApp extends TMApplication {

    private static final String TAG = TMShareApp.class.getSimpleName();



    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
    }

    @Override
    protected void initThirdSdk() {

        // Returning before super.initThirdSdk means a call made before agreement sets up neither
        // the base SDKs nor the share platforms.
        if (!TMSharedPUtil.getTMAgreeAgreement(this))
            return ;

        super.initThirdSdk();

        // Runs before LoginActivity.initMessage, so the platform ids it writes into LoginConstant
        // are already in place when the platforms are set up.
        initShareConfig();

        //初始化分享平台
        LoginActivity.initMessage(this);
    }

    /**
     *初始化分享配置参数
     */
    private void initShareConfig() {
        String baseData = TMSharedPUtil.getTMBaseConfigString(this);
        Gson gson = new Gson();
        com.google.gson.JsonObject dataJson = gson.fromJson(baseData, JsonObject.class);
        // Gson returns null for a null config string and for a missing key passed as a
        // JsonElement, so each null check ends setup without an exception.
        if (dataJson == null) return;
        dataJson = gson.fromJson( dataJson.get("thirdPlatform") , JsonObject.class);
        if (dataJson == null) return;
        JsonObject android = gson.fromJson(dataJson.get("Android"), JsonObject.class);
        if (android == null) return;

        JsonObject sinaWeiboJson = gson.fromJson(android.get("SinaWeibo"), JsonObject.class);
        if (sinaWeiboJson != null) {
            // The Weibo key is taken only when AppKey and AppSecret are both present, though only
            // AppKey is stored; RedirectUrl is optional and replaces WB_APP_URL only when it is
            // given.
            if (sinaWeiboJson.get("AppKey")!=null && sinaWeiboJson.get("AppSecret")!=null) {
                LoginConstant.WB_APP_ID = sinaWeiboJson.get("AppKey").getAsString();
                if (sinaWeiboJson.get("RedirectUrl") != null) LoginConstant.WB_APP_URL = sinaWeiboJson.get("RedirectUrl").getAsString();
            }
        }

        JsonObject weichatJson = gson.fromJson(android.get("Wechat"), JsonObject.class);
        if (weichatJson != null && weichatJson.get("AppId")!=null && weichatJson.get("AppSecret")!=null) {
            LoginConstant.WX_APP_ID = weichatJson.get("AppId").getAsString();
            LoginConstant.WX_APP_SECRET = weichatJson.get("AppSecret").getAsString();
        }
        JsonObject qqJson = gson.fromJson(android.get("QQ"), JsonObject.class);
        if (qqJson != null) {
            // As with Weibo, both fields must be present, but only AppId is copied into
            // LoginConstant.
            if (qqJson.get("AppId")!=null && qqJson.get("AppKey")!=null) {
                LoginConstant.QQ_APP_ID = qqJson.get("AppId").getAsString();
            }
        }
        JsonObject qZone = gson.fromJson(android.get("QZone"), JsonObject.class);
        if (qZone != null) {
            if (qZone.get("AppId")!=null) {
                qZone.get("AppKey");
            }
        }
    }
}
