/*
 * Gathers brand, model, OS release and device id into an insertion-ordered map, then writes each
 * entry to the ty_sp preferences under a prefixed key: "model" is saved as SP_device_model.
 */
package com.ty.sdk.utils;

import android.content.Context;
import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 设备信息快照（品牌、型号、系统版本）的读取与保存（ty_sp 中 SP_device_*）。
 */
public class ClientInfoUtils {

    public static Map<String, String> loadDeviceInfo(Context context) {
        Map<String, String> info = new LinkedHashMap<>();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("os_version", Build.VERSION.RELEASE);
        // The id comes from DeviceIdUtils, which may write a generated UUID on first use.
        info.put("device_id", DeviceIdUtils.getDeviceId(context));
        return info;
    }

    public static void saveDeviceInfo(Map<String, String> info, Context context) {
        for (Map.Entry<String, String> entry : info.entrySet()) {
            SpUtils.put(context, "ty_sp", "SP_device_" + entry.getKey(), entry.getValue());
        }
    }
}
