// Stand-in for the Baidu map SDK: answer of a point -> address search.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    private String address;
    private int cityCode;
    private final List<PoiInfo> poiList = new ArrayList<>();

    public String getAddress() { return address; }
    public int getCityCode() { return cityCode; }
    public List<PoiInfo> getPoiList() { return poiList; }
}
