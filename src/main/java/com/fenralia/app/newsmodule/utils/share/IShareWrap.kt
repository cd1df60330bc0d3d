/*
 * Share popup contract: init with article and catalog items, show from a view with optional entry
 * flags, check isShowing, dismiss.
 */
package com.fenralia.app.newsmodule.utils.share

import android.view.View
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem

interface IShareWrap {
    fun init(articleItem: ArticleItem?, catalogItem: CatalogItem?)
    fun show(view: View)
    fun show(view: View, hasPoster: Boolean, hasJubao: Boolean, hasNotIntresting: Boolean)
    val isShowing: Boolean
    fun dismiss()
}
