// Stand-in for the JPush (Jiguang) push SDK: push is not rebuilt; it registers nothing and reports no id.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    /** Push is not rebuilt: nothing registers with a push server, so start-up has nothing to do. */
    public static void init(Context context) { }

    /** No registration ever happens, so there is no id: an empty string. */
    public static String getRegistrationID(Context context) { return ""; }

    /** Nothing was delivered by a push server, so there is nothing to report. */
    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSdk) { }
}
