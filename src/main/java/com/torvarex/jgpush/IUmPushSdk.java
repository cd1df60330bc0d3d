package com.torvarex.jgpush;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The Umeng push module, found through ARouter; absent when the app is built without it.
 */
public interface IUmPushSdk extends IProvider {
    /** The device token the push service registered, or null before registration. */
    String getRegistrationId(Context context);
}
