/*
 * Carries three spacing values for a layout style and moves them between Android components as a
 * Parcelable. Because a Parcel stores values by position rather than by name, writeToParcel and
 * the Parcel constructor must handle the same three ints in the same order. The style constants
 * are shared ids and are not stored on instances.
 */
package com.fenralia.app.reslib.enums;

import android.os.Parcel;
import android.os.Parcelable;

public class StyleOther implements Parcelable {
    /**
     * Protected, so subclasses and classes in this package can read these directly without the
     * getters.
     */
    protected int spacing_width;//水平间距
    protected int spacing_height;//间距
    protected int distance;//距离顶部距离

    /**
     * 宫格
     */
    public static final int  OtherStyle = 51;

    /**
     * 默认大图样式
     */
    public static final int  DEFAULT_BIG_IMAGE = 54;

    /**
     * 拉条大图样式
     */
    public static final int  PULL_BIG_IMAGE = 55;

    public int getSpacing_width() {
        return spacing_width;
    }

    public void setSpacing_width(int spacing_width) {
        this.spacing_width = spacing_width;
    }

    public int getSpacing_height() {
        return spacing_height;
    }

    public void setSpacing_height(int spacing_height) {
        this.spacing_height = spacing_height;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only ints are written and no file descriptors are involved.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes spacing_width, spacing_height, then distance. Adding a field means adding it here
        // and in the Parcel constructor at the same position.
        dest.writeInt(this.spacing_width);
        dest.writeInt(this.spacing_height);
        dest.writeInt(this.distance);
    }

    public StyleOther() {
    }

    /**
     * Reads the ints in the order writeToParcel wrote them. Swapping two reads would silently
     * exchange the values, since all three are ints.
     */
    protected StyleOther(Parcel in) {
        this.spacing_width = in.readInt();
        this.spacing_height = in.readInt();
        this.distance = in.readInt();
    }

    /**
     * Android's Parcelable contract requires this static CREATOR to rebuild instances from a
     * Parcel and to allocate typed arrays.
     */
    public static final Parcelable.Creator<StyleOther> CREATOR = new Parcelable.Creator<StyleOther>() {
        @Override
        public StyleOther createFromParcel(Parcel source) {
            return new StyleOther(source);
        }

        @Override
        public StyleOther[] newArray(int size) {
            return new StyleOther[size];
        }
    };

}
