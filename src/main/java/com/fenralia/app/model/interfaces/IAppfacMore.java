package com.fenralia.app.model.interfaces;

import com.fenralia.app.model.news.Spider;

/**
 * An item the "more" actions (share, like, comment, follow its author) work on, with the
 * counts those actions show and change.
 */
public interface IAppfacMore {
    long getId();

    int getType();

    String getTitle();

    String getLogo();

    String getUrl();

    long getSupportCount();

    void setSupportCount(long supportCount);

    long getCommentCount();

    void setCommentCount(long commentCount);

    long getHitCount();

    void setHitCount(long hitCount);

    Spider getSpider_user();

    void setSpider_user(Spider spider_user);
}
