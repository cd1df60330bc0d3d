/*
 * Groups an optional article, an optional list of component items, and an initially empty mutable
 * article list.
 */
package com.fenralia.app.newsmodule.fragment

import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem

class InfoFlowItem {
    var article: ArticleItem? = null
    var componentItems: List<ComponentItem>? = null
    var articleList: MutableList<ArticleItem> = ArrayList()
}
