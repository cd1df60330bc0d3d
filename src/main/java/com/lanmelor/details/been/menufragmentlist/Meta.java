package com.lanmelor.details.been.menufragmentlist;

import com.fenralia.app.model.news.ArticleItem;

import java.util.List;

/**
 * The rows of an author's menu page; for a menu of type 1 they are articles.
 */
public class Meta {
    private List<ArticleItem> article;

    public List<ArticleItem> getArticle() {
        return article;
    }

    public void setArticle(List<ArticleItem> article) {
        this.article = article;
    }
}
