package com.fenralia.app.newsmodule.drama;

import com.fenralia.app.model.news.ArticleItem;

import java.util.ArrayList;

/**
 * Answer of findSimpleArticleByAuthors: a page of the articles of the given authors, shown as the
 * "popular recommendation" block under a detail.
 */
public class PopularRecommendBean {
    public DataBean data;

    public static class DataBean {
        public ArrayList<ArticleItem> pageRecords;
    }
}
