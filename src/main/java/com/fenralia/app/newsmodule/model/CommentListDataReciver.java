/*
 * After the parent reads the common fields, a successful answer fills commentList from data.meta
 * with fastjson, then total and the paging state from the same data object.
 */
package com.fenralia.app.newsmodule.model;

import com.alibaba.fastjson.JSON;
import com.fenralia.app.model.Paging;
import com.fenralia.app.model.news.BaseMessageReciver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 评论列表（api/comment/{id}）：{"state":true,"data":{"meta":[评论],"paging":{...},"total":n}}。
 * commentList 为这一页的评论，total 为评论总数，more 为是否还有下一页。
 */
public class CommentListDataReciver extends BaseMessageReciver {
    public List<NewsCommentItem> commentList;
    public int total;

    @Override
    public void readFromJson(JSONObject json) throws JSONException {
        super.readFromJson(json);
        if (!state) return;
        JSONObject data = json.optJSONObject("data");
        if (data == null) return;
        JSONArray meta = data.optJSONArray("meta");
        if (meta != null) commentList = JSON.parseArray(meta.toString(), NewsCommentItem.class);
        // Without a total key the page size stands in: 10 comments and no total give 10, and no
        // meta gives 0.
        total = data.optInt("total", commentList == null ? 0 : commentList.size());
        JSONObject page = data.optJSONObject("paging");
        if (page != null) {
            paging = JSON.parseObject(page.toString(), Paging.class);
            // For example, page 2 of 5 gives more true and page 5 of 5 gives false; without a
            // paging object, more is not touched here.
            more = paging.getLastPage() > paging.getCurrentPage();
        }
    }
}
