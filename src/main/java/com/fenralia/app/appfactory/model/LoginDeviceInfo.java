/*
 * Describes one logged-in device for a multi-type list. getItemType returns localItemType, so the
 * adapter sees either the other-device or the current-device type. isLocalChecked carries a
 * selection flag. equals treats two records as equal when they share a non-empty id, or the same
 * non-empty deviceId and deviceName.
 */
package com.fenralia.app.appfactory.model;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class LoginDeviceInfo implements MultiItemEntity {

    /**
     * Item type values; localItemType starts at TYPE_OTHER_DEVICE, which is 0.
     */
    public static int TYPE_OTHER_DEVICE=0;
    public static int TYPE_CURRENT_DEVICE=1;
    private String id;
    private String deviceId;
    private String deviceName;
    private String latestActiveDate;
    private String loginAddress;
    private String loginDate;
    private String memberId;
    private int localItemType=TYPE_OTHER_DEVICE;
    private boolean isLocalChecked=false;

    /**
     * Tests the argument's fields for emptiness, then compares them with this object's fields. Two
     * records with id 7 are equal. So are two whose deviceId and deviceName both match, whatever
     * their ids. Otherwise the check falls back to reference identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LoginDeviceInfo) {
            LoginDeviceInfo info= (LoginDeviceInfo) obj;
            if(!TextUtils.isEmpty(info.getId())&&info.getId().equals(this.id)){
                return true;
            }
            if (!TextUtils.isEmpty(info.getDeviceId())&&info.getDeviceId().equals(this.deviceId)&&
               !TextUtils.isEmpty(info.getDeviceName())&&info.getDeviceName().equals(this.deviceName)){
                return true;
            }
        }
        return super.equals(obj);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getLocalItemType() {
        return localItemType;
    }

    public void setLocalItemType(int localItemType) {
        this.localItemType = localItemType;
    }

    public boolean isLocalChecked() {
        return isLocalChecked;
    }

    public void setLocalChecked(boolean localChecked) {
        isLocalChecked = localChecked;
    }

    /**
     * Comes straight from localItemType, so calling setLocalItemType changes the type the
     * multi-type adapter reads.
     */
    @Override
    public int getItemType() {
        return localItemType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getLatestActiveDate() {
        return latestActiveDate;
    }

    public void setLatestActiveDate(String latestActiveDate) {
        this.latestActiveDate = latestActiveDate;
    }

    public String getLoginAddress() {
        return loginAddress;
    }

    public void setLoginAddress(String loginAddress) {
        this.loginAddress = loginAddress;
    }

    public String getLoginDate() {
        return loginDate;
    }

    public void setLoginDate(String loginDate) {
        this.loginDate = loginDate;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}
