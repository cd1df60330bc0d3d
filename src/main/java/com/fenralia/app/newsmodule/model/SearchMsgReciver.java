/*
 * Parses the news search answer into SearchNewsItem entries and paging, building on the fields
 * that BaseMessageReciver reads.
 */
package com.fenralia.app.newsmodule.model;

import com.fenralia.app.model.Paging;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.news.CatalogItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻搜索（api/content/search）：{"state":true,"data":{"meta":[文章],"paging":{...}}}。
 * searchNewsItems 为这一页的文章，每条带一个空栏目；more 为是否还有下一页。
 */
public class SearchMsgReciver extends BaseMessageReciver {
    public List<SearchNewsItem> searchNewsItems = new ArrayList<>();

    @Override
    public void readFromJson(JSONObject json) throws JSONException {
        // The base class reads state first; when state is false, the data part is ignored and
        // searchNewsItems stays empty.
        super.readFromJson(json);
        if (!state) return;
        JSONObject data = json.optJSONObject("data");
        if (data == null) return;
        JSONArray meta = data.optJSONArray("meta");
        if (meta != null) {
            for (int i = 0; i < meta.length(); i++) {
                JSONObject obj = meta.optJSONObject(i);
                // An entry that is not a JSON object is skipped, so it does not fail the whole
                // page.
                if (obj == null) continue;
                SearchNewsItem item = new SearchNewsItem();
                item.articleItem = ArticleItem.parse(obj);
                // Each hit gets its own empty CatalogItem, because the answer carries no catalog
                // for it.
                item.catalogItem = new CatalogItem();
                searchNewsItems.add(item);
            }
        }
        JSONObject page = data.optJSONObject("paging");
        if (page != null) {
            // The paging object is parsed again by fastjson from its text; more is true only when
            // lastPage exceeds currentPage, e.g. 3 over 2 gives true and 3 over 3 gives false.
            paging = com.alibaba.fastjson.JSON.parseObject(page.toString(), Paging.class);
            more = paging.getLastPage() > paging.getCurrentPage();
        }
    }
}
