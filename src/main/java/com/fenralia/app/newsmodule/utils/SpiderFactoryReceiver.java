package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.news.BaseMessageReciver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of the self-media (spider) service: state and message, and for api/spider/auth the user's
 * access token ({"state":true,"data":{"access_token":"..."}}).
 */
public class SpiderFactoryReceiver extends BaseMessageReciver {
    public String access_token;

    @Override
    public void readFromJson(JSONObject json) throws JSONException {
        super.readFromJson(json);
        JSONObject data = json.optJSONObject("data");
        if (state && data != null) access_token = data.optString("access_token");
    }
}
