package com.fenralia.app.newsmodule.model;

import org.json.JSONObject;

/**
 * One video of the small-video component (component 13): its poster, title and play address, and
 * whether it is the one chosen in the strip.
 */
public class SmallVideo {
    public String title;
    /** The poster image. */
    public String icon;
    /** The play address. */
    public String url;
    /** True for the video currently chosen (its title is highlighted). */
    public boolean isChoce;

    /** Reads one "element" entry; missing keys give empty strings. */
    public void resolJson(JSONObject json) {
        title = json.optString("title");
        icon = json.optString("icon");
        url = json.optString("url");
    }
}
