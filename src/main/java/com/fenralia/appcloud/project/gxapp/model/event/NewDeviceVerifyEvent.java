package com.fenralia.appcloud.project.gxapp.model.event;

/**
 * Posted when a sign-in from a new device has been verified, and how: by scanning on a trusted
 * device (with its login status, 2 = verified), by SMS, or by an appeal.
 */
public class NewDeviceVerifyEvent {
    public static final int VERTIFY_TYPE_SCAN = 1;
    public static final int VERTIFY_TYPE_SMS = 2;
    public static final int VERTIFY_TYPE_APPEAL = 3;

    private final int newDeviceVerifyType;
    private final int scanStatus;

    public NewDeviceVerifyEvent(int newDeviceVerifyType) {
        this(newDeviceVerifyType, 0);
    }

    public NewDeviceVerifyEvent(int newDeviceVerifyType, int scanStatus) {
        this.newDeviceVerifyType = newDeviceVerifyType;
        this.scanStatus = scanStatus;
    }

    public int getNewDeviceVerifyType() {
        return newDeviceVerifyType;
    }

    public int getScanStatus() {
        return scanStatus;
    }
}
