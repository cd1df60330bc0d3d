/*
 * Adapter that binds ArticleItem data into item_component73 cards: a title, a 16:9 logo and a
 * live-status badge. The badge comes from getLiveStatus and appears only for a fixed set of
 * article types.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.getArticleLogoUrl
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.utils.getLiveStatus

class Component73Adapter : BaseQuickAdapter<ArticleItem, BaseViewHolder>(R.layout.item_component73) {

    /**
     * The corner radius is always dimen2, with no server-config check. updateStatusUI runs on
     * every bind, so a recycled view gets its badge reset.
     */
    override fun convert(helper: BaseViewHolder, item: ArticleItem?) {
        val cardView = helper.getView<CardView>(R.id.cardView)
        val ivLogo = helper.getView<ImageView>(R.id.iv_logo)
        val ivStatus = helper.getView<ImageView>(R.id.iv_status)
        val tvTitle = helper.getView<TextView>(R.id.tv_title)

        cardView.radius = mContext.resources.getDimension(R.dimen.dimen2)

        tvTitle.text = item?.title

        ivLogo.loadX(getArticleLogoUrl(16, 9, item), 2, 0, false, null)

        updateStatusUI(ivStatus, item)
    }

    /**
     * 直播状态显示（根据返回不同的状态显示不同的图片）
     */
    fun updateStatusUI(iv_status: ImageView?, articleItem: ArticleItem?) {
        if (iv_status != null) {
            Glide.with(mContext).clear(iv_status)
            // Only types 12, 3, 10 and 15 can show a badge. Any other type, or a null item, hides
            // it.
            if (articleItem != null && (articleItem.getType() == 12 || articleItem.getType() == 3 || articleItem.getType() == 10 || articleItem.getType() == 15)) {
                val status = getLiveStatus(articleItem)
                if (status != null) {
                    // Status "1" loads an animated GIF through Glide. "0", "2" and "3" set static
                    // drawables. A null or unknown status hides the badge.
                    when (status) {
                        "0" -> { //未开始
                            iv_status.setImageResource(R.drawable.icon_live_small_pre)
                            iv_status.visibility = View.VISIBLE
                        }
                        "1" -> { //直播中
                            Glide.with(mContext).asGif().load(R.drawable.icon_live_small_playing).into(iv_status)
                            iv_status.visibility = View.VISIBLE
                        }
                        "2" -> { //直播结束
                            iv_status.setImageResource(R.drawable.icon_live_small_end)
                            iv_status.visibility = View.VISIBLE
                        }
                        "3" -> { //直播回顾
                            iv_status.setImageResource(R.drawable.icon_live_small_look_back)
                            iv_status.visibility = View.VISIBLE
                        }
                        else -> iv_status.visibility = View.GONE
                    }
                } else {
                    iv_status.visibility = View.GONE
                }
            } else {
                iv_status.visibility = View.GONE
            }
        }
    }

}
