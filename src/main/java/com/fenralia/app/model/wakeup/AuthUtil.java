package com.fenralia.app.model.wakeup;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Credentials of the speech services (recognition, wake-up, synthesis), read once from the
 * app's string resources baidu_speech_app_id / _api_key / _secret_key.
 */
public class AuthUtil {
    private static final AuthUtil INSTANCE = new AuthUtil();
    private String appId = "";
    private String ak = "";
    private String sk = "";

    public static AuthUtil getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        appId = read(context, "baidu_speech_app_id");
        ak = read(context, "baidu_speech_api_key");
        sk = read(context, "baidu_speech_secret_key");
    }

    private static String read(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getResources().getString(id);
    }

    public String getAppId() {
        return appId;
    }

    public String getAk() {
        return ak;
    }

    public String getSk() {
        return sk;
    }

    /** A new map of the recognizer's credential parameters, for the caller to add its own. */
    public Map<String, Object> getParam() {
        Map<String, Object> params = new HashMap<>();
        params.put("appid", appId);
        params.put("key", ak);
        params.put("secret", sk);
        return params;
    }
}
