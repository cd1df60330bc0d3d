/*
 * Reads the topic's articles and components through ArticleListData, then adds the topic's header
 * image and lead text.
 */
package com.fenralia.app.model.news;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题详情：专题的文章与组件列表（同 ArticleListData），另有专题头图 logo 与导语 prop1
 * （data.topic 中，没有时取 data 上的同名字段）。
 */
public class TopicDetailDataReciver extends ArticleListData {
    public String logo;
    public String prop1;

    @Override
    public void readFromJson(JSONObject json) throws JSONException {
        super.readFromJson(json);
        // Skips the extra fields when the base parse reported failure through state, which leaves
        // logo and prop1 null.
        if (!state) return;
        JSONObject data = json.optJSONObject("data");
        if (data == null) return;
        JSONObject topic = data.optJSONObject("topic");
        // Without a topic object the fields are read from data itself; optString gives an empty
        // string for a missing key.
        if (topic == null) topic = data;
        logo = topic.optString("logo");
        prop1 = topic.optString("prop1");
    }
}
