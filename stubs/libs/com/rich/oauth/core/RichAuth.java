// Stand-in for the RichAuth one-click (operator) phone login SDK: sign-in is not rebuilt.
// Every request reports through the caller's callback that one-click login is unavailable.
package com.rich.oauth.core;

import android.content.Context;
import com.rich.oauth.callback.InitCallback;
import com.rich.oauth.callback.PreLoginCallback;
import com.rich.oauth.callback.TokenCallback;

public class RichAuth {
    public static final String UNAVAILABLE = "one-click login unavailable";
    private static final RichAuth INSTANCE = new RichAuth();
    private boolean debug;
    private long overTime;

    public static RichAuth getInstance() { return INSTANCE; }

    public void init(Context context, String appId, InitCallback callback) {
        if (callback != null) callback.onInitFailure(UNAVAILABLE);
    }

    public void setDebugMode(boolean debug) { this.debug = debug; }

    public void setOverTime(long millis) { this.overTime = millis; }

    public void preLogin(Context context, PreLoginCallback callback) {
        if (callback != null) callback.onPreLoginFailure(UNAVAILABLE);
    }

    public void login(Context context, TokenCallback callback, UIConfigBuild config) {
        if (callback != null) callback.onTokenFailureResult(UNAVAILABLE);
    }

    /** No auth page is ever shown. */
    public void closeOauthPage() { }

    /** No SIM operator is detected: "0" (none of "1" mobile, "2" unicom, "3" telecom). */
    public String getOperatorType(Context context) { return "0"; }
}
