/*
 * Parses the user's own comments answer, on top of the fields BaseMessageReciver reads, into
 * commentList and the paging fields.
 */
package com.fenralia.app.newsmodule.model;

import com.alibaba.fastjson.JSON;
import com.fenralia.app.model.Paging;
import com.fenralia.app.model.news.BaseMessageReciver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论（api/comment/user-comment）：{"state":true,"data":{"meta":[评论],"paging":{...}}}。
 * commentList 为这一页（无数据时为空表），more 为是否还有下一页。
 */
public class UserCommentDataReciver extends BaseMessageReciver {
    public List<UserCommentitem> commentList = new ArrayList<>();

    @Override
    public void readFromJson(JSONObject json) throws JSONException {
        super.readFromJson(json);
        // When state is false or the data object is missing, commentList keeps its initial empty
        // list and paging is not touched here.
        if (!state) return;
        JSONObject data = json.optJSONObject("data");
        if (data == null) return;
        JSONArray meta = data.optJSONArray("meta");
        // The whole meta array is mapped to UserCommentitem objects in one fastjson call, which
        // replaces the initial list.
        if (meta != null) commentList = JSON.parseArray(meta.toString(), UserCommentitem.class);
        JSONObject page = data.optJSONObject("paging");
        if (page != null) {
            paging = JSON.parseObject(page.toString(), Paging.class);
            // more compares the two pages; lastPage 5 with currentPage 1 gives true.
            more = paging.getLastPage() > paging.getCurrentPage();
        }
    }
}
