package com.fenralia.app.newsmodule.fragment.ugc.detail;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Which short videos the player pages through when it is opened on a catalog of the short-video
 * list api (api/content/short-video-list): the catalog, the uploader, and the review status
 * ("2": published; the player hides share, comment and like for any other).
 */
public class LiteAvCatalog implements Parcelable {
    private final String catalog_id;
    private final String user_id;
    private final String status;

    public LiteAvCatalog(String catalog_id, String user_id, String status) {
        this.catalog_id = catalog_id;
        this.user_id = user_id;
        this.status = status;
    }

    protected LiteAvCatalog(Parcel in) {
        catalog_id = in.readString();
        user_id = in.readString();
        status = in.readString();
    }

    public String getCatalog_id() {
        return catalog_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(catalog_id);
        dest.writeString(user_id);
        dest.writeString(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiteAvCatalog> CREATOR = new Creator<LiteAvCatalog>() {
        @Override
        public LiteAvCatalog createFromParcel(Parcel in) {
            return new LiteAvCatalog(in);
        }

        @Override
        public LiteAvCatalog[] newArray(int size) {
            return new LiteAvCatalog[size];
        }
    };
}
