// Stand-in for the Baidu map SDK: a place (Parcelable).
package com.baidu.mapapi.search.core;

import android.os.Parcel;
import android.os.Parcelable;
import com.baidu.mapapi.model.LatLng;

public class PoiInfo implements Parcelable {
    public String uid, name, address, city;
    public LatLng location;

    public PoiInfo() { }

    protected PoiInfo(Parcel in) {
        uid = in.readString(); name = in.readString(); address = in.readString(); city = in.readString();
        location = in.readParcelable(LatLng.class.getClassLoader());
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid); dest.writeString(name); dest.writeString(address); dest.writeString(city);
        dest.writeParcelable(location, flags);
    }

    @Override public int describeContents() { return 0; }

    public static final Creator<PoiInfo> CREATOR = new Creator<PoiInfo>() {
        @Override public PoiInfo createFromParcel(Parcel in) { return new PoiInfo(in); }
        @Override public PoiInfo[] newArray(int size) { return new PoiInfo[size]; }
    };
}
