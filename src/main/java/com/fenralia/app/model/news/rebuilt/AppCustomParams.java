/*
 * Carries a style object and a movie object and passes both through a Parcel. customStyle is
 * written before movie and read back in that same order.
 */
package com.fenralia.app.model.news.rebuilt;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenralia.app.model.news.AppCustomMovie;
import com.fenralia.app.model.news.CMSFieldStyle;

public class AppCustomParams implements Parcelable {
    CMSFieldStyle customStyle;
    AppCustomMovie movie;
    /**
     * Package-private, so code outside this package gets instances from CREATOR rather than from
     * this constructor.
     */
    AppCustomParams(){
    }

    protected AppCustomParams(Parcel in) {
        // readParcelable resolves the stored class name with the given class loader, and a null
        // written by writeParcelable comes back as null.
        customStyle = in.readParcelable(CMSFieldStyle.class.getClassLoader());
        movie = in.readParcelable(AppCustomMovie.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(customStyle, flags);
        dest.writeParcelable(movie, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppCustomParams> CREATOR = new Creator<AppCustomParams>() {
        @Override
        public AppCustomParams createFromParcel(Parcel in) {
            return new AppCustomParams(in);
        }

        @Override
        public AppCustomParams[] newArray(int size) {
            return new AppCustomParams[size];
        }
    };

    public AppCustomMovie getMovie() {
        return movie;
    }

    public void setMovie(AppCustomMovie movie) {
        this.movie = movie;
    }


    public CMSFieldStyle getCustomStyle() {
        return customStyle;
    }

    public void setCustomStyle(CMSFieldStyle customStyle) {
        this.customStyle = customStyle;
    }
}
