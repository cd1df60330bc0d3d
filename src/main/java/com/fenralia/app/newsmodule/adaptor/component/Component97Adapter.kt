/*
 * Binds each ArticleItem to one item_component97 row. The row shows a cover loaded from
 * MusicDataUtils.getCoverUrl, the title, and a line that joins the spider user's nickname with the
 * hit count formatted by StringUtils.toTenThousand. Component97Holder creates one of these
 * adapters for each pager page and gives it that page's parsed items.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.annotation.SuppressLint
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.generic.RoundingParams
import com.fenralia.app.assembly.util.StringUtils
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.assembly.views.CCTV7ImageView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.Spider
import com.fenralia.app.newsmodule.R
import com.utils.MusicDataUtils

class Component97Adapter() :
    BaseQuickAdapter<ArticleItem, BaseViewHolder>(R.layout.item_component97) {
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: ArticleItem?) {
        val cover: ImageView = helper.getView(R.id.cover)
        val title: TextView = helper.getView(R.id.title)
        val play_num: TextView = helper.getView(R.id.play_num)
        // A null item leaves the recycled row's views exactly as they were bound before.
        if (item != null) {
            // Corner rounding is applied only when the cover is a CCTV7ImageView, through its
            // Fresco hierarchy; the modified hierarchy is then set back on the view.
            if (cover is CCTV7ImageView) {
                val hierarchy = cover.hierarchy
                hierarchy.roundingParams = RoundingParams.fromCornersRadius(
                    mContext.resources.getDimensionPixelSize(R.dimen.dimen6).toFloat()
                )
                cover.hierarchy = hierarchy
            }
            cover.loadX(MusicDataUtils.getCoverUrl(item), 2, 1, true, null)
            // An empty title clears whatever text the recycled view already shows.
            if (!TextUtils.isEmpty(item.title)) {
                title.setText(item.title)
            } else {
                title.text = ""
            }
            // name stays empty when there is no spider user, so the line then begins with a space
            // before the play-count label; for example, nickname "abc" with hitCount 12 gives "abc
            // 播放量" followed by toTenThousand(12).
            var name = ""
            if (item.spider_user != null) {
                if (!TextUtils.isEmpty(item.spider_user?.userNickName.toString())) {
                    name = item.spider_user?.userNickName.toString()
                }
            }
            play_num.text = "$name 播放量" + StringUtils.toTenThousand(item.hitCount)
        }
    }
}
