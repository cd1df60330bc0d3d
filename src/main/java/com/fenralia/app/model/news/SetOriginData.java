package com.fenralia.app.model.news;

import org.json.JSONObject;

/**
 * A parsed server answer that also keeps the JSON object it was parsed from.
 */
public interface SetOriginData {
    void setOriginData(JSONObject originData);
}
