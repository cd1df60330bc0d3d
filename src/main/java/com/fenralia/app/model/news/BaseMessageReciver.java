package com.fenralia.app.model.news;

import com.fenralia.app.assembly.interfaces.IJsonParsable;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回的公共部分 {"state":true,"message":"...","data":...}；子类在 state 为 true 时解析 data。
 */
public class BaseMessageReciver implements IJsonParsable {

    /** 接口状态 */
    public boolean state;
    /** 失败说明（或成功提示） */
    public String message;
    /** 整个返回体 */
    public JSONObject orginData;
    /** 请求方附带的数据，原样带回 */
    public Object otherData;
    /** 响应头 */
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

    public boolean isState() {
        return state;
    }

    public String getMessage() {
        return message;
    }
}
