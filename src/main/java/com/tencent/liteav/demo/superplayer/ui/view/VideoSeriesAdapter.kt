/*
 * Draws each episode cell in a series grid, labelled with its 1-based adapter position. The
 * selected item gets white text, the selected background and a visible play icon. Every other item
 * gets dark text and the normal background.
 */
package com.tencent.liteav.demo.superplayer.ui.view

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tencent.liteav.demo.superplayer.R
import com.tencent.liteav.demo.superplayer.model.entity.ChildDto

class VideoSeriesAdapter : BaseQuickAdapter<ChildDto, BaseViewHolder>(R.layout.item_video_series) {
    override fun convert(helper: BaseViewHolder, item: ChildDto?) {
        // The label is derived from the row's position, not from any field of the item, so
        // reordering the data renumbers the cells.
        helper.setText(R.id.tvNumber, "${helper.adapterPosition + 1}")
            .setTextColor(
                R.id.tvNumber,
                Color.parseColor(if (item?.isSelected == true) "#ffffff" else "#222222")
            )
            .setVisible(
                R.id.ivMoviePlay,
                item?.isSelected == true
            )
            .setBackgroundRes(
                R.id.tvNumber,
                if (item?.isSelected == true) R.drawable.bg_movie_series_selected else R.drawable.bg_movie_series_normal
            )
    }
}
