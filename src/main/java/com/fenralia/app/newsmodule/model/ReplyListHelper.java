/*
 * Turns a paged comment-list JSON response into public fields. readFromJson hands the object to
 * resolveJson and swallows any exception. Paging numbers are read first, then the state flag
 * chooses between parsing the data array into ReplyCommentItem objects and copying the error
 * description.
 */
package com.fenralia.app.newsmodule.model;

import com.fenralia.app.assembly.interfaces.IJsonParsable;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ReplyListHelper implements IJsonParsable {
    /**
     * 评论列表
     */
    public List<ReplyCommentItem> replyCommentItemList;
    //返回的错误信息
    public String errorMsg;
    //返回的状态
    public boolean state;
    //返回的总数
    public int total;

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
        // page and pages default to 0 when absent. total and state use explicit defaults, so a
        // missing state counts as failure.
        page = json.optInt("page");
        pages = json.optInt("pages");
        total = json.optInt("total", 0);
        state = json.optBoolean("state", false);
        if (state) {
            JSONArray listArray = json.optJSONArray("data");
            try {
                // If the data key is missing, listArray is null and toString throws. The catch
                // then leaves replyCommentItemList null, so callers must handle a null list even
                // when state is true. fastjson maps each element onto ReplyCommentItem by property
                // name.
                replyCommentItemList = com.alibaba.fastjson.JSONArray.parseArray("" + listArray.toString(), ReplyCommentItem.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            JSONObject error = json.optJSONObject("error");
            if (error != null) {
                // Set only when the error object exists; otherwise errorMsg stays null.
                errorMsg = error.optString("description");
            }
        }

    }


    //分页
    public int page;
    public int pages;
}
