/*
 * Reads and writes strings in one private SharedPreferences file named by CONFIG_NAME; the key
 * constants name the entries other code stores there.
 */
package com.renvatro.nativeivview.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    /**
     * These are public and non-final, so reassigning one changes the file or key that every later
     * call uses.
     */
    public static String CONFIG_NAME = "ivsdk_config";
    public static String VIEWER_ID_KEY = "viewer_id";
    public static String POST_FORMS_LIST_KEY = "post_forms_list";
    public static String PLAY_UNIQCODE_KEY = "play_uniqcode";
    public static String UNZIP_LIST_KEY = "unzip_list";//待解压的列表

    public static String getString(Context context, String key) {
        return getStringOrDefault(context, key, null);
    }

    /**
     * Removes every key in the file. commit writes synchronously and returns whether the write
     * succeeded.
     */
    public static boolean clearPrefs(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        return editor.commit();
    }

    public static boolean putString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * Returns defaultString when the key is absent.
     */
    public static String getStringOrDefault(Context context, String key, String defaultString) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defaultString);
    }

}
