/*
 * Public-field holder for one result: code, message, vendor, token, request ids and carrier
 * failure data.
 */
package com.fenralia.app.appfactory.activity.sign;

public class OnekeyBean {
    public String code;
    public String msg;
    public Integer requestCode;
    public String vendorName;
    public String token;
    public String requestId;//	请求ID
    public String carrierFailedResultData;
}
