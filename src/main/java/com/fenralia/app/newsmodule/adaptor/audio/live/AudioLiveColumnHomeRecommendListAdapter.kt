/*
 * Binds each recommended ArticleItem into vod_item_audio_recommend: the title goes into a text
 * view and Glide loads the logo into the cover image.
 */
package com.fenralia.app.newsmodule.adaptor.audio.live

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R

/**
 * Programmes recommended on an audio live column: cover and title.
 */
class AudioLiveColumnHomeRecommendListAdapter(data: MutableList<ArticleItem>?) :
    BaseQuickAdapter<ArticleItem, BaseViewHolder>(R.layout.vod_item_audio_recommend, data) {

    override fun convert(helper: BaseViewHolder, item: ArticleItem?) {
        helper.setText(R.id.recommend_title, item?.title)
        // Glide here follows the adapter's context, mContext, rather than the image view.
        Glide.with(mContext).load(item?.logo).into(helper.getView<ImageView>(R.id.recommend_logo))
    }
}
