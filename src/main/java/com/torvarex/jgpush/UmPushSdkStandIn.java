package com.torvarex.jgpush;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Stand-in for the Umeng push module, which is not rebuilt: the app provides it through ARouter so that
 * lookups of IUmPushSdk find it; it never registers with a push service, so it has no device token.
 */
@Route(path = "/app/umpush")
public class UmPushSdkStandIn implements IUmPushSdk {
    @Override
    public void init(Context context) {
    }

    @Override
    public String getRegistrationId(Context context) {
        return null;
    }
}
