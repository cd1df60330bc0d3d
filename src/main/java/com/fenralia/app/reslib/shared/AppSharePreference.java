/*
 * Wraps Context.getSharedPreferences in MODE_PRIVATE, using the given name as the file, to read
 * all entries, write a map of entries, or clear the file. Writes and clears go through apply, so
 * they update memory at once and reach disk later.
 */
package com.fenralia.app.reslib.shared;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * 以名称为文件的 SharedPreferences：整组读取、写入（按值类型）、清空。
 */
public class AppSharePreference {

    /**
     * Returns every entry in the named file; a name with no stored entries gives an empty map.
     */
    public static Map<String, ?> getSharedData(String name, Context context) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getAll();
    }

    /**
     * Stores each value with the putter for its runtime type. A value of any other type, such as
     * Double, is stored as its String.valueOf text, so 1.5 is saved as "1.5" and reads back as a
     * String.
     */
    public static void saveData(String name, Map<String, ?> data, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, ?> e : data.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Boolean) {
                editor.putBoolean(e.getKey(), (Boolean) v);
            } else if (v instanceof Integer) {
                editor.putInt(e.getKey(), (Integer) v);
            } else if (v instanceof Long) {
                editor.putLong(e.getKey(), (Long) v);
            } else if (v instanceof Float) {
                editor.putFloat(e.getKey(), (Float) v);
            } else if (v instanceof Set) {
                @SuppressWarnings("unchecked")
                Set<String> set = (Set<String>) v;
                editor.putStringSet(e.getKey(), set);
            } else {
                // A null value goes to putString(key, null), which removes the key instead of
                // storing an empty value.
                editor.putString(e.getKey(), v == null ? null : String.valueOf(v));
            }
        }
        // Keys that are not in data keep their existing values; only the given keys are changed.
        editor.apply();
    }

    public static void clearShareData(String name, Context context) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
