package com.fenralia.app.newsmodule.drama;

import com.fenralia.app.model.news.ArticleItem;

import java.util.List;

/**
 * Answer of getRecommendPageList: state 200 and a page of the articles recommended under a drama.
 */
public class DramaListResponse {
    public int state;
    public DataBean data;

    public static class DataBean {
        public List<ArticleItem> pageRecords;
    }
}
