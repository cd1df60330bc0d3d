/*
 * Binds each ArticleItem to a video row by loading its image through Fresco and setting its title
 * text.
 */
package com.fenralia.app.newsmodule.activity

import android.text.TextUtils
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.fenralia.app.assembly.util.loadByFresco
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R

class MoreVideoCollectionAdapter : BaseQuickAdapter<ArticleItem, BaseViewHolder>(R.layout.item_more_video) {
    override fun convert(helper: BaseViewHolder, item: ArticleItem) {
        val mSdvLogo = helper.getView<SimpleDraweeView>(R.id.imageLogo)
        val mTvTitle = helper.getView<TextView>(R.id.tvTitle)
        // TextUtils.isEmpty treats null as empty, so the image comes from prop1 only when it has
        // text and falls back to logo otherwise.
        mSdvLogo.loadByFresco(if (TextUtils.isEmpty(item.prop1)) item.logo else item.prop1)
        mTvTitle.text = item.title
    }
}
