package com.lanmelor.details.been.menufragmentlist;

import com.fenralia.app.model.news.ArticleItem;

/**
 * A row of an author's menu list; the article it stands for.
 */
public interface IMenuItemList {
    ArticleItem getGetArticleItem();
}
