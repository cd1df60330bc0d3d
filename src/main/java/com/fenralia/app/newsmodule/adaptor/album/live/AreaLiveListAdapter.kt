/*
 * Binds each ArticleItem of an area's live list into item_area_live: the title goes into a text
 * view and Glide loads the logo URL into the image view.
 */
package com.fenralia.app.newsmodule.adaptor.album.live

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bumptech.glide.Glide
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R

/** The lives of one area: cover and title of each. */
class AreaLiveListAdapter(data: MutableList<ArticleItem>) :
    BaseQuickAdapter<ArticleItem, BaseViewHolder>(R.layout.item_area_live, data) {

    override fun convert(helper: BaseViewHolder, item: ArticleItem?) {
        helper.setText(R.id.areaLiveTitle, item?.title)
        val logo = helper.getView<ImageView>(R.id.areaLiveLogo)
        // A null item passes Glide a null URL rather than skipping the load.
        Glide.with(logo).load(item?.logo).into(logo)
    }
}
