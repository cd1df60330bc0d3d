/*
 * Adapter that binds each article to the item_component_79 layout, filling in its title, its
 * summary and a logo loaded at a 1:1 ratio.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.getArticleLogoUrl
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R

class Component79Adapter : BaseQuickAdapter<ArticleItem, BaseViewHolder>(R.layout.item_component_79) {
    /**
     * item may be null, in which case the title and summary are set to null and the null item is
     * passed on to getArticleLogoUrl.
     */
    override fun convert(helper: BaseViewHolder, item: ArticleItem?) {
        val iv = helper.getView(R.id.ivLogo) as ImageView
        val title = helper.getView(R.id.tvTitle) as TextView
        val summary = helper.getView(R.id.tvDetail) as TextView
        title.text = item?.title
        iv.load(getArticleLogoUrl(1, 1, item))
        summary.text = item?.summary
    }
}
