// Stand-in for the Baidu location SDK client: no device positioning. start() reports, on the main
// thread, a position fixed by a setting: the location set with setFixedLocation, else the system
// properties baidu.location.latitude / .longitude (and optional .city, .province, .district,
// .address). With neither, it reports locType 62 (no fix).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static volatile boolean agreePrivacy;
    private static volatile BDLocation fixedLocation;
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) { this.context = context; }

    public static void setAgreePrivacy(boolean agree) { agreePrivacy = agree; }

    /** The position every client reports from now on; null falls back to the system properties. */
    public static void setFixedLocation(BDLocation location) { fixedLocation = location; }

    public void registerLocationListener(BDLocationListener l) { if (l != null && !listeners.contains(l)) listeners.add(l); }

    public void unRegisterLocationListener(BDLocationListener l) { listeners.remove(l); }

    public LocationClientOption getLocOption() { return option; }

    public void setLocOption(LocationClientOption option) { this.option = option; }

    public boolean isStarted() { return started; }

    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!started) return;
            BDLocation loc = currentLocation();
            for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(loc);
        });
    }

    public void stop() { started = false; }

    static BDLocation currentLocation() {
        if (fixedLocation != null) return fixedLocation;
        BDLocation loc = new BDLocation();
        String lat = System.getProperty("baidu.location.latitude"), lng = System.getProperty("baidu.location.longitude");
        if (lat == null || lng == null) return loc;
        try {
            loc.setLatitude(Double.parseDouble(lat));
            loc.setLongitude(Double.parseDouble(lng));
        } catch (NumberFormatException e) {
            return loc;
        }
        loc.setLocType(BDLocation.TypeGpsLocation);
        Address a = loc.getAddress();
        a.city = System.getProperty("baidu.location.city");
        a.province = System.getProperty("baidu.location.province");
        a.district = System.getProperty("baidu.location.district");
        a.address = System.getProperty("baidu.location.address");
        return loc;
    }
}
