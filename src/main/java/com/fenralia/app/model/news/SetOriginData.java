package com.fenralia.app.model.news;

import org.json.JSONObject;

/**
 * A bean that keeps the JSON object it was parsed from (TransUtils.fastJSonTransformByWriteOriginData).
 */
public interface SetOriginData {
    void setOriginData(JSONObject originData);
}
