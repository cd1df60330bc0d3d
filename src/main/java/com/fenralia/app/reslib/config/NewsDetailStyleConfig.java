/*
 * Builds the detail page's style from a JSON object through parse, or from built-in values through
 * initDefault. parse starts from a fresh instance, so any key the JSON lacks keeps the field's
 * initial value. That means no buttons, an empty ShowIcon and the top bar shown.
 */
package com.fenralia.app.reslib.config;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashSet;

/**
 * 详情页样式配置（api/configuration 的 newsDetailConfig）：show 为底栏要显示的按钮键（comment_button、
 * comment_box、share_button、collection_button、good_button...），show_icon 为各按钮的自定义图标，
 * show_top_bar 为 0 时详情页不显示顶栏。
 */
public class NewsDetailStyleConfig {
    /**
     * Insertion-ordered and free of duplicates: a key listed twice in show appears once, at its
     * first position.
     */
    public LinkedHashSet<String> linkedHashSet = new LinkedHashSet<>();
    public ShowIcon showIcon = new ShowIcon();
    public boolean showTopBar = true;

    public static NewsDetailStyleConfig parse(JSONObject json) {
        NewsDetailStyleConfig config = new NewsDetailStyleConfig();
        JSONArray show = json.optJSONArray("show");
        // Without a show array the set stays empty, so no bottom-bar button key is listed.
        if (show != null) {
            for (int i = 0; i < show.length(); i++) {
                config.linkedHashSet.add(show.optString(i));
            }
        }
        JSONObject icon = json.optJSONObject("show_icon");
        if (icon != null) {
            // The icon object is turned back into text and handed to fastjson, which fills
            // ShowIcon's public fields by matching key names.
            config.showIcon = JSON.parseObject(icon.toString(), ShowIcon.class);
        }
        // A missing key counts as 1, so only an explicit 0 hides the top bar. For example, a value
        // of 2 still shows it.
        config.showTopBar = json.optInt("show_top_bar", 1) != 0;
        return config;
    }

    /** With no server config: every bottom-bar button, the local icons, the top bar shown. */
    public void initDefault() {
        // Cleared first so that calling this after parse replaces the server's list instead of
        // merging with it. The set keeps the add order below.
        linkedHashSet.clear();
        linkedHashSet.add("comment_box");
        linkedHashSet.add("comment_button");
        linkedHashSet.add("collection_button");
        linkedHashSet.add("share_button");
        linkedHashSet.add("good_button");
        showIcon = new ShowIcon();
        showTopBar = true;
    }

    public LinkedHashSet<String> getLinkedHashSet() { return linkedHashSet; }

    public ShowIcon getShowIcon() { return showIcon; }

    public boolean isShowTopBar() { return showTopBar; }

    /**
     * Icon addresses by button and state: un_ fields for the inactive look, on_ fields for the
     * active one. A field stays null when the server sends no such key.
     */
    public static class ShowIcon {
        public String comment_button_un_icon;
        public String share_button_un_icon;
        public String collection_button_un_icon;
        public String collection_button_on_icon;
        public String good_button_un_icon;
        public String good_button_on_icon;
    }
}
