/*
 * Turns one image's three fields into a JSONObject through toJsonObject.
 */
package com.fenralia.app.newsmodule.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 正文网页里的一张图：地址、说明、是否包在链接（a 标签）里。toJsonObject 给出组图数据的一项 {src, info}。
 */
public class JSImgItem {

    public String src;
    public String info;
    public boolean hasATag;

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            // Null src or info become empty strings; a failing put leaves the object partly filled
            // rather than throwing.
            json.put("src", src == null ? "" : src);
            json.put("info", info == null ? "" : info);
            json.put("hasATag", hasATag);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
