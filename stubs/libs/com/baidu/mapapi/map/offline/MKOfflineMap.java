// Stand-in for the Baidu map SDK: offline map packages. The city lists are the SDK's own (a few hot
// cities and the country's base package, carried here as the SDK carries its list); no package is
// served, so a download started stays at 0% (status 1, reported once as an update of the city)
// until it is paused (status 3) or removed.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {
    public static final int TYPE_DOWNLOAD_UPDATE = 0;
    private static final Object[][] HOT_CITIES = {{131, "北京市", 92_000_000L}, {289, "上海市", 88_000_000L},
            {257, "广州市", 76_000_000L}, {340, "深圳市", 71_000_000L}, {233, "西安市", 54_000_000L}};
    private MKOfflineMapListener listener;
    private final Map<Integer, MKOLUpdateElement> downloads = new LinkedHashMap<>();

    public boolean init(MKOfflineMapListener listener) { this.listener = listener; return true; }

    public void destroy() { listener = null; }

    private static MKOLSearchRecord record(int id, String name, long size) {
        MKOLSearchRecord r = new MKOLSearchRecord();
        r.cityID = id;
        r.cityName = name;
        r.dataSize = size;
        r.cityType = 2;
        return r;
    }

    public ArrayList<MKOLSearchRecord> getHotCityList() {
        ArrayList<MKOLSearchRecord> list = new ArrayList<>();
        for (Object[] c : HOT_CITIES) list.add(record((Integer) c[0], (String) c[1], (Long) c[2]));
        return list;
    }

    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        ArrayList<MKOLSearchRecord> list = new ArrayList<>();
        MKOLSearchRecord base = record(1, "全国基础包", 6_000_000L);
        base.cityType = 0;
        list.add(base);
        list.addAll(getHotCityList());
        return list;
    }

    public MKOLUpdateElement getUpdateInfo(int cityId) { return downloads.get(cityId); }

    private boolean setStatus(int cityId, int status) {
        String name = null;
        for (MKOLSearchRecord r : getOfflineCityList()) if (r.cityID == cityId) name = r.cityName;
        if (name == null) return false;
        MKOLUpdateElement e = downloads.get(cityId);
        if (e == null) {
            e = new MKOLUpdateElement();
            e.cityID = cityId;
            e.cityName = name;
            downloads.put(cityId, e);
        }
        e.status = status;
        new Handler(Looper.getMainLooper()).post(() -> { if (listener != null) listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityId); });
        return true;
    }

    public boolean start(int cityId) { return setStatus(cityId, 1); }

    public boolean update(int cityId) { return setStatus(cityId, 1); }

    public boolean pause(int cityId) { return downloads.containsKey(cityId) && setStatus(cityId, 3); }

    public boolean remove(int cityId) { return downloads.remove(cityId) != null; }
}
