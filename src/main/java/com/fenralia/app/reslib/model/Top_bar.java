/*
 * Holds four lists of toolbar button items for one first-level navigation entry and can be passed
 * in a Parcel. Each list is written as a typed list of TopBarItem.
 */
package com.fenralia.app.reslib.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * 一级导航的顶部工具条：左、中、右、底部四组按钮。
 */
public class Top_bar implements Parcelable {
    /**
     * Any of the four lists may be null. writeTypedList accepts null, and createTypedArrayList
     * then returns null, so a missing group stays null after a Parcel round trip.
     */
    public ArrayList<TopBarItem> left;
    public ArrayList<TopBarItem> middle;
    public ArrayList<TopBarItem> right;
    public ArrayList<TopBarItem> bottom;

    public Top_bar() {
    }

    /**
     * Reads the lists in the order left, middle, right, bottom, matching writeToParcel. Changing
     * only one side would move buttons between groups.
     */
    protected Top_bar(Parcel in) {
        left = in.createTypedArrayList(TopBarItem.CREATOR);
        middle = in.createTypedArrayList(TopBarItem.CREATOR);
        right = in.createTypedArrayList(TopBarItem.CREATOR);
        bottom = in.createTypedArrayList(TopBarItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(left);
        dest.writeTypedList(middle);
        dest.writeTypedList(right);
        dest.writeTypedList(bottom);
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to allocate typed arrays of them.
     */
    public static final Creator<Top_bar> CREATOR = new Creator<Top_bar>() {
        @Override
        public Top_bar createFromParcel(Parcel in) {
            return new Top_bar(in);
        }

        @Override
        public Top_bar[] newArray(int size) {
            return new Top_bar[size];
        }
    };
}
