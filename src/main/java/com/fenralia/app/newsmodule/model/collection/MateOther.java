/*
 * Carries an author, an e-paper flag, a formatted publish date, a logo image size and a list of
 * type strings, and can be written into and rebuilt from an Android Parcel. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, because a Parcel is read back in
 * sequence. CREATOR is the object Android calls to rebuild instances and arrays.
 */
package com.fenralia.app.newsmodule.model.collection;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenralia.app.model.news.LogoImgSizeInfo;

import java.util.List;

public class MateOther implements Parcelable {
    private String author;
    private String isFromEpaper;
    private String publishdate_format;

    private LogoImgSizeInfo logoImgSize;
    private List<String> types;

    public List<String> getTypes() {
        return types;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }

    public MateOther() {
    }

    /**
     * The reads match writeToParcel's order exactly, so any new field must be added at the same
     * position in both methods.
     */
    protected MateOther(Parcel in) {
        author = in.readString();
        isFromEpaper = in.readString();
        publishdate_format = in.readString();
        // LogoImgSizeInfo's class loader lets the Parcel instantiate the nested Parcelable.
        logoImgSize = in.readParcelable(LogoImgSizeInfo.class.getClassLoader());
        // A null list written by writeStringList comes back as null here, not as an empty list.
        types = in.createStringArrayList();
    }

    public static final Creator<MateOther> CREATOR = new Creator<MateOther>() {
        @Override
        public MateOther createFromParcel(Parcel in) {
            return new MateOther(in);
        }

        @Override
        public MateOther[] newArray(int size) {
            return new MateOther[size];
        }
    };

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getIsFromEpaper() {
        return isFromEpaper;
    }

    public void setIsFromEpaper(String isFromEpaper) {
        this.isFromEpaper = isFromEpaper;
    }

    public String getPublishdate_format() {
        return publishdate_format;
    }

    public void setPublishdate_format(String publishdate_format) {
        this.publishdate_format = publishdate_format;
    }

    public LogoImgSizeInfo getLogoImgSize() {
        return logoImgSize;
    }

    public void setLogoImgSize(LogoImgSizeInfo logoImgSize) {
        this.logoImgSize = logoImgSize;
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(author);
        dest.writeString(isFromEpaper);
        dest.writeString(publishdate_format);
        dest.writeParcelable(logoImgSize, flags);
        dest.writeStringList(types);
    }
}
