/*
 * Holds the app credentials, licence, endpoint addresses and API version shared by the request,
 * signing and SDK-launch code.
 */
package com.fenralia.app.appfactory.utils.tencentface;

/**
 * 常量
 */
public class Const {
    public static final String appid = "YOUR_APP_ID";
    public static final String Secret = "YOUR_APP_SECRET";
    public static final String licence = "YOUR_LICENCE";
    public static final String API_access_token = "https://miniprogram-kyc.tencentcloudapi.com/api/oauth2/access_token";
    public static final String API_SIGN_ticket = "https://miniprogram-kyc.tencentcloudapi.com/api/oauth2/api_ticket";
    /**
     * The SIGN and NONCE ticket endpoints share one address; the type query parameter selects the
     * ticket.
     */
    public static final String API_NONCE_ticket = "https://miniprogram-kyc.tencentcloudapi.com/api/oauth2/api_ticket";
    public static final String API_getfaceid = "https://miniprogram-kyc.tencentcloudapi.com/api/server/getfaceid";

    /**
     * Sent with every request, included in every signature and passed to the SDK.
     */
    public static final String version = "1.0.0";


}
