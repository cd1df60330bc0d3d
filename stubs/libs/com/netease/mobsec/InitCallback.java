// Stand-in for the NetEase Yidun WatchMan SDK: result of init.
package com.netease.mobsec;

public interface InitCallback {
    void onResult(int code, String msg);
}
