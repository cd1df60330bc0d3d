/*
 * Parcelable holder of an activity's name, page address and image address, filled from the detail
 * response's data object by fastjson in InteractDataPresenter. The snake_case getter and setter
 * names correspond to the JSON keys act_name, act_url and img_url.
 */
package com.fenralia.app.interactsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 互动埋点的活动详情：活动名、活动页地址与弹窗图片。
 */
public class AmbushDetail implements Parcelable {
    private String act_name;
    private String act_url;
    private String img_url;

    public AmbushDetail() {
    }

    /**
     * Reads act_name, act_url, img_url in exactly the order writeToParcel writes them. Changing
     * one order without the other swaps values between fields.
     */
    protected AmbushDetail(Parcel in) {
        act_name = in.readString();
        act_url = in.readString();
        img_url = in.readString();
    }

    public String getAct_name() {
        return act_name;
    }

    public void setAct_name(String act_name) {
        this.act_name = act_name;
    }

    public String getAct_url() {
        return act_url;
    }

    public void setAct_url(String act_url) {
        this.act_url = act_url;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(act_name);
        dest.writeString(act_url);
        dest.writeString(img_url);
    }

    public static final Creator<AmbushDetail> CREATOR = new Creator<AmbushDetail>() {
        @Override
        public AmbushDetail createFromParcel(Parcel in) {
            return new AmbushDetail(in);
        }

        @Override
        public AmbushDetail[] newArray(int size) {
            return new AmbushDetail[size];
        }
    };
}
