/*
 * Public-field beans: data, meta and paging stay null when never assigned, and state defaults to
 * false.
 */
package com.fenralia.app.model;

import java.util.List;

/**
 * 用户搜索（api/member/user-list）：{"state":true,"data":{"meta":[用户],"paging":{...}}}。
 */
public class SearchUserItemResult {
    public boolean state;
    public String message;
    public DataBean data;

    public static class DataBean {
        public List<SearchUserItem> meta;
        public Paging paging;
    }
}
