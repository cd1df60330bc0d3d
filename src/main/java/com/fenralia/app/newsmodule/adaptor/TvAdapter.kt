/*
 * Shows TV channels as logo tiles with names, giving the tile at selectPosition a full
 * QMUILinearLayout shadow and every other tile none, so the shadow alone marks the chosen channel.
 */
package com.fenralia.app.newsmodule.adaptor

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.qmuiteam.qmui.layout.QMUILinearLayout

class TvAdapter : BaseQuickAdapter<ArticleItem, BaseViewHolder>(R.layout.item_tv_channel) {
    /**
     * Defaults to the first channel; after changing it, both the old and new positions must be
     * rebound for the shadow to move.
     */
    var selectPosition = 0
    override fun convert(helper: BaseViewHolder, item: ArticleItem?) {
        item?.apply {
            val image = helper.getView<ImageView>(R.id.ivChannel)
            val layout = helper.getView<QMUILinearLayout>(R.id.layout)
            if (selectPosition == helper.absoluteAdapterPosition) {
                layout.setShadowAlpha(1.0f)
            } else {
                layout.setShadowAlpha(0.0f)
            }
            helper.setText(R.id.tvChannelName,title)
            image.loadX(logo,1,1,crossFade = false)
        }
    }
}
