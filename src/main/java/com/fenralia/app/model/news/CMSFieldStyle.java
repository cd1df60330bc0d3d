/*
 * Describes how a CMS list field is laid out: an int type chosen from the constants below, plus a
 * list of image paths. Both values are carried across Android Parcels. type and imgPath are
 * public, so code can set them directly and read them through getters. writeToParcel and the
 * Parcel constructor keep type first and the list second.
 */
package com.fenralia.app.model.news;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CMSFieldStyle implements Parcelable {


    /**
     * Layout codes stored in type, numbered 0 through 11. None (0) is also the value a new
     * instance starts with.
     */
    public static final int None = 0 ;

    public static final int BigImgMode = 1 ;

    public static final int MultipleImg = 2 ;

    public static final int OnlyTitle = 3 ;

    public static final int OnlyImage = 4 ;

    public static final int TopicPullMore = 5 ;

    public static final int Small_Special_Topic =6;

    public static final int BigImage16_9 = 7;

    public static final int TOPIC_FACTORY_1 =8;
    public static final int TOPIC_FACTORY_2 =9;

    public static final int Square=10;

    public static final int BigImage1_1=11 ;

    public int type = 0 ;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeStringList(this.imgPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public CMSFieldStyle() {
    }

    protected CMSFieldStyle(Parcel in) {
        this.type = in.readInt();
        this.imgPath = in.createStringArrayList();
    }

    public static final Parcelable.Creator<CMSFieldStyle> CREATOR = new Parcelable.Creator<CMSFieldStyle>() {
        @Override
        public CMSFieldStyle createFromParcel(Parcel source) {
            return new CMSFieldStyle(source);
        }

        @Override
        public CMSFieldStyle[] newArray(int size) {
            return new CMSFieldStyle[size];
        }
    };

    public int getType() {
        return type;
    }

    /**
     * Starts as an empty list, but becomes null after unparcelling if a null list was written.
     */
    public ArrayList<String> imgPath = new ArrayList<String>();

    public ArrayList<String> getImgPath() {
        return imgPath;
    }
}
