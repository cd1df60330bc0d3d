/*
 * Turns JSON array text into lists with Gson. gson() returns one shared instance, created when the
 * holder class is first initialized. The other helpers make their own Gson. Blank or null input
 * gives null for getListFromJsonStr and getListFromJson. getListFromJsonS returns null on any
 * parse failure. safeJSONOptString maps a missing or JSON-null key to "".
 */
package com.elrevan.daily.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * GsonUtil 解析json数据
 */
public class GsonUtil {
    /**
     * The JVM initializes this nested class only on the first gson() call, so the instance is
     * created lazily and once.
     */
    private static class InstanceHodler {
        private static Gson gson = new Gson();
    }

    public static Gson gson() {
        return InstanceHodler.gson;
    }

    /**
     * 将json字符串集合 转换成对应的集合
     *
     * @param jsonString json字符串集合
     * @param clazz      类
     * @param <T>        集合Bean类
     * @return 集合 <T>
     */
    public static <T> List<T> getListFromJsonS(String jsonString, Class<T[]> clazz) {
        List<T> tList;
        try {
            T[] array = new Gson().fromJson(jsonString, clazz);
            // Arrays.asList returns a fixed-size list backed by the array. A null or empty input
            // makes Gson return null; asList then throws, and the catch returns null.
            tList = Arrays.asList(array);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return tList;
    }

    public static <T> List<T> str2List(String str, Class<T> clz) {
        // Builds the runtime type List<clz> so Gson can create elements of the right class.
        Type type = TypeToken.getParameterized(List.class, clz).getType();
        return gson().fromJson(str, type);
    }

    public static <T> List<T> getListFromJsonStr(String json, Class<T> clazz) {
        if (CheckUtils.isEmptyStr(json)) return null;

        Gson gson = new Gson();
        List<T> ts = new ArrayList<>();
        // Input that is not a JSON array makes getAsJsonArray throw, and nothing here catches it.
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (final JsonElement elem : array) {
            ts.add(gson.fromJson(elem, clazz));
        }
        return ts;

    }

    public static <T> ArrayList<T> getListFromJson(String str, Class<T> clazz) {
        if (CheckUtils.isEmptyStr(str)) return null;

        Gson gson = new Gson();
        ArrayList<T> mArrayList = new ArrayList<T>();
        JsonArray jsonArray = new JsonParser().parse(str).getAsJsonArray();
        for (final JsonElement elem : jsonArray) {
            mArrayList.add(gson.fromJson(elem, clazz));
        }
        return mArrayList;
    }

    private static String safeJSONOptString(JSONObject jo, final String key) {
        Object obj = jo.opt(key);
        // Checked first because org.json's optString renders JSONObject.NULL as the text "null".
        if (obj == null || JSONObject.NULL.equals(obj))
            return "";
        return jo.optString(key);
    }

}
