// Stand-in for the RichAuth one-click login SDK (callback of init).
package com.rich.oauth.callback;

public interface InitCallback {
    void onInitSuccess();
    void onInitFailure(String msg);
}
