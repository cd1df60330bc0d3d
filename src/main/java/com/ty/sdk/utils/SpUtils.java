/*
 * Thin helpers over SharedPreferences. put and get pick the typed accessor from the runtime type
 * of the value or default, so a value must be read back with a default of the same type. Global
 * variables are a string map kept as one JSON string under a key of ty_sp and rewritten whole on
 * each change.
 */
package com.ty.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import org.json.JSONObject;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * SharedPreferences 读写（值按默认值的类型存取）、全局变量表（JSON 存在一个键里）、本机 IP、应用名。
 */
public class SpUtils {

    /**
     * Result callback for fetchClientIp, called once on the caller's thread.
     */
    public interface Callback2<T> {
        void onResult(T result);
    }

    private static SharedPreferences sp(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = sp(context, file).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as text; a Double 1.5 becomes "1.5" and must be read back
            // with a String default.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply writes in the background and returns at once.
        editor.apply();
    }

    public static Object get(Context context, String file, String key, Object defaultValue) {
        SharedPreferences sp = sp(context, file);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A String or null default reads a string; SharedPreferences throws ClassCastException
        // when the key holds another type.
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    public static void putGlobalVariable(Context context, String name, String key, Object value) {
        // The class lock turns read, change and write of the JSON map into one step, so two
        // concurrent calls cannot drop each other's entry; commit finishes writing before the lock
        // is released.
        synchronized (SpUtils.class) {
            Map<String, String> map = getMap(context, name);
            // null is stored as an empty string.
            map.put(key, value == null ? "" : String.valueOf(value));
            sp(context, "ty_sp").edit().putString(name, new JSONObject(map).toString()).commit();
        }
    }

    public static Map<String, String> getMap(Context context, String name) {
        Map<String, String> map = new HashMap<>();
        try {
            // A missing key parses as "{}" and yields an empty map; unparsable text also leaves
            // the map empty.
            JSONObject json = new JSONObject(sp(context, "ty_sp").getString(name, "{}"));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                // optString returns non-string JSON values as their text.
                map.put(k, json.optString(k));
            }
        } catch (Exception ignored) {
        }
        return map;
    }

    /**
     * 本机（非回环）IPv4 地址，没有时为空串。
     */
    public static void fetchClientIp(Callback2<String> callback) {
        String ip = "";
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        // Keeps overwriting, so with several interfaces the last non-loopback IPv4
                        // address found wins.
                        ip = address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        callback.onResult(ip);
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }
}
