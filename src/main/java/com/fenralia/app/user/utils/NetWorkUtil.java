/*
 * Every query reads the active network through one helper, so each answer describes the moment of
 * the call, and a missing service counts as no network. A switch groups mobile subtypes into
 * generations.
 */
package com.fenralia.app.user.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态：是否可用、是否 Wi-Fi、当前网络类型（wifi/2G/3G/4G/5G）、运营商名称。
 */
public class NetWorkUtil {

    private static NetworkInfo activeNetwork(Context context) {
        // Goes through the application context to get the service. A null manager yields null,
        // which each caller treats as not connected.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean IsNetWorkEnable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Requires a connected network, so one that is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isWifiAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * @return wifi、2G、3G、4G、5G，未连接时为 null，其他为 unknown
     */
    public static String getCurrentNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Returns null rather than a string when offline, so callers must check before using the
        // result.
        if (info == null || !info.isConnected()) {
            return null;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Reached only for non-Wi-Fi networks. A type without a mobile subtype, such as Ethernet,
        // or a subtype not listed here, such as TD-SCDMA, falls to "unknown".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "unknown";
        }
    }

    /**
     * 运营商名称（SIM 卡），取不到时为空串。
     */
    public static String getProvider(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // A missing service or a null name gives an empty string.
        String name = tm == null ? null : tm.getSimOperatorName();
        return name == null ? "" : name;
    }
}
