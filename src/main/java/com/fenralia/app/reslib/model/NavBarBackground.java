/*
 * Describes a navigation bar background as a type plus a colour and an image, and can be passed in
 * a Parcel. Callers use type to decide which of color and img to read. All three fields are
 * written and read, whichever one is in use.
 */
package com.fenralia.app.reslib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 导航栏背景：type "1" 纯色（color），其它为图片（img）。
 */
public class NavBarBackground implements Parcelable {
    public String type;
    public String color;
    public String img;

    public NavBarBackground() {
    }

    /**
     * Reads type, color, then img, the same order writeToParcel uses. If either side is reordered
     * on its own, values shift into the wrong fields.
     */
    protected NavBarBackground(Parcel in) {
        type = in.readString();
        color = in.readString();
        img = in.readString();
    }

    public String getType() {
        return type;
    }

    public String getColor() {
        return color;
    }

    public String getImg() {
        return img;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(color);
        dest.writeString(img);
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to allocate typed arrays of them.
     */
    public static final Creator<NavBarBackground> CREATOR = new Creator<NavBarBackground>() {
        @Override
        public NavBarBackground createFromParcel(Parcel in) {
            return new NavBarBackground(in);
        }

        @Override
        public NavBarBackground[] newArray(int size) {
            return new NavBarBackground[size];
        }
    };
}
