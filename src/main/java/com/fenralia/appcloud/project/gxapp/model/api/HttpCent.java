package com.fenralia.appcloud.project.gxapp.model.api;

import android.content.Context;

/**
 * 页面的请求中心：每个页面（BaseActivity / BaseFragment）各取一个，
 * 页面销毁时 onDestory 放开它持有的页面。
 */
public class HttpCent {
    private Context context;

    private HttpCent(Context context) {
        this.context = context;
    }

    public static HttpCent getInstance(Context context) {
        return new HttpCent(context);
    }

    public void onDestory() {
        context = null;
    }
}
