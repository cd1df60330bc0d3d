package com.fenralia.app.newsmodule.adaptor

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R

/**
 * The broadcast (广播) channels of the radio component as an endless row: the channels repeat
 * round after round, so position % data.size is the channel at a position.
 */
class GungboAdapter(layoutResId: Int) : BaseQuickAdapter<ArticleItem, BaseViewHolder>(layoutResId) {

    override fun getItemCount(): Int = if (data.isEmpty()) 0 else Int.MAX_VALUE

    override fun getItemViewType(position: Int): Int = 0

    override fun getItem(position: Int): ArticleItem? =
        if (data.isEmpty() || position < 0) null else data[position % data.size]

    override fun convert(helper: BaseViewHolder, item: ArticleItem?) {
        if (item == null) return
        helper.getView<ImageView>(R.id.guangbo_logo).loadX(item.logo, 1, 0, false)
        helper.getView<TextView>(R.id.guangbo_title).text = item.title
    }
}
