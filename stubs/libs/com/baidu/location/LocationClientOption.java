// Stand-in for the Baidu location SDK: request settings (kept; the stand-in client reads none
// but the coordinate type, which it does not convert).
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private String coorType = "gcj02";
    private int scanSpan;
    private boolean needAddress, openGps, ignoreKillProcess = true, enableBeidouMode, needNewVersionRgc,
            ignoreCacheException = true, needLocationPoiList;

    public LocationMode getLocationMode() { return locationMode; }
    public void setLocationMode(LocationMode m) { locationMode = m; }
    public String getCoorType() { return coorType; }
    public void setCoorType(String t) { coorType = t; }
    public int getScanSpan() { return scanSpan; }
    public void setScanSpan(int millis) { scanSpan = millis; }
    public boolean isNeedAddress() { return needAddress; }
    public void setNeedAddress(boolean b) { needAddress = b; }
    public void setIsNeedAddress(boolean b) { needAddress = b; }
    public boolean isOpenGps() { return openGps; }
    public boolean getOpenGps() { return openGps; }
    public void setOpenGps(boolean b) { openGps = b; }
    public boolean isIgnoreKillProcess() { return ignoreKillProcess; }
    public void setIgnoreKillProcess(boolean b) { ignoreKillProcess = b; }
    public boolean isEnableBeidouMode() { return enableBeidouMode; }
    public void setEnableBeidouMode(boolean b) { enableBeidouMode = b; }
    public void setNeedNewVersionRgc(boolean b) { needNewVersionRgc = b; }
    public void SetIgnoreCacheException(boolean b) { ignoreCacheException = b; }
    public void setIsNeedLocationPoiList(boolean b) { needLocationPoiList = b; }
}
