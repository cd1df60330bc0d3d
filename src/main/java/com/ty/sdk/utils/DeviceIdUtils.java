/*
 * Tries ANDROID_ID first, and touches the ty_sp preferences only when that read fails or comes
 * back empty.
 */
package com.ty.sdk.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识：ANDROID_ID 的 MD5，取不到时为一次生成并保存的随机 UUID。
 */
public class DeviceIdUtils {

    public static String getDeviceId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        if (!TextUtils.isEmpty(androidId)) {
            // The result is 32 lowercase hex characters.
            return SignUtils.sign(androidId).toLowerCase();
        }
        String saved = (String) SpUtils.get(context, "ty_sp", "SP_uuid", "");
        if (TextUtils.isEmpty(saved)) {
            // 32 hex characters without hyphens; storing it makes later calls return the same
            // value.
            saved = UUID.randomUUID().toString().replace("-", "");
            SpUtils.put(context, "ty_sp", "SP_uuid", saved);
        }
        return saved;
    }
}
