/*
 * Keeps the whole response body together with its state and message fields; a missing state reads
 * as false and a missing message as an empty string. The headers arrive separately through
 * responseHeader.
 */
package com.fenralia.app.assembly.common;

import com.fenralia.app.assembly.interfaces.IJsonParsable;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最简单的接口结果：state、message 与整个返回体（orginData），调用方自己读 data。
 */
public class BaseIJsonParseable implements IJsonParsable {
    public boolean state;
    public String message;
    public JSONObject orginData;
    public Header[] headers;

    @Override
    public void readFromJson(JSONObject jsonObject) throws JSONException {
        orginData = jsonObject;
        state = jsonObject.optBoolean("state", false);
        message = jsonObject.optString("message");
    }

    @Override
    public void responseHeader(Header[] headers) {
        this.headers = headers;
    }
}
