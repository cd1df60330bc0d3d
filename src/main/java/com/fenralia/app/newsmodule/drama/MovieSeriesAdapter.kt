/*
 * Binds each episode of a series to a numbered cell. The cell's look follows the item's selected
 * flag, and the number comes from the list order.
 */
package com.fenralia.app.newsmodule.drama

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.newsmodule.R
import com.tencent.liteav.demo.superplayer.model.entity.ChildDto

class MovieSeriesAdapter : BaseQuickAdapter<ChildDto, BaseViewHolder>(R.layout.item_movie_series) {

    override fun convert(helper: BaseViewHolder, item: ChildDto?) {
        // Numbers are one-based from the absolute adapter position, so row 0 shows 1. A null item
        // counts as unselected, which gives dark text, the normal background and a hidden play
        // icon.
        helper.setText(R.id.tvNumber, (helper.absoluteAdapterPosition + 1).toString())
            .setTextColor(
                R.id.tvNumber,
                Color.parseColor(if (item?.isSelected == true) "#ffffff" else "#222222")
            )
            .setVisible(R.id.ivMoviePlay, item?.isSelected == true)
            .setBackgroundRes(
                R.id.tvNumber,
                if (item?.isSelected == true) R.drawable.bg_movie_series_selected else R.drawable.bg_movie_series_normal
            )
    }
}
