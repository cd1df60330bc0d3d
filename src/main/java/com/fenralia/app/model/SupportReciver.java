package com.fenralia.app.model;

import com.fenralia.app.model.news.BaseMessageReciver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of api/content/support (GET): whether the user has liked the content, isSupport 1 for
 * yes. A missing isSupport is a parse error.
 */
public class SupportReciver extends BaseMessageReciver {
    public int isSupport;

    @Override
    public void readFromJson(JSONObject jsonObject) throws JSONException {
        super.readFromJson(jsonObject);
        isSupport = jsonObject.getInt("isSupport");
    }
}
