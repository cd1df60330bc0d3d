/*
 * Carries one hot article entry, shown by its title, along with the ArticleItem and CatalogItem
 * used to open it.
 */
package com.fenralia.app.newsmodule.model;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;

/**
 * 热门文章一条：标题、id、类型、时间，以及打开它用的文章和（空）栏目。
 */
public class SearchHotArticleItem {
    public String title;
    public String id;
    public String type;
    public String addTime;
    public ArticleItem articleItem;
    /**
     * Starts as a new empty CatalogItem, so it is never null unless it is reassigned.
     */
    public CatalogItem catalogItem = new CatalogItem();

    public String getTitle() {
        return title;
    }
}
