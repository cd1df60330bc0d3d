package com.elrevan.daily.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Android获取Sharedpreferences数据的业务类。
 */
public class PreferenceUtils {
    /**
     * Every method reads and writes this one private file, so keys must be unique across all
     * callers. Types must match: reading a key with a getter of another type throws
     * ClassCastException.
     */
    private static final String  CONFIG_FILE_NAME = "config";

	/**
	 * 获取指定key的boolean数据。
	 * @param key 存储boolean数据使用的key
	 * @param defaultValue 默认返回的boolean默认数据
	 * @param context 上下文
	 * @return boolean 返回获取的boolean。
	 */
	public static boolean getBoolPreference(String key, boolean defaultValue, Context context) {
        SharedPreferences settings = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(key, defaultValue);
	}

	/**
	 * 保存指定key的boolean数据。
	 * @param key 存储boolean数据使用的key
	 * @param value 存储boolean默认数据
	 * @param context 上下文
	 */
	public static void saveBoolPreference(String key, boolean value, Context context) {
        SharedPreferences settings = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
        // apply updates the in-memory values at once and writes to disk in the background. A read
        // right after the call already sees the new value.
        editor.apply();
	}

	/**
	 * 保存指定key的String数据。
	 * @param key 存储String数据使用的key
	 * @param value 存储的String数据
	 * @param context 上下文
	 */
	public static void saveStringPreference(String key, String value, Context context) {
        SharedPreferences settings = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
        editor.apply();
	}

	/**
	 * 直接获取指定key的String数据。
	 * @param key 存储String数据使用的key
	 * @param defaultValue 默认String数据
	 * @param context 上下文
	 * @return String
	 */
	public static String getStringPreference(String key, String defaultValue, Context context) {
		SharedPreferences settings = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
		return settings.getString(key, defaultValue);
	}
	
	/**
	 * 保存指定key的int数据。
	 * @param key 存储int数据使用的key
	 * @param value 指定的int数据
	 * @param context 上下文
	 */
	public static void saveIntPreference(String key, int value, Context context) {
        SharedPreferences settings = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
        editor.apply();
	}

	/**
	 * 获取指定key的int数据。
	 * @param key 存储int数据使用的key
	 * @param defaultValue 默认int数据
	 * @param context 上下文
	 * @return int返回int类型数据
	 */
	public static int getIntPreference(String key, int defaultValue, Context context) {
		SharedPreferences settings = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
		return settings.getInt(key, defaultValue);
	}

	/**
	 * 直接获取指定key的boolean数据。
	 * 默认为false
	 * @param key 存储boolean数据使用的key
	 * @param context 上下文
	 * @return boolean 返回获取的boolean。
	 */
	public static boolean getBoolPreference(String key, Context context) {
        // Same as the three-argument form with a default of false.
        SharedPreferences settings = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(key, false);
	}

	/**
	 * Removing an absent key changes nothing.
	 */
	public static void removePreference(String key, Context context) {
        SharedPreferences settings = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(key);
        editor.apply();
	}
	
}
