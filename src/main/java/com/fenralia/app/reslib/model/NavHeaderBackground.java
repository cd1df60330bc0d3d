/*
 * Holds a navigation header's background settings and moves them through a Parcel: an image, a
 * solid-or-gradient choice, a background colour string, a title colour and a gradient switch. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them. The class
 * declares Cloneable but does not override clone, so Object.clone gives a shallow copy. That copy
 * shares nothing mutable, because every field is an int or an immutable String.
 */
package com.fenralia.app.reslib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NavHeaderBackground implements Parcelable,Cloneable{

    /**
     * is_trans : 0
     * trans_color :
     */

    private String background_pic;//背景图
    /**
     * Only 0 and 1 are described. Other ints are stored and parcelled unchanged.
     */
    private int is_trans;//  背景色: 0=纯色，1=渐变
    private String trans_color;//   背景色
    private String navigate_title_color;//   手机栏字体颜色
    private int is_enable;//是否开启颜色渐变

    public int getIs_enable() {
        return is_enable;
    }

    public String getNavigate_title_color() {
        return navigate_title_color;
    }

    public void setNavigate_title_color(String navigate_title_color) {
        this.navigate_title_color = navigate_title_color;
    }

    public void setIs_enable(int is_enable) {
        this.is_enable = is_enable;
    }

    public NavHeaderBackground() {
    }

    /**
     * Reads two strings and ints alternately in the same sequence as writeToParcel, so a new field
     * must be inserted at the matching position in both methods.
     */
    protected NavHeaderBackground(Parcel in) {
        this.background_pic = in.readString();
        this.is_trans = in.readInt();
        this.trans_color = in.readString();
        this.navigate_title_color = in.readString();
        this.is_enable = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public String getBackground_pic() {
        return background_pic;
    }

    public void setBackground_pic(String background_pic) {
        this.background_pic = background_pic;
    }

    public int getIs_trans() {
        return is_trans;
    }

    public void setIs_trans(int is_trans) {
        this.is_trans = is_trans;
    }

    public String getTrans_color() {
        return trans_color;
    }

    public void setTrans_color(String trans_color) {
        this.trans_color = trans_color;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.background_pic);
        dest.writeInt(this.is_trans);
        dest.writeString(this.trans_color);
        dest.writeString(this.navigate_title_color);
        dest.writeInt(this.is_enable);
    }


    /**
     * Android's Parcelable contract requires this static CREATOR to rebuild instances and to
     * allocate typed arrays.
     */
    public static final Creator<NavHeaderBackground> CREATOR = new Creator<NavHeaderBackground>() {
        @Override
        public NavHeaderBackground createFromParcel(Parcel source) {
            return new NavHeaderBackground(source);
        }

        @Override
        public NavHeaderBackground[] newArray(int size) {
            return new NavHeaderBackground[size];
        }
    };


}
