package com.fenralia.app.newsmodule.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where a video was left: the date of the last viewing and the position (ms). Kept as JSON text in
 * the read record's article (extendField).
 */
public class VideoPlayHistory {
    public String date;
    public long time;

    /** The history stored in text; an empty history (time 0) when text holds none. */
    public static VideoPlayHistory parse(String text) {
        VideoPlayHistory history = new VideoPlayHistory();
        try {
            JSONObject json = new JSONObject(text);
            history.date = json.optString("date", null);
            history.time = json.optLong("time", 0);
        } catch (JSONException | NullPointerException e) {
            // not a stored history
        }
        return history;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("date", date);
            json.put("time", time);
        } catch (JSONException e) {
            // keys are fixed strings
        }
        return json.toString();
    }
}
