/*
 * Maps the app search answer: a state flag, a message, and a data part holding one page of apps in
 * meta along with its paging.
 */
package com.fenralia.app.newsmodule.model;

import com.fenralia.app.model.Paging;

import java.util.List;

/**
 * 应用搜索（api/third-party-app/index）：{"state":true,"data":{"meta":[应用],"paging":{...}}}。
 */
public class SearchAppResult {
    public boolean state;
    public String message;
    public DataBean data;

    /** 当前页小于末页时还有下一页。 */
    public boolean haveMore() {
        // Each step of the chain is checked for null first, so an answer without data or paging
        // reports no further page; current page 2 of last page 3 gives true, 3 of 3 gives false.
        return data != null && data.paging != null && data.paging.getCurrentPage() < data.paging.getLastPage();
    }

    public static class DataBean {
        public List<SearchAppItem> meta;
        public Paging paging;

        public List<SearchAppItem> getMeta() {
            return meta;
        }

        public Paging getPaging() {
            return paging;
        }
    }
}
