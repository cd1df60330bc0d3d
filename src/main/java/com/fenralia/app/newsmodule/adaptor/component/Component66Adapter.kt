/*
 * Binds article items into banner rows showing a 16:9 logo, title, source and date. When isLoop is
 * true and the data is not empty, the adapter reports Int.MAX_VALUE rows and folds every position
 * back with position % data.size, so the list seems endless. Item lookup, both bind paths and view
 * type all apply the same check, so they always agree on which real item a position means.
 */
package com.fenralia.app.newsmodule.adaptor.component

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.getArticleLogoUrl
import com.fenralia.app.assembly.views.CornerBlurView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R

class Component66Adapter(var layoutResId: Int) : BaseQuickAdapter<ArticleItem, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: ArticleItem?) {
        val ivlistLogo = helper.getView<CornerBlurView>(R.id.ivlistLogo)
        ivlistLogo.load(getArticleLogoUrl(16, 9, item), true)
        helper.setText(R.id.tvlistTitle, item?.title)
        helper.setText(R.id.tvlistSource, item?.referName)
        helper.setText(R.id.tvlistDate, item?.publishdate_format)
    }

    /**
     * All overrides below read this flag. It only takes effect when data is non-empty, so an empty
     * list still reports zero rows and never divides by zero.
     */
    var isLoop = false

    override fun getItem(position: Int): ArticleItem? {
        if (isLoop && (data?.size ?: 0) > 0) {
            // Example: with 5 items, position 12 folds to 12 % 5 = 2, so it shows the third item.
            return super.getItem(position % data.size)
        }
        return super.getItem(position)
    }

    override fun getItemCount(): Int {
        if (isLoop && (data?.size ?: 0) > 0) {
            // Scrolling can run far past data.size, because the other overrides fold each position
            // back by modulo.
            return Int.MAX_VALUE
        }
        return super.getItemCount()
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (isLoop && (data?.size ?: 0) > 0) {
            return super.onBindViewHolder(holder, position % data.size)
        }
        return super.onBindViewHolder(holder, position)
    }

    /**
     * The payload variant must fold the same way, so that a partial rebind and a full bind see the
     * same item.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: List<Any>) {
        if (isLoop && (data?.size ?: 0) > 0) {
            return super.onBindViewHolder(holder, position % data.size, payloads)
        }
        return super.onBindViewHolder(holder, position, payloads)
    }

    override fun getItemViewType(position: Int): Int {
        if (isLoop && (data?.size ?: 0) > 0) {
            return super.getItemViewType(position % data.size)
        }
        return super.getItemViewType(position)
    }
}
