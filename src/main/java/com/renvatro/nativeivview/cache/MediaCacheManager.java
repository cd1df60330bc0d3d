/*
 * Reads and writes four kinds of saved state through PrefsHelper: two single strings, and two
 * string sets kept as JSON arrays under their own keys. isSubmitted and isUnzipped decode the
 * whole array on each call. markSubmitted and markUnzipped append a value only when it is absent,
 * so they never add a duplicate.
 */
package com.renvatro.nativeivview.cache;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvatro.nativeivview.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * What the interactive view keeps between plays, in PrefsHelper's file: the device's viewer id,
 * the last play code, the submitted forms (event ids) and the unpacked archives (protocol URLs).
 */
public class MediaCacheManager {

    public static String getDeviceId(Context context) {
        return PrefsHelper.getString(context, PrefsHelper.VIEWER_ID_KEY);
    }

    public static void saveDeviceId(Context context, String deviceId) {
        PrefsHelper.putString(context, PrefsHelper.VIEWER_ID_KEY, deviceId);
    }

    public static String getLastUniqCode(Context context) {
        return PrefsHelper.getString(context, PrefsHelper.PLAY_UNIQCODE_KEY);
    }

    public static void saveLastUniqCode(Context context, String uniqCode) {
        PrefsHelper.putString(context, PrefsHelper.PLAY_UNIQCODE_KEY, uniqCode);
    }

    public static boolean isSubmitted(Context context, String eventId) {
        return readList(context, PrefsHelper.POST_FORMS_LIST_KEY).contains(eventId);
    }

    public static void markSubmitted(Context context, String eventId) {
        addToList(context, PrefsHelper.POST_FORMS_LIST_KEY, eventId);
    }

    public static boolean isUnzipped(Context context, String url) {
        return readList(context, PrefsHelper.UNZIP_LIST_KEY).contains(url);
    }

    public static void markUnzipped(Context context, String url) {
        addToList(context, PrefsHelper.UNZIP_LIST_KEY, url);
    }

    private static List<String> readList(Context context, String key) {
        String json = PrefsHelper.getString(context, key);
        // When PrefsHelper gives null, the list starts empty; for example, the first markUnzipped
        // call starts from [] and saves a one-element array.
        List<String> list = json == null ? null
                : new Gson().<List<String>>fromJson(json, new TypeToken<List<String>>() {}.getType());
        return list == null ? new ArrayList<String>() : list;
    }

    /**
     * synchronized so that two adds in this process cannot both read the old array and lose one
     * value; it only guards writers that go through this class.
     */
    private static synchronized void addToList(Context context, String key, String value) {
        List<String> list = readList(context, key);
        if (!list.contains(value)) {
            list.add(value);
            PrefsHelper.putString(context, key, new Gson().toJson(list));
        }
    }
}
