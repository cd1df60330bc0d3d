package com.fenralia.app.newsmodule.model;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;

/**
 * A search hit: the article and the catalog it was found in.
 */
public class SearchNewsItem {
    public ArticleItem articleItem;
    public CatalogItem catalogItem;
}
