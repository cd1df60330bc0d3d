package com.fenralia.app.newsmodule.adaptor.audio.live

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R

/**
 * Programmes of an audio live column: title and publish date, the selected (playing) one in the
 * accent colour. With a maximum count set (the list total), no more rows than that are shown.
 */
class AudioLiveColumnHomeProgrammeListAdapter(data: MutableList<ArticleItem>?) :
    BaseQuickAdapter<ArticleItem, BaseViewHolder>(R.layout.vod_item_audio_programme, data) {
    private var selectPosition = -1
    private var maxCount = 0

    fun setSelectPosition(position: Int) {
        selectPosition = position
    }

    fun setMaxCount(count: Int) {
        maxCount = count
    }

    override fun getItemCount(): Int {
        val count = super.getItemCount()
        val extra = data.size - maxCount
        return if (maxCount > 0 && extra > 0) count - extra else count
    }

    override fun convert(helper: BaseViewHolder, item: ArticleItem?) {
        val selected = helper.adapterPosition - headerLayoutCount == selectPosition
        helper.setText(R.id.programme_title, item?.title)
        helper.setText(R.id.programme_time, item?.publishdate_format)
        helper.setTextColor(R.id.programme_title, if (selected) Color.parseColor("#FF2F6FE0") else Color.parseColor("#FF222222"))
    }
}
