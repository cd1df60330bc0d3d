/*
 * Reads the read-count answer on top of the base message fields, taking the count and increment
 * from the data object when it is present.
 */
package com.fenralia.app.model.news;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读统计接口（api/content/read）的结果：阅读数与本次虚拟增量。
 */
public class ReadDataReciver extends BaseMessageReciver {
    /** 阅读数 */
    public long reads;
    /** 本次阅读的虚拟增量 */
    public long virtualIncrement;

    @Override
    public void readFromJson(JSONObject jsonObject) throws JSONException {
        super.readFromJson(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            // Falls back to the current value, so a missing reads key keeps the earlier count
            // instead of zeroing it.
            reads = data.optLong("reads", reads);
            // Unlike reads, a missing increment resets to 0.
            virtualIncrement = data.optLong("virtual_increment", 0);
        }
    }
}
