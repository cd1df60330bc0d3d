/*
 * Binds each ranked media item into item_hot_rank, choosing the fire and rocket icons and a
 * numbered title from the row's adapter position. The first three positions get their own icons,
 * and every later row shares one pair.
 */
package com.fenralia.app.appfactory.activity.search

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.appfactory.R
import com.fenralia.app.newsmodule.model.MediaListBean

class HotRankAdapter : BaseQuickAdapter<MediaListBean, BaseViewHolder>(R.layout.item_hot_rank) {
    override fun convert(helper: BaseViewHolder, item: MediaListBean?) {
        helper
            .setImageResource(
                R.id.iv_fire,
                when (helper.absoluteAdapterPosition) {
                    // Positions 0, 1 and 2 each map to a distinct fire icon, and any other
                    // position falls to the shared one.
                    0 -> R.drawable.icon_fire_one
                    1 -> R.drawable.icon_fire_two
                    2 -> R.drawable.icon_fire_three
                    else -> R.drawable.icon_fire_other
                }
            )
            .setImageResource(
                R.id.iv_rocket,
                when (helper.absoluteAdapterPosition) {
                    0 -> R.drawable.icon_rocket_one
                    1 -> R.drawable.icon_rocket_two
                    2 -> R.drawable.icon_rocket_three
                    else -> R.drawable.icon_rocket_other
                }
            )
            .setText(
                R.id.text_title,
                "${helper.absoluteAdapterPosition + 1}${if (item?.title.isNullOrEmpty()) "" else ".${item?.title}"}"
            )
    }
}
