/*
 * Maps the content search answer, whose data part holds one page of hits in meta and the paging
 * that haveMore reads.
 */
package com.fenralia.app.newsmodule.model;

import com.fenralia.app.model.Paging;

import java.util.List;

/**
 * 内容搜索（api/content/search-byes、api/content/article-cms）：{"state":true,"data":{"meta":[...],"paging":{...}}}。
 */
public class SearchByesItemResult {
    public boolean state;
    public String message;
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    /** There is a next page while the current page is below the last one. */
    public boolean haveMore() {
        // A missing data or paging part gives false rather than an exception; for example
        // currentPage 1 with lastPage 4 gives true, and 4 with 4 gives false.
        return data != null && data.paging != null && data.paging.getCurrentPage() < data.paging.getLastPage();
    }

    public static class DataBean {
        public List<SearchByesitem> meta;
        public Paging paging;

        public List<SearchByesitem> getMeta() {
            return meta;
        }

        public Paging getPaging() {
            return paging;
        }
    }
}
