/*
 * Checked exception for a sign-in refused because it comes from a device the account does not
 * usually use. It carries the originResult string and a NewDeviceHintInfo, both of which can also
 * be replaced after construction, so a handler can act on the hint.
 */
package com.fenralia.app.user;

import com.fenralia.app.user.model.NewDeviceHintInfo;

/**
 * 新设备登录 异常
 */
public class NewDeviceException extends Exception {
    //0011  非常用设备登录
    public final static String ERROR_CODE = "0011";
    private String originResult;
    private NewDeviceHintInfo newDeviceHintInfo;

    public String getOriginResult() {
        return originResult;
    }

    public void setOriginResult(String originResult) {
        this.originResult = originResult;
    }

    public NewDeviceHintInfo getNewDeviceHintInfo() {
        return newDeviceHintInfo;
    }

    public void setNewDeviceHintInfo(NewDeviceHintInfo newDeviceHintInfo) {
        this.newDeviceHintInfo = newDeviceHintInfo;
    }

    /**
     * Supplies a fixed Chinese detail message; use the three-argument form to pass a custom
     * message.
     */
    public NewDeviceException(String originResult, NewDeviceHintInfo newDeviceHintInfo) {
        this(originResult, newDeviceHintInfo, "非常用设备登录");
    }

    public NewDeviceException(String originResult, NewDeviceHintInfo newDeviceHintInfo, String detailMessage) {
        super(detailMessage);
        this.originResult = originResult;
        this.newDeviceHintInfo = newDeviceHintInfo;
    }
}
