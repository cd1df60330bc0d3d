package com.fenralia.app.newsmodule.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenralia.app.assembly.adapter.IAdapterTitle;

/**
 * One tab of a tab strip built by the page itself (the days of a live programme list): its place
 * among the tabs and its title.
 */
public class SimpleNavigateItem implements Parcelable, IAdapterTitle {
    public int index;
    public String name;

    public SimpleNavigateItem() {
    }

    protected SimpleNavigateItem(Parcel in) {
        index = in.readInt();
        name = in.readString();
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SimpleNavigateItem> CREATOR = new Creator<SimpleNavigateItem>() {
        @Override
        public SimpleNavigateItem createFromParcel(Parcel in) {
            return new SimpleNavigateItem(in);
        }

        @Override
        public SimpleNavigateItem[] newArray(int size) {
            return new SimpleNavigateItem[size];
        }
    };
}
