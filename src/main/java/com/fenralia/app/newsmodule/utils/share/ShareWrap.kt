/*
 * Forwards every call to a PosterShareWrap, which exists only after setShowFunction or
 * setShowFunctionNoCollection runs. Methods that use !! throw NullPointerException before that
 * point. Methods that use ?. do nothing instead, and isShowing then reports false. isTencentAct
 * and isVrUrl are copied into the wrapper only when it is created, so set them first. Each init
 * overload also keeps articleItem here, so show(view) can pass it on again.
 */
package com.fenralia.app.newsmodule.utils.share

import android.content.Context
import android.view.View
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.share.model.ShareGridItem

class ShareWrap(val context: Context, val isMic:Boolean): IShareWrap {


    var articleItem: ArticleItem? = null
    /**
     * Later changes do not reach a wrapper that already exists.
     */
    var isTencentAct = false
    var isVrUrl = false
    var share: PosterShareWrap? = null

    override fun init(articleItem: ArticleItem?, catalogItem: CatalogItem?) {
        this.articleItem = articleItem
        share?.init(articleItem, catalogItem)
    }


    fun setShowFunction(showFunc: Boolean) {
        // Each call replaces the wrapper, so earlier init data, grid edits and the speed flag are
        // lost. Call this before init, removeGridItem, addGridItem or setShowSpeed.
        share = PosterShareWrap(context, showFunc, isMic)
        share?.isTencentAct = isTencentAct
        share?.isVrUrl = isVrUrl
    }


    /**
     * 不带收藏
     */
    fun setShowFunctionNoCollection(showFunc: Boolean) {
        share = PosterShareWrap(context, showFunc, isMic)
        share?.isTencentAct = isTencentAct
        share?.isVrUrl = isVrUrl
        // Same setup as setShowFunction, with the collection entry hidden as well.
        share?.hideCollection = true
    }

    fun removeGridItem(vararg labels: String) {
        share!!.removeGridItem(labels.toMutableList())
    }

    fun setShowSpeed() {
        share!!.isShowSpeed = true
    }

    fun addGridItem(vararg gridItems: ShareGridItem) {
        share!!.addGridItem(gridItems.toMutableList())
    }

    fun init(
        articleItem: ArticleItem?,
        catalogItem: CatalogItem?,
        praise: Boolean,
        collect: Boolean,
        onClickListener: OnShareClickListener
    ) {
        this.articleItem = articleItem
        share!!.init(articleItem, catalogItem, praise, collect, onClickListener)
    }

    fun init(
        articleItem: ArticleItem?,
        catalogItem: CatalogItem?,
        onClickListener: OnShareClickListener
    ) {
        this.articleItem = articleItem
        share!!.init(articleItem, catalogItem, onClickListener)
    }

    override fun show(view: View, showPoster: Boolean, showJuBao: Boolean, hasNotIntresting: Boolean) {
        if (isShowing) return
        share?.show(view, showPoster, showJuBao, hasNotIntresting)
    }

    fun showWithPoster(
        view: View
    ) {
        if (isShowing) return
        share?.showWithPoster(view)
    }

    override fun show(view: View) {
        if (isShowing) return
        // Only this overload pushes the stored articleItem again before showing.
        share?.articleItem = articleItem
        share?.show(view)
    }

    override val isShowing: Boolean
        get() = share?.isShowing ?: false

    override fun dismiss() {
        share?.dismiss()
    }
}
