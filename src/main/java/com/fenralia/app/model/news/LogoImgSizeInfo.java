/*
 * Holds ten logo strings, one per size suffix in the field names, and carries them across Android
 * components as a Parcelable. writeToParcel writes them in one fixed order, and both the Parcel
 * constructor, used by CREATOR, and readFromParcel read them back in that same order.
 */
package com.fenralia.app.model.news;

import android.os.Parcel;
import android.os.Parcelable;

public class LogoImgSizeInfo implements Parcelable {
    private String logo_1_1;
    private String  logo_3_4;
    private String logo_4_3;
    private String  logo_5_12;
    private String  logo_9_2;
    private String  logo_9_16;
    private String  logo_12_5;
    private String  logo_12_7;
    private String  logo_16_9;
    private String  logo_186_300;



    public String getLogo_186_300() {
        return logo_186_300;
    }

    public void setLogo_186_300(String logo_186_300) {
        this.logo_186_300 = logo_186_300;
    }

    public String getLogo_1_1() {
        return logo_1_1;
    }

    public void setLogo_1_1(String logo_1_1) {
        this.logo_1_1 = logo_1_1;
    }

    public String getLogo_3_4() {
        return logo_3_4;
    }

    public void setLogo_3_4(String logo_3_4) {
        this.logo_3_4 = logo_3_4;
    }

    public String getLogo_4_3() {
        return logo_4_3;
    }

    public void setLogo_4_3(String logo_4_3) {
        this.logo_4_3 = logo_4_3;
    }

    public String getLogo_5_12() {
        return logo_5_12;
    }

    public void setLogo_5_12(String logo_5_12) {
        this.logo_5_12 = logo_5_12;
    }

    public String getLogo_9_2() {
        return logo_9_2;
    }

    public void setLogo_9_2(String logo_9_2) {
        this.logo_9_2 = logo_9_2;
    }

    public String getLogo_9_16() {
        return logo_9_16;
    }

    public void setLogo_9_16(String logo_9_16) {
        this.logo_9_16 = logo_9_16;
    }

    public String getLogo_12_5() {
        return logo_12_5;
    }

    public void setLogo_12_5(String logo_12_5) {
        this.logo_12_5 = logo_12_5;
    }

    public String getLogo_12_7() {
        return logo_12_7;
    }

    public void setLogo_12_7(String logo_12_7) {
        this.logo_12_7 = logo_12_7;
    }

    public String getLogo_16_9() {
        return logo_16_9;
    }

    public void setLogo_16_9(String logo_16_9) {
        this.logo_16_9 = logo_16_9;
    }



    @Override
    public int describeContents() {
        // 0 since only strings are written.
        return 0;
    }

    /**
     * The order here is the wire format, logo_1_1 first through logo_186_300 last; readFromParcel
     * and the Parcel constructor must list the fields identically, or each later string lands in
     * the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(logo_1_1);
        dest.writeString(logo_3_4);
        dest.writeString(logo_4_3);
        dest.writeString(logo_5_12);
        dest.writeString(logo_9_2);
        dest.writeString(logo_9_16);
        dest.writeString(logo_12_5);
        dest.writeString(logo_12_7);
        dest.writeString(logo_16_9);
        dest.writeString(logo_186_300);
    }
    /**
     * Refills an existing instance instead of creating one, overwriting all ten fields; the
     * parcel's read position must sit at the start of data written by writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        logo_1_1 = in.readString();
        logo_3_4 = in.readString();
        logo_4_3 = in.readString();
        logo_5_12 = in.readString();
        logo_9_2 = in.readString();
        logo_9_16 = in.readString();
        logo_12_5 = in.readString();
        logo_12_7 = in.readString();
        logo_16_9 = in.readString();
        logo_186_300 = in.readString();
    }
    /**
     * Leaves every logo null until setters or readFromParcel fill it.
     */
    public LogoImgSizeInfo() {

    }
    /**
     * Same read sequence as readFromParcel, duplicated, so a change to the field order has to be
     * made in writeToParcel, readFromParcel and here together.
     */
    protected LogoImgSizeInfo(Parcel in) {
        logo_1_1 = in.readString();
        logo_3_4 = in.readString();
        logo_4_3 = in.readString();
        logo_5_12 = in.readString();
        logo_9_2 = in.readString();
        logo_9_16 = in.readString();
        logo_12_5 = in.readString();
        logo_12_7 = in.readString();
        logo_16_9 = in.readString();
        logo_186_300 = in.readString();

    }
    /**
     * createFromParcel goes through the protected constructor, not readFromParcel; newArray
     * returns an array of nulls.
     */
    public static final Creator<LogoImgSizeInfo> CREATOR = new Creator<LogoImgSizeInfo>() {
        @Override
        public LogoImgSizeInfo createFromParcel(Parcel in) {
            return new LogoImgSizeInfo(in);
        }

        @Override
        public LogoImgSizeInfo[] newArray(int size) {
            return new LogoImgSizeInfo[size];
        }
    };


}
