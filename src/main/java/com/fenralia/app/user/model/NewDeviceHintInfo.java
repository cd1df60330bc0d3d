/*
 * Holds the member ID and mobile number shown when login succeeds on a device that is not allowed,
 * and carries them between Android components as a Parcelable.
 */
package com.fenralia.app.user.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 此类主要用来填入非允许设备登录的提示信息
 *
 */
public class NewDeviceHintInfo implements Parcelable {
    private String memberId;//用户id
    private String mobile;//手机号码
    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order must match readFromParcel and the Parcel constructor: memberId first, then
        // mobile. Changing one side alone would swap the two values on read.
        parcel.writeString(memberId);
        parcel.writeString(mobile);
    }

    /**
     * Refills an existing instance, reading in the same order writeToParcel used.
     */
    public void readFromParcel(Parcel dest) {
        memberId = dest.readString();
        mobile = dest.readString();
    }

    /**
     * Android uses this to rebuild single instances and arrays when unparcelling.
     */
    public static final Creator<NewDeviceHintInfo> CREATOR = new Creator<NewDeviceHintInfo>() {
        @Override
        public NewDeviceHintInfo createFromParcel(Parcel in) {
            return new NewDeviceHintInfo(in);
        }

        @Override
        public NewDeviceHintInfo[] newArray(int size) {
            return new NewDeviceHintInfo[size];
        }
    };

    public NewDeviceHintInfo() {

    }


    protected NewDeviceHintInfo(Parcel in) {
        memberId = in.readString();
        mobile = in.readString();
    }
}
