/*
 * Supplies a tab-bar entry whose title comes from an attached ArticleItem when one is set,
 * otherwise from its own title field, and which has no icons.
 */
package com.fenralia.app.newsmodule.model;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.fenralia.app.model.news.ArticleItem;

public class CustomTab implements CustomTabEntity {
    public String title;

    private ArticleItem articleItem;

    public ArticleItem getArticleItem() {
        return articleItem;
    }

    public void setArticleItem(ArticleItem articleItem) {
        this.articleItem = articleItem;
    }

    public String getTitle() {
        // An attached article wins even when its title is null; the stored title is used only when
        // no article is set.
        if (articleItem!=null){
            return articleItem.getTitle();
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return getTitle();
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
