/*
 * Wraps an ordered list of splash image addresses so it can be stored or passed as a Parcelable.
 * The list is written and read back as a string list.
 */
package com.fenralia.app.reslib.enums;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存的启动图地址表（MMKV "START_IMAGE_ARR"），按展示顺序。
 */
public class SplashListImgData implements Parcelable {
    /**
     * Starts as an empty list, so a default-constructed instance returns an empty list from
     * getDatss. The setter and the list constructor can still store null.
     */
    private List<String> datss = new ArrayList<>();

    public SplashListImgData() {
    }

    /**
     * Keeps the caller's list object itself, not a copy, so later changes the caller makes to that
     * list show here too.
     */
    public SplashListImgData(List<String> datss) {
        this.datss = datss;
    }

    /**
     * If a null list was written, createStringArrayList gives null here, so code reading getDatss
     * after a Parcel round trip should allow for null.
     */
    protected SplashListImgData(Parcel in) {
        datss = in.createStringArrayList();
    }

    /**
     * Returns the live list, so changing it changes this object.
     */
    public List<String> getDatss() {
        return datss;
    }

    public void setDatss(List<String> datss) {
        this.datss = datss;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(datss);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SplashListImgData> CREATOR = new Creator<SplashListImgData>() {
        @Override
        public SplashListImgData createFromParcel(Parcel in) {
            return new SplashListImgData(in);
        }

        @Override
        public SplashListImgData[] newArray(int size) {
            return new SplashListImgData[size];
        }
    };
}
