/*
 * Picks the play-address array from a video JSON object: the first non-empty of tsAddress,
 * mp4Address, vodAddress, ANDROID and PC, in that order. It returns null when every one is missing
 * or empty; optJSONArray reads a missing key or a non-array value as null.
 */
package com.fenralia.app.newsmodule.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoAddressGet {

    public static JSONArray getAddress(JSONObject obj) {
        JSONArray mp4Address = obj.optJSONArray("mp4Address");
        JSONArray tsAddress = obj.optJSONArray("tsAddress");
        JSONArray vodAddress = obj.optJSONArray("vodAddress");
        JSONArray androidAddress = obj.optJSONArray("ANDROID");
        JSONArray PCAddress = obj.optJSONArray("PC");

        if (tsAddress != null && tsAddress.length() > 0) {
            return tsAddress;
        } else if (mp4Address != null && mp4Address.length() > 0) {
            return mp4Address;
        } else if (vodAddress != null && vodAddress.length() > 0) {
            return vodAddress;
        } else if (androidAddress != null && androidAddress.length() > 0) {
            return androidAddress;
        } else if (PCAddress != null && PCAddress.length() > 0) {
            return PCAddress;
        }

        return null;
    }
}
