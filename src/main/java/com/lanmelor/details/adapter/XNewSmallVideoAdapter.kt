/*
 * Binds each ArticleItem row of a BaseQuickAdapter list to a cover image from getArticleLogoUrl
 * and a like count label.
 */
package com.lanmelor.details.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.getArticleLogoUrl
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R

class XNewSmallVideoAdapter(layoutResId: Int) :
    BaseQuickAdapter<ArticleItem, BaseViewHolder>(layoutResId) {


    override fun convert(helper: BaseViewHolder, item: ArticleItem?) {
        val guideImg = helper.getView<ImageView>(R.id.guideImg)
        val tvLikeNumber = helper.getView<TextView>(R.id.tvLikeNumber)
        // A null item leaves both views as they were last bound; otherwise supportCount gets the 赞
        // suffix, so 12 becomes "12赞".
        if (item != null) {
            guideImg.loadX(getArticleLogoUrl(9, 16, item), 2, 0, false)
            tvLikeNumber.text = item.supportCount.toString() + "赞"
        }

    }
}
