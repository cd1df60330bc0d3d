// Stand-in for the NetEase Yidun WatchMan (device risk) SDK: its settings.
package com.netease.mobsec;

public class WatchManConf {
    private boolean collectApk, collectSensor;

    public boolean isCollectApk() { return collectApk; }
    public void setCollectApk(boolean b) { collectApk = b; }
    public boolean isCollectSensor() { return collectSensor; }
    public void setCollectSensor(boolean b) { collectSensor = b; }
}
