package com.fenralia.app.newsmodule.model;

/**
 * Paging of a history or favourites list request: the page (from 1) and the rows per page.
 */
public class HistoryListParamsBean {
    public int page = 1;
    public int prePage = 20;
}
