/*
 * Carries one int ad position between components: writeToParcel writes it as a single int and the
 * Parcel constructor, reached through CREATOR, reads it back, so the order of writes and reads
 * must stay in step.
 */
package com.fenralia.app.reslib.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 栏目的阿里妈妈广告位：position_id 大于 0 时栏目列表插入广告。
 */
public class AfpAdCatalog implements Parcelable {
    public int position_id;

    public AfpAdCatalog() {
    }

    /**
     * Reads exactly the one int that writeToParcel wrote; any new field has to be read here in the
     * same order it is written.
     */
    protected AfpAdCatalog(Parcel in) {
        position_id = in.readInt();
    }

    public int getPosition_id() {
        return position_id;
    }

    public void setPosition_id(int position_id) {
        this.position_id = position_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position_id);
    }

    public static final Creator<AfpAdCatalog> CREATOR = new Creator<AfpAdCatalog>() {
        @Override
        public AfpAdCatalog createFromParcel(Parcel in) {
            return new AfpAdCatalog(in);
        }

        @Override
        public AfpAdCatalog[] newArray(int size) {
            return new AfpAdCatalog[size];
        }
    };
}
