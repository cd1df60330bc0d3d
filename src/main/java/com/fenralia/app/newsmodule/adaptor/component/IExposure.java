/*
 * Lets a list item report which articles it has on screen and which component they belong to.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;

import java.util.List;

public interface IExposure {
    List<ArticleItem> getExposureArticles();
    ComponentItem getExposureComponentItem();
}
