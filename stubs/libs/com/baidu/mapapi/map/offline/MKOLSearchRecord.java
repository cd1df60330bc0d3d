// Stand-in for the Baidu map SDK: an offline-map city record.
package com.baidu.mapapi.map.offline;

public class MKOLSearchRecord {
    public int cityID, cityType;
    public String cityName;
    public long dataSize;
}
