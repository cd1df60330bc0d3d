/*
 * Wraps one private SharedPreferences file with typed getters and setters; the setters write
 * through apply, so a value can be read back at once while the disk write finishes later.
 */
package com.fenralia.app.assembly.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用本地开关与配置（一个 SharedPreferences 文件）：如 "SUB_"/"FOLLOW_"+用户id 标记该用户已选过订阅/关注。
 */
public class ConfiguRation {
    private static final String NAME = "appfac_configuration";
    private final SharedPreferences preferences;

    public ConfiguRation(Context context) {
        // Using the application context keeps this object from holding on to an Activity.
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public boolean getShardBoolean(String key, boolean defValue) {
        // Throws ClassCastException if the key was stored with a non-boolean type.
        return preferences.getBoolean(key, defValue);
    }

    public void shardBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void shardString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void shardLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void shardInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
