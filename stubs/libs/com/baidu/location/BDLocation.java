// Stand-in for the Baidu location SDK: one location result (locType 61 = GPS fix, 161 = network
// fix, 62 = no basis for a fix).
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {
    public static final int TypeGpsLocation = 61, TypeCriteriaException = 62, TypeNetWorkLocation = 161;
    private int locType = TypeCriteriaException;
    private double latitude = 4.9E-324, longitude = 4.9E-324;
    private Address address = new Address();
    private List<Poi> poiList = new ArrayList<>();

    public int getLocType() { return locType; }
    public void setLocType(int t) { locType = t; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double v) { latitude = v; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double v) { longitude = v; }
    public Address getAddress() { return address; }
    public void setAddress(Address a) { address = a == null ? new Address() : a; }
    public List<Poi> getPoiList() { return poiList; }
    public void setPoiList(List<Poi> l) { poiList = l; }
    public String getAddrStr() { return address.address; }
    public String getCountry() { return address.country; }
    public String getCountryCode() { return address.countryCode; }
    public String getProvince() { return address.province; }
    public String getCity() { return address.city; }
    public String getCityCode() { return address.cityCode; }
    public String getDistrict() { return address.district; }
    public String getTown() { return address.town; }
    public String getStreet() { return address.street; }
    public String getAdCode() { return address.adcode; }
}
