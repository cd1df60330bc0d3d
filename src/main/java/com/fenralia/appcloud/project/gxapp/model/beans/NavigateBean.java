/*
 * Carries a map channel's id and category between screens as a Parcelable. writeToParcel writes
 * the two ints, and the Parcel constructor reads them back in the same order.
 */
package com.fenralia.appcloud.project.gxapp.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地图栏目的导航参数：栏目 id 与类型。
 */
public class NavigateBean implements Parcelable {
    private int id;
    private int category;

    /**
     * Leaves both fields at 0 until the setters run.
     */
    public NavigateBean() {
    }

    /**
     * The order must match writeToParcel, id first and then category; swapping one side swaps the
     * values.
     */
    protected NavigateBean(Parcel in) {
        id = in.readInt();
        category = in.readInt();
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getCategory() { return category; }
    public void setCategory(int category) { this.category = category; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(category);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NavigateBean> CREATOR = new Creator<NavigateBean>() {
        @Override
        public NavigateBean createFromParcel(Parcel in) {
            return new NavigateBean(in);
        }

        @Override
        public NavigateBean[] newArray(int size) {
            return new NavigateBean[size];
        }
    };
}
