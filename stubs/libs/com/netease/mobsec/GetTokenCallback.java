// Stand-in for the NetEase Yidun WatchMan SDK: result of a token request.
package com.netease.mobsec;

public interface GetTokenCallback {
    void onResult(int code, String msg, String token);
}
