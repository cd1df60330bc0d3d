// Stand-in for the RichAuth one-click login SDK (callback of login).
package com.rich.oauth.callback;

import android.content.Context;
import org.json.JSONObject;

public interface TokenCallback {
    void onTokenSuccessResult(String wapToken, String appToken);
    void onTokenFailureResult(String errorMsg);
    void onCheckboxChecked(Context context, JSONObject data);
    void onLoginClickComplete(Context context, JSONObject data);
    void onLoginClickStart(Context context, JSONObject data);
    void onCheckboxCheckedChange(boolean isChecked);
    void onPressBackListener(Context context);
    void onAuthLoginListener(Context context);
}
