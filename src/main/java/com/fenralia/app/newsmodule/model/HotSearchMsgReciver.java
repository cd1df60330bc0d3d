/*
 * Does its own parsing instead of the parent's. It keeps the raw JSON and reads state and message.
 * It then turns each object in data.meta into a hot word and each object in data.articles into a
 * hot article, skipping entries that are not objects.
 */
package com.fenralia.app.newsmodule.model;

import com.fenralia.app.model.news.BaseMessageReciver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 热搜（api/content/search-hot）：{"state":true,"data":{"meta":[{"content":"热词"}],"articles":[{"title":...}]}}。
 * hotwordes 为热词，hotArticles 为热门文章；交给 DataInvokeCallBack&lt;SearchMsgReciver&gt; 的页面。
 */
public class HotSearchMsgReciver extends SearchMsgReciver {
    /**
     * Created empty and only appended to, so parsing twice into one object adds the second result
     * to the first.
     */
    public List<SearchHotWordItem> hotwordes = new ArrayList<>();
    public List<SearchHotArticleItem> hotArticles = new ArrayList<>();

    @Override
    public void readFromJson(JSONObject json) throws JSONException {
        orginData = json;
        state = json.optBoolean("state", false);
        message = json.optString("message");
        // A failed answer returns here with both lists as they were.
        if (!state) return;
        JSONObject data = json.optJSONObject("data");
        if (data == null) return;
        JSONArray meta = data.optJSONArray("meta");
        for (int i = 0; meta != null && i < meta.length(); i++) {
            JSONObject obj = meta.optJSONObject(i);
            if (obj == null) continue;
            SearchHotWordItem word = new SearchHotWordItem();
            word.setHotName(obj.optString("content"));
            hotwordes.add(word);
        }
        JSONArray articles = data.optJSONArray("articles");
        for (int i = 0; articles != null && i < articles.length(); i++) {
            JSONObject obj = articles.optJSONObject(i);
            if (obj == null) continue;
            SearchHotArticleItem item = new SearchHotArticleItem();
            // Each article is read twice: ArticleItem.parse keeps the whole item, while the flat
            // fields are copied alongside, with publishdate stored as addTime; missing keys give
            // empty strings.
            item.articleItem = com.fenralia.app.model.news.ArticleItem.parse(obj);
            item.title = obj.optString("title");
            item.id = obj.optString("id");
            item.type = obj.optString("type");
            item.addTime = obj.optString("publishdate");
            hotArticles.add(item);
        }
    }
}
