/*
 * Binds episode cells for the expanded episode list. Each cell shows its one-based position, and
 * its text color, background and play icon switch on the item's selected flag.
 */
package com.fenralia.app.newsmodule.drama

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.newsmodule.R
import com.tencent.liteav.demo.superplayer.model.entity.ChildDto

class MovieSeriesMoreAdapter : BaseQuickAdapter<ChildDto, BaseViewHolder>(R.layout.item_movie_series) {

    override fun convert(helper: BaseViewHolder, item: ChildDto?) {
        // A selected item gets white text, the selected background and a visible play icon. A null
        // or unselected item gets #222222 text, the normal background and a hidden icon.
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
