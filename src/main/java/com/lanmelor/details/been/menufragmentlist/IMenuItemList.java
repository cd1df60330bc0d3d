package com.lanmelor.details.been.menufragmentlist;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.Spider;

/**
 * A row of an author's menu list; the article it stands for.
 */
public interface IMenuItemList {
    ArticleItem getGetArticleItem();

    long getId();

    int getType();

    String getTitle();

    String getLogo();

    String getUrl();

    Spider getSpider_user();

    String getPublishDate_format();

    String getLivetype();

    long getHitCount();

    long getCommentCount();

    long getSupportCount();

    /** Duration text of a video ("mm:ss"). */
    String getProp4();

    boolean isFollowed();

    /** The row is drawn in the short-video style. */
    void setShanShiPinVideoStyle(boolean shanShiPinVideoStyle);
}
