/*
 * Maps the in-account article search answer, whose data holds one page of SpiderArticleItem
 * entries plus the paging that haveMore checks.
 */
package com.fenralia.app.newsmodule.model;

import com.fenralia.app.model.Paging;

import java.util.List;

/**
 * 号内文章搜索：{"state":true,"message":"...","data":{"meta":[SpiderArticleItem],"paging":{...}}}。
 */
public class SearchSpiderArticleResult {
    public boolean state;
    public String message;
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    /** 当前页小于末页时还有下一页。 */
    public boolean haveMore() {
        // Null data or paging counts as no next page; currentPage 2 with lastPage 5 gives true.
        return data != null && data.paging != null && data.paging.getCurrentPage() < data.paging.getLastPage();
    }

    public static class DataBean {
        public List<SpiderArticleItem> meta;
        public Paging paging;

        public Paging getPaging() {
            return paging;
        }
    }
}
