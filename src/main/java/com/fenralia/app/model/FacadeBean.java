package com.fenralia.app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FacadeBean implements Parcelable {
    public long id;
    public long supportCount;//点赞数
    public long commentCount;//评论数
    public long hitCount;//点击数
    public long interactionCount;//互动数
    public long virtualHitCount;//虚拟点击数
    public long hotNumber;//热度
    public long currentTime;//当前时间
    public String totalIntegral;//积分总数

    public FacadeBean() {
    }

    /**
     * Must read the fields in the same order writeToParcel writes them. All but the last are longs, so a
     * mismatch silently shifts values instead of failing.
     */
    protected FacadeBean(Parcel in) {
        id = in.readLong();
        supportCount = in.readLong();
        commentCount = in.readLong();
        hitCount = in.readLong();
        interactionCount = in.readLong();
        virtualHitCount = in.readLong();
        hotNumber = in.readLong();
        currentTime = in.readLong();
        totalIntegral = in.readString();
    }

    public static final Creator<FacadeBean> CREATOR = new Creator<FacadeBean>() {
        @Override
        public FacadeBean createFromParcel(Parcel in) {
            return new FacadeBean(in);
        }

        @Override
        public FacadeBean[] newArray(int size) {
            return new FacadeBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A new field has to go into this method and the Parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeLong(supportCount);
        parcel.writeLong(commentCount);
        parcel.writeLong(hitCount);
        parcel.writeLong(interactionCount);
        parcel.writeLong(virtualHitCount);
        parcel.writeLong(hotNumber);
        parcel.writeLong(currentTime);
        parcel.writeString(totalIntegral);
    }
}
