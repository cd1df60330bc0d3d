/*
 * Parses the response to a like action. readFromJson runs resolveJson and swallows exceptions. A
 * true state flag maps the data object onto CommentSupport through fastjson; a false or missing
 * flag copies the top-level message string instead.
 */
package com.fenralia.app.newsmodule.model;

import com.alibaba.fastjson.JSONArray;
import com.fenralia.app.assembly.interfaces.IJsonParsable;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 点赞后 返回数据处理
 */
public class SupportResult  implements IJsonParsable {

    public CommentSupport  commentSupportData;
    //返回的错误信息
    public String message;
    //返回的状态
    public boolean state;

    @Override
    public void responseHeader(Header[] Headers) {

    }

    @Override
    public void readFromJson(JSONObject object) {
        try {
            resolveJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resolveJson(JSONObject json) {
        state = json.optBoolean("state", false);
        if (state) {
            JSONObject  data = json.optJSONObject("data");
            try {
                // A missing data object makes data null, so toString throws. The catch then leaves
                // commentSupportData null while state stays true.
                commentSupportData = JSONArray.parseObject("" + data.toString(), CommentSupport.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // optString returns an empty string when the key is absent, so message is never null
            // on this path.
            message =   json.optString("message");
        }

    }



}
