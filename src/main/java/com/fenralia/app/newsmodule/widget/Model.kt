package com.fenralia.app.newsmodule.widget

import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem

/**
 * One page of a vertical text banner: one title, or two (title2) in the two-row mode, with the
 * articles they open and their component.
 */
class Model(var title: String?, var title2: String? = null) {
    var item: ArticleItem? = null
    var componentItem: ComponentItem? = null
    var item2: ArticleItem? = null
    var componentItem2: ComponentItem? = null
}
