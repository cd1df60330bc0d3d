// Stand-in for the RichAuth one-click login SDK (callback of preLogin).
package com.rich.oauth.callback;

public interface PreLoginCallback {
    void onPreLoginSuccess();
    void onPreLoginFailure(String msg);
}
