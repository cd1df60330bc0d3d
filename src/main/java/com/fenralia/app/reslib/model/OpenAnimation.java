/*
 * Holds a switch and an animation URL and moves them through a Parcel. The fields are public with
 * no accessors, so callers read and write them directly.
 */
package com.fenralia.app.reslib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OpenAnimation implements Parcelable {
    public int is_enable;
    public String animation_url;

    public OpenAnimation() {
    }


    protected OpenAnimation(Parcel in) {
        // Reads the int and then the string, matching writeToParcel; reversing either side would
        // break the round trip.
        this.is_enable = in.readInt();
        this.animation_url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.is_enable);
        dest.writeString(this.animation_url);
    }

    /**
     * Android's Parcelable contract requires this static CREATOR to rebuild instances.
     */
    public static final Creator<OpenAnimation> CREATOR = new Creator<OpenAnimation>() {
        @Override
        public OpenAnimation createFromParcel(Parcel source) {
            return new OpenAnimation(source);
        }

        @Override
        public OpenAnimation[] newArray(int size) {
            return new OpenAnimation[size];
        }
    };
}
