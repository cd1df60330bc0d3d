package com.torvarex.youzan;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The shop module's service as the web pages reach it through ARouter: when the user logs out in a
 * page, the shop's own login is dropped too. No shop module is routed in this build, so ARouter
 * finds none and the pages go on without it.
 */
public interface IYouZanProvider extends IProvider {
    void userLogout(Context context);
}
