package com.torvarex.youzan;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Stand-in for the shop module (the shop SDK is not rebuilt): the app keeps no shop login, so a
 * logout in a web page has no shop session to drop.
 */
@Route(path = "/app/newsdetailshop")
public class YouZanStandIn implements IYouZanProvider {
    @Override
    public void init(Context context) {
    }

    @Override
    public void userLogout(Context context) {
    }
}
