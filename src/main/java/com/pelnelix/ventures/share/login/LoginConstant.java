package com.pelnelix.ventures.share.login;

/** App keys of the social platforms, set by SocialShareControl.initAppKey from the app's strings. */
public class LoginConstant {
    public static String WX_APP_ID;
    public static String WX_APP_SECRET;
    public static String WB_APP_ID;
    public static String WB_APP_URL;
    public static String QQ_APP_ID;
}
