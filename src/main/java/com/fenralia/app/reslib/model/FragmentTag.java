package com.fenralia.app.reslib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

/**
 * Identifies one fragment instance: TagID marks the header views the fragment adds to a list, so
 * it can find and replace its own views. Saved with the fragment's state.
 */
public class FragmentTag implements Parcelable {
    public final String TagID;

    public FragmentTag() {
        TagID = UUID.randomUUID().toString();
    }

    protected FragmentTag(Parcel in) {
        TagID = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(TagID);
    }

    public static final Creator<FragmentTag> CREATOR = new Creator<FragmentTag>() {
        @Override
        public FragmentTag createFromParcel(Parcel in) {
            return new FragmentTag(in);
        }

        @Override
        public FragmentTag[] newArray(int size) {
            return new FragmentTag[size];
        }
    };
}
