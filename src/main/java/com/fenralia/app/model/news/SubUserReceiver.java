/*
 * Parses the subscription page answer into a state, a message and the raw data text, and takes the
 * authorization value from the response headers.
 */
package com.fenralia.app.model.news;

import com.fenralia.app.assembly.interfaces.IJsonParsable;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区用户订阅分页（community/communityUser/client/findPage）的返回：{"state":200,"data":{...}}；
 * 响应头 authorization_spider 为社区授权 id。
 */
public class SubUserReceiver implements IJsonParsable {
    public int state;
    public String message;
    /** data 节点原文，交给订阅面板 */
    public String data;
    public String authorization_spider;

    @Override
    public void readFromJson(JSONObject jsonObject) throws JSONException {
        // Uses state, falls back to code, and gives 0 when neither key is present.
        state = jsonObject.optInt("state", jsonObject.optInt("code"));
        message = jsonObject.optString("message");
        // data may be an object, an array or a plain value; toString keeps its JSON text, and a
        // JSON null gives the text "null".
        Object d = jsonObject.opt("data");
        data = d == null ? null : d.toString();
    }

    @Override
    public void responseHeader(Header[] headers) {
        if (headers == null) {
            return;
        }
        for (Header header : headers) {
            // Header names are matched without regard to case; if several headers match, the last
            // one wins.
            if ("authorization_spider".equalsIgnoreCase(header.getName())) {
                authorization_spider = header.getValue();
            }
        }
    }
}
