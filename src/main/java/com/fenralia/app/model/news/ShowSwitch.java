/*
 * Carries five display flags of a list item and passes them between components as a Parcelable,
 * with one byte per flag.
 */
package com.fenralia.app.model.news;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Which parts of a list item are shown (hit count, interaction count, publish date, source,
 * comment count), as a list's show_switch or the global switches set them.
 */
public class ShowSwitch implements Parcelable {
    public boolean allowShowHitCount;
    public boolean allowShowInteractionCount;
    public boolean allowShowPublishDate;
    public boolean allowShowSource;
    public boolean allowShowComment;

    public ShowSwitch() {
    }

    /**
     * Reads the five bytes in the same order that writeToParcel writes them; the parcel holds no
     * names, so reordering either side would swap flags.
     */
    protected ShowSwitch(Parcel in) {
        allowShowHitCount = in.readByte() != 0;
        allowShowInteractionCount = in.readByte() != 0;
        allowShowPublishDate = in.readByte() != 0;
        allowShowSource = in.readByte() != 0;
        allowShowComment = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag is written as 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte((byte) (allowShowHitCount ? 1 : 0));
        dest.writeByte((byte) (allowShowInteractionCount ? 1 : 0));
        dest.writeByte((byte) (allowShowPublishDate ? 1 : 0));
        dest.writeByte((byte) (allowShowSource ? 1 : 0));
        dest.writeByte((byte) (allowShowComment ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the platform rebuild instances from a parcel; newArray gives an array of the requested
     * size filled with nulls.
     */
    public static final Creator<ShowSwitch> CREATOR = new Creator<ShowSwitch>() {
        @Override
        public ShowSwitch createFromParcel(Parcel in) {
            return new ShowSwitch(in);
        }

        @Override
        public ShowSwitch[] newArray(int size) {
            return new ShowSwitch[size];
        }
    };
}
