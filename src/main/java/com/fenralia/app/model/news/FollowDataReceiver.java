/*
 * Parses one page of tags. items comes from data.meta through fastjson, and the next-page flag
 * comes from comparing lastPage with currentPage and is copied into the base class's more.
 */
package com.fenralia.app.model.news;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 兴趣标签列表（api/member/tag）：{"state":true,"data":{"meta":[标签],"paging":{...}}}。
 * items 为这一页的标签，haveMore 为是否还有下一页。
 */
public class FollowDataReceiver extends BaseMessageReciver {
    public List<FollowItem> items = new ArrayList<>();
    public boolean haveMore;

    @Override
    public void readFromJson(JSONObject json) throws JSONException {
        super.readFromJson(json);
        if (!state) return;
        JSONObject data = json.optJSONObject("data");
        if (data == null) return;
        JSONArray meta = data.optJSONArray("meta");
        // Without meta, items stays the empty list it was given at construction.
        if (meta != null) items = JSON.parseArray(meta.toString(), FollowItem.class);
        JSONObject paging = data.optJSONObject("paging");
        // Missing keys count as page 1. With currentPage 2 and lastPage 3 the result is true; with
        // neither key it is false.
        if (paging != null) haveMore = paging.optInt("lastPage", 1) > paging.optInt("currentPage", 1);
        // Copied so that the base class's haveMore() gives the same answer.
        more = haveMore;
    }
}
