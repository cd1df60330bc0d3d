package com.lanmelor.details;

import com.fenralia.app.model.news.ArticleItem;

import java.util.List;

/**
 * A screen that can share an author's articles as a poster: the list pages it hosts hand it the
 * articles they loaded.
 */
public interface ArticleShareActivity {
    List<ArticleItem> getShareData();

    void setShareData(List<ArticleItem> shareData);
}
