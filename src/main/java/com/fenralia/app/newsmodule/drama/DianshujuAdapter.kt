package com.fenralia.app.newsmodule.drama

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.model.DramaDetailResponse.DramaDetailBean.SeriesDtoBean.ProgramListBean

/**
 * The episodes of a TV series, folded into one row: each shows its number (position + 1); the
 * selected (playing) one is highlighted. Items are ProgramListBean (the screen casts them back).
 */
open class DianshujuAdapter(layoutResId: Int) : BaseQuickAdapter<Any, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: Any?) {
        val selected = (item as? ProgramListBean)?.isSelected == true
        helper.setText(R.id.tvNumber, (helper.adapterPosition + 1).toString())
            .setTextColor(R.id.tvNumber, Color.parseColor(if (selected) "#ffffff" else "#222222"))
            .setVisible(R.id.ivMoviePlay, selected)
            .setBackgroundRes(R.id.tvNumber, if (selected) R.drawable.bg_movie_series_selected else R.drawable.bg_movie_series_normal)
    }
}
