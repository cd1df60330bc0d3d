package com.fenralia.app.sdk.model.sdk_activity;

import android.content.Context;

import com.fenralia.app.user.model.UserInfo;

/**
 * 把登录用户交给“更多精彩”（MoreFun）SDK、退出时让 SDK 也退出。
 * Stand-in: the MoreFun SDK is not part of this build, so the hand-over only records which user
 * the SDK pages would run as (none after mofunLoginOut); no SDK login happens.
 */
public class SDKUserTransfer {
    private static String sdkUserId;

    public static void transformUser(UserInfo userInfo, Context context) {
        sdkUserId = userInfo == null ? null : userInfo.getUserid();
    }

    public static void mofunLoginOut() {
        sdkUserId = null;
    }
}
