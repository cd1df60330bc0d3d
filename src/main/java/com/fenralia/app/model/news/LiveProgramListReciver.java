/*
 * Parses the day-by-day schedule. After the base envelope, each object in the data array becomes a
 * ProgramWeekItem with its week, date and title, and its programs are parsed by fastjson.
 */
package com.fenralia.app.model.news;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 直播/电台节目单（按天）：data 为每天一项 {week, date, title, program_list:[节目]}。
 */
public class LiveProgramListReciver extends BaseMessageReciver {

    public ArrayList<ProgramWeekItem> programListItems = new ArrayList<>();

    @Override
    public void readFromJson(JSONObject jsonObject) throws JSONException {
        super.readFromJson(jsonObject);
        // Reset before the checks, so a failed or empty answer leaves an empty list rather than
        // the previous one.
        programListItems = new ArrayList<>();
        JSONArray days = jsonObject.optJSONArray("data");
        if (!state || days == null) return;
        for (int i = 0; i < days.length(); i++) {
            JSONObject day = days.optJSONObject(i);
            // Entries in data that are not objects are skipped, so the result can have fewer days
            // than the array.
            if (day == null) continue;
            ProgramWeekItem item = new ProgramWeekItem();
            item.setWeek(day.optString("week"));
            item.setDate(day.optString("date"));
            item.setTitle(day.optString("title"));
            JSONArray programs = day.optJSONArray("program_list");
            // A day without program_list gets an empty list instead of null, so callers can
            // iterate it directly.
            item.programList = programs == null ? new ArrayList<>() : JSON.parseArray(programs.toString(), ProgramListItem.class);
            programListItems.add(item);
        }
    }

    /** 一天的节目单 */
    public static class ProgramWeekItem extends com.fenralia.app.newsmodule.model.ProgramWeekItem {
    }
}
