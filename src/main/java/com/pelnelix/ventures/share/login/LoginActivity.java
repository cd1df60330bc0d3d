package com.pelnelix.ventures.share.login;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Stands in for the share SDK's login relay. No platform SDK is registered in this build (login
 * SDKs report unavailable, see LoginUtil), so there is no WeChat api to hand out; a WeChat login
 * answer that still arrives is only kept.
 */
public class LoginActivity extends Activity {
    private static IWXAPI api;
    static String wxCode;
    static int wxErrCode;

    public static IWXAPI getApi() {
        return api;
    }

    /**
     * Registers the share platforms with the keys in LoginConstant. No platform SDK is in this
     * build, so none is registered.
     */
    public static void initMessage(Context context) {
        Log.i("LoginActivity", "no share platform SDK to register");
    }

    public static void setWxLoginMessage(String code, int errCode) {
        wxCode = code;
        wxErrCode = errCode;
        Log.i("LoginActivity", "WeChat login answered with errCode " + errCode);
    }
}
