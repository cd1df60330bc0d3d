package com.fenralia.app.model.news;

import org.json.JSONObject;

/**
 * A parsed result that is handed the JSON object it was parsed from
 * (see TransUtils.fastJSonTransformByWriteOriginData).
 */
public interface SetOriginData {

    void setOriginData(JSONObject originData);
}
