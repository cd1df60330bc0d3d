// Stand-in for the Baidu map SDK: download state of an offline city.
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
    public int cityID, status, ratio;
    public String cityName;
    public boolean update;
}
