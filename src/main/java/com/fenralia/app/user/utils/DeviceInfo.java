/*
 * Lazily builds a single instance from the application context and keeps it for the life of the
 * process. Every value, including the network type, is therefore a snapshot from the first call.
 * The constructor reads the package version, device id, screen size class and connection. It then
 * copies the values the server needs into one Device4SeverInfo.
 */
package com.fenralia.app.user.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.utils.DeviceUtils;

/**
 * What the app tells its servers about the device: one instance per process, built on first use.
 */
public class DeviceInfo {
    private static DeviceInfo mDeviceInfo;

    /** "wifi", "mobile" or "none" at the time the instance was built. */
    public String netProtocol;
    /**
     * This field is public and mutable. system_version is copied once in the constructor and does
     * not follow later changes here.
     */
    public String osVersion = Build.VERSION.RELEASE;
    private final String appVersionName;
    private final String mobileIMEI;
    private final boolean pad;
    private final Device4SeverInfo device4SeverInfo = new Device4SeverInfo();

    /** Device fields sent with account and upload requests. */
    public static class Device4SeverInfo {
        public String device_flag;
        public String device_model;
        public String device_type = "android";
        public String system_name = "Android";
        public String system_version;
        public String app_version;
    }

    public static synchronized DeviceInfo getDeviceInfo(Context context) {
        // Keeps the application context, so the cached instance holds no activity. Being
        // synchronized, two first calls still build only one instance.
        if (mDeviceInfo == null) mDeviceInfo = new DeviceInfo(context.getApplicationContext());
        return mDeviceInfo;
    }

    private DeviceInfo(Context context) {
        String version = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A failed lookup or a missing versionName leaves an empty string, never null.
            version = pi.versionName == null ? "" : pi.versionName;
        } catch (Exception ignored) {
        }
        appVersionName = version;
        // The device id stands in for the IMEI, which apps may no longer read.
        mobileIMEI = DeviceUtils.getUuid(context, false);
        // Masks the size bits of screenLayout. Large and xlarge both count as a pad, and normal
        // and small do not.
        pad = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, gives "none". A connection that is not
        // Wi-Fi, such as Ethernet, reports "mobile".
        netProtocol = info == null || !info.isConnected() ? "none"
                : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        device4SeverInfo.device_flag = mobileIMEI;
        device4SeverInfo.device_model = DeviceUtils.getBuildBrandModel();
        device4SeverInfo.system_version = osVersion;
        device4SeverInfo.app_version = appVersionName;
    }

    /**
     * Returns the shared object itself, so a change made by one caller is seen by every later
     * caller.
     */
    public Device4SeverInfo getDeviceInfo4Server() {
        return device4SeverInfo;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getMobileIMEI() {
        return mobileIMEI;
    }

    public boolean isPad() {
        return pad;
    }
}
