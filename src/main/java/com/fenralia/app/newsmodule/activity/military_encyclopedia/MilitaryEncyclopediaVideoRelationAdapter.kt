/*
 * Binds each RelativeVideoList entry to a related-video row: the duration goes into the tip label,
 * the title into the title text, and the poster is loaded into the logo image.
 */
package com.fenralia.app.newsmodule.activity.military_encyclopedia

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.newsmodule.R

/**
 * 军事百科-相关视频
 */
class MilitaryEncyclopediaVideoRelationAdapter :
    BaseQuickAdapter<RelativeVideoList, BaseViewHolder>(R.layout.item_bk_video_relation) {
    override fun convert(helper: BaseViewHolder, item: RelativeVideoList) {
        val tvNewsTip: TextView = helper.getView(R.id.tvNewsTip)
        val tvVideoTitle: TextView = helper.getView(R.id.tvVideoTitle)
        val ivLogo: ImageView = helper.getView(R.id.ivLogo)
        // duration is shown exactly as it arrives, with no formatting here.
        tvNewsTip.text = item.duration
        tvVideoTitle.text = item.title
        ivLogo.loadX(item.poster, 2, 1, false, null)
    }
}
