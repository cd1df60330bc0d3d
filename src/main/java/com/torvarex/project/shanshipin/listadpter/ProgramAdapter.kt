/*
 * Binds each programme row from a ProgramListItem and colours only the row whose data position
 * equals selectedIndex. Setting selectedIndex does not redraw any rows by itself, so the caller
 * has to refresh the rows that changed.
 */
package com.torvarex.project.shanshipin.listadpter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.model.news.ProgramListItem
import com.fenralia.app.newsmodule.R

/**
 * A channel's programme guide: start time, name and state (live now / replay / coming) of each
 * programme; the selected (playing) row, selectedIndex, in the accent colour.
 */
class ProgramAdapter(layoutResId: Int) : BaseQuickAdapter<ProgramListItem, BaseViewHolder>(layoutResId) {
    /**
     * -1 matches no data position, so no row is highlighted.
     */
    var selectedIndex = -1

    override fun convert(helper: BaseViewHolder, item: ProgramListItem?) {
        if (item == null) return
        // Header rows are subtracted so that selectedIndex counts data items: with one header,
        // adapter position 3 is item 2.
        val selected = helper.adapterPosition - headerLayoutCount == selectedIndex
        val color = if (selected) Color.parseColor("#FF2F6FE0") else Color.parseColor("#FF222222")
        helper.setText(R.id.program_time, item.starttime ?: "")
        helper.setText(R.id.program_name, item.name ?: "")
        helper.setTextColor(R.id.program_time, color)
        helper.setTextColor(R.id.program_name, color)
        // getItemState picks the label, and any state other than LIVE or REPLAY is shown as not
        // started.
        helper.setText(
            R.id.program_state, when (ProgramListItem.getItemState(item)) {
                ProgramListItem.GuideItemState.LIVE -> "直播中"
                ProgramListItem.GuideItemState.REPLAY -> "回看"
                else -> "未开始"
            }
        )
    }
}
