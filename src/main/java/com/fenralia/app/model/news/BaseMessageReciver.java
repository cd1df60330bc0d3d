/*
 * Parses the common envelope of an answer. Subclasses call super.readFromJson first and read data
 * only when state is true. The network layer hands over the response headers through
 * responseHeader.
 */
package com.fenralia.app.model.news;

import com.fenralia.app.assembly.interfaces.IJsonParsable;
import com.fenralia.app.model.Paging;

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
    /** 列表类结果：是否还有下一页、分页信息（由子类解析） */
    public boolean more;
    public Paging paging;

    @Override
    public void readFromJson(JSONObject jsonObject) throws JSONException {
        orginData = jsonObject;
        // A missing state reads as false, so such an answer is treated as failed.
        state = jsonObject.optBoolean("state", false);
        // optString gives an empty string, not null, when message is absent.
        message = jsonObject.optString("message");
    }

    @Override
    public void responseHeader(Header[] headers) {
        this.headers = headers;
    }

    /** 列表类结果是否还有下一页（子类解析时写入 more） */
    public boolean haveMore() {
        // Stays false unless a subclass sets more; FollowDataReceiver, for example, copies its
        // paging result here.
        return more;
    }

    public boolean isState() {
        return state;
    }

    public String getMessage() {
        return message;
    }
}
