/*
 * Parcelable holder of an interaction point's id and trigger type, so it can be passed in Intents
 * or Bundles. writeToParcel and the Parcel constructor handle the two strings in the same order,
 * id then type. Any added field must go into both at the same position, or reading shifts every
 * later value.
 */
package com.fenralia.app.interactsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 互动埋点（会员登录后、栏目内触发的互动活动）。
 */
public class Ambush implements Parcelable {
    private String id;
    /** 触发类型，如 "login"（登录后触发） */
    private String type;

    public Ambush() {
    }

    protected Ambush(Parcel in) {
        id = in.readString();
        type = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
    }

    /**
     * Android locates this static field by name to rebuild instances from a Parcel; newArray only
     * allocates an empty array.
     */
    public static final Creator<Ambush> CREATOR = new Creator<Ambush>() {
        @Override
        public Ambush createFromParcel(Parcel in) {
            return new Ambush(in);
        }

        @Override
        public Ambush[] newArray(int size) {
            return new Ambush[size];
        }
    };
}
