/*
 * Binds each ProgramListItem to three TextViews and colours all three alike. setAudio rebinds
 * every row, since only the replay label depends on it. Any state other than LIVE or REPLAY from
 * getItemState is shown as not started.
 */
package com.fenralia.app.newsmodule.adaptor

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.model.news.ProgramListItem
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.newsmodule.R

/**
 * A channel's programme guide: time, name and state of each programme (live, over, coming); the
 * selected one takes the tint colour. Audio lists call an over programme "回听", video "回看".
 */
class ProgramAdapter(layoutResId: Int) : BaseQuickAdapter<ProgramListItem, BaseViewHolder>(layoutResId) {
    private var audio = false

    fun setAudio(audio: Boolean) {
        this.audio = audio
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: ProgramListItem?) {
        if (item == null) return
        val time = helper.getView<TextView>(R.id.program_time)
        val name = helper.getView<TextView>(R.id.program_name)
        val state = helper.getView<TextView>(R.id.program_state)
        val start = if (item.starttime.isNullOrEmpty()) item.startDateTime else item.starttime
        // Without a time text, the start is cut after its first space and to five characters: "day
        // 08:30:00" shows "08:30"; a start with no space is kept whole, then cut.
        time.text = if (!item.time.isNullOrEmpty()) item.time else start?.substringAfter(' ')?.take(5)
        name.text = item.name
        state.text = when (ProgramListItem.getItemState(item)) {
            ProgramListItem.GuideItemState.LIVE -> "直播中"
            ProgramListItem.GuideItemState.REPLAY -> if (audio) "回听" else "回看"
            else -> "未开始"
        }
        // Unselected rows are set back to grey explicitly, because a recycled row may still carry
        // the tint.
        val color = if (item.selected) DefaultBgUtil.getTintColor(helper.itemView.context) else Color.parseColor("#333333")
        time.setTextColor(color)
        name.setTextColor(color)
        state.setTextColor(color)
    }
}
