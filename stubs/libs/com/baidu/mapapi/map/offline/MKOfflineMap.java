// Stand-in for the Baidu map SDK: offline map packages are not served. The city lists are
// empty, no city has download info, and downloads do not start.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOfflineMap {
    private MKOfflineMapListener listener;

    public boolean init(MKOfflineMapListener listener) { this.listener = listener; return true; }

    public void destroy() { listener = null; }

    public ArrayList<MKOLSearchRecord> getHotCityList() { return new ArrayList<>(); }

    public ArrayList<MKOLSearchRecord> getOfflineCityList() { return new ArrayList<>(); }

    public MKOLUpdateElement getUpdateInfo(int cityId) { return null; }

    public boolean start(int cityId) { return false; }

    public boolean update(int cityId) { return false; }

    public boolean pause(int cityId) { return false; }

    public boolean remove(int cityId) { return false; }
}
