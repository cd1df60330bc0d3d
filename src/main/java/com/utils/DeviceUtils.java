package com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device facts: a stable per-install id, brand and model, operator, and the build flavour
 * switches of the app (string resources is_cus / is_ah, "1" when on).
 */
public class DeviceUtils {
    private static final String PREFS = "device_utils";
    private static final String KEY_UUID = "uuid";

    /** Customer flavour: switches players and editors to the customer's variants. */
    public static boolean isCus(Context context) {
        return flag(context, "is_cus");
    }

    public static boolean isAH(Context context) {
        return flag(context, "is_ah");
    }

    private static boolean flag(Context context, String name) {
        if (context == null) return false;
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id != 0 && "1".equals(context.getResources().getString(id));
    }

    /**
     * The id of this install: made once and kept in preferences; renew makes and keeps a new one.
     */
    public static synchronized String getUuid(Context context, boolean renew) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, null);
        if (renew || TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    public static String getBuildBrandModel() {
        return Build.BRAND + " " + Build.MODEL;
    }

    public static String getNetworkOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getNetworkOperatorName();
    }
}
