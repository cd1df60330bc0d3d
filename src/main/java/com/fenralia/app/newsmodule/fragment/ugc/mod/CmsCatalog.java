package com.fenralia.app.newsmodule.fragment.ugc.mod;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A short video catalog (topic) of the content system: its id and name. Passed between screens
 * as the Parcelable extra "CMS_CATALOG".
 */
public class CmsCatalog implements Parcelable {
    private String id;
    private String name;

    public CmsCatalog() {
    }

    protected CmsCatalog(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CmsCatalog> CREATOR = new Creator<CmsCatalog>() {
        @Override
        public CmsCatalog createFromParcel(Parcel in) {
            return new CmsCatalog(in);
        }

        @Override
        public CmsCatalog[] newArray(int size) {
            return new CmsCatalog[size];
        }
    };
}
