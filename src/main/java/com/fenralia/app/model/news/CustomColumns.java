/*
 * Parcelable holder for an article's custom settings. The parcel constructor and writeToParcel
 * move the three strings in one fixed order. share_logo is public, while the other two fields are
 * reached only through accessors.
 */
package com.fenralia.app.model.news;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Per-article custom settings: the logo used when sharing, the "1"/"0" Qinghai detail style and
 * the tag a news list shows on the article.
 */
public class CustomColumns implements Parcelable {
    public String share_logo;
    private String isQinghaiStyle;
    private String listTag;

    public CustomColumns() {
    }

    /**
     * Must read share_logo, isQinghaiStyle and listTag in the same order writeToParcel writes
     * them. A new field has to be added at the same place in both.
     */
    protected CustomColumns(Parcel in) {
        share_logo = in.readString();
        isQinghaiStyle = in.readString();
        listTag = in.readString();
    }

    public String getShare_logo() {
        return share_logo;
    }

    public void setShare_logo(String share_logo) {
        this.share_logo = share_logo;
    }

    /**
     * A string, not a boolean: "1" or "0" as received, and null when absent, so callers compare
     * text.
     */
    public String getIsQinghaiStyle() {
        return isQinghaiStyle;
    }

    public void setIsQinghaiStyle(String isQinghaiStyle) {
        this.isQinghaiStyle = isQinghaiStyle;
    }

    public String getListTag() {
        return listTag;
    }

    public void setListTag(String listTag) {
        this.listTag = listTag;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(share_logo);
        dest.writeString(isQinghaiStyle);
        dest.writeString(listTag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild the object from a parcel, for example when an article is passed
     * in an Intent.
     */
    public static final Creator<CustomColumns> CREATOR = new Creator<CustomColumns>() {
        @Override
        public CustomColumns createFromParcel(Parcel in) {
            return new CustomColumns(in);
        }

        @Override
        public CustomColumns[] newArray(int size) {
            return new CustomColumns[size];
        }
    };
}
