package com.fenralia.app.newsmodule.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenralia.app.model.news.BaseMessageReciver;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;

/**
 * The news lists' offline copy: the last JSON answer of each navigate, kept under the navigate id
 * in the MMKV store named by {@link CacheDataKt#Cache}, and read back as the list's reciver.
 */
public class CacheData {

    private static MMKV store() {
        return MMKV.mmkvWithID(CacheDataKt.Cache);
    }

    public static void saveData(Context context, String navId, String json) {
        store().encode(navId, json);
    }

    public static String readData(Context context, String navId) {
        return store().decodeString(navId, null);
    }

    /** null when nothing is kept for the id or the kept text no longer parses. */
    public static <T extends BaseMessageReciver> T readData(Context context, String navId, Class<T> javaClass) {
        String json = readData(context, navId);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            T data = javaClass.newInstance();
            data.readFromJson(new JSONObject(json));
            return data;
        } catch (Exception e) {
            Log.w("CacheData", "cache of " + navId + " unreadable: " + e);
            return null;
        }
    }
}
