/*
 * After the base list parse, collects the entries flagged isAdvertisement == 1 into adlist. The
 * same objects stay in articleList, so filling an ad slot also updates the list.
 */
package com.fenralia.app.model.news;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 带广告位的新闻列表：列表里 isAdvertisement == 1 的条目是广告位（条目 id 即广告位 id），
 * 收在 adlist 里，由 NewsListDataInvoker 再逐个向广告服务取创意填回。
 */
public class ArticleListDataWithAdv extends ArticleListData {

    public List<ArticleItem> adlist = new ArrayList<>();

    @Override
    public void readFromJson(JSONObject json) throws JSONException {
        super.readFromJson(json);
        // Cleared first, so parsing again into the same object does not duplicate the slots.
        adlist.clear();
        for (ArticleItem item : articleList) {
            if (item != null && item.getIsAdvertisement() == 1) {
                adlist.add(item);
            }
        }
    }
}
