package com.fenralia.app.newsmodule.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.model.news.LiveProgramListReciver
import com.fenralia.app.model.news.ProgramListItem
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.ProgramAdapter

/**
 * The programme guide of a channel over several days, at the bottom of the screen: a row of days
 * and the chosen day's programmes. A tap on a programme hands it on with its day's and its own
 * position (onProgramClick); the day last picked opens next time.
 */
class ProgramDialog(context: Context) : Dialog(context) {
    var isAudio = false
    var onProgramClick: ((ProgramListItem, Int, Int) -> Unit)? = null

    private var days: List<LiveProgramListReciver.ProgramWeekItem> = ArrayList()
    private var dayPos = 0
    private val dayRow = LinearLayout(context)
    private val programAdapter = ProgramAdapter(R.layout.item_program_58holder)
    private val programList = RecyclerView(context)

    init {
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        val dayScroll = HorizontalScrollView(context)
        dayScroll.addView(dayRow)
        root.addView(dayScroll)
        programList.layoutManager = LinearLayoutManager(context)
        programAdapter.bindToRecyclerView(programList)
        programAdapter.setOnItemClickListener { _, _, position ->
            val item = programAdapter.getItem(position) ?: return@setOnItemClickListener
            onProgramClick?.invoke(item, dayPos, position)
        }
        root.addView(programList, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.resources.displayMetrics.heightPixels / 2))
        setContentView(root)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Shows days' programmes, the day last picked (or the first) with its programme at playPos in
     * view.
     */
    fun setData(days: List<LiveProgramListReciver.ProgramWeekItem>, playPos: Int) {
        this.days = days
        if (dayPos >= days.size) dayPos = 0
        programAdapter.setAudio(isAudio)
        showDay(dayPos)
        if (playPos in 0 until programAdapter.data.size) programList.scrollToPosition(playPos)
    }

    private fun showDay(pos: Int) {
        dayPos = pos
        dayRow.removeAllViews()
        val padding = context.resources.getDimensionPixelSize(R.dimen.dimen10)
        for (i in days.indices) {
            val day = TextView(context)
            day.text = if (!days[i].title.isNullOrEmpty()) days[i].title else days[i].week
            day.setPadding(padding, padding, padding, padding)
            day.setTextColor(if (i == dayPos) DefaultBgUtil.getTintColor(context) else Color.parseColor("#333333"))
            day.setOnClickListener { showDay(i) }
            dayRow.addView(day)
        }
        programAdapter.setNewData(if (days.isEmpty()) ArrayList() else days[dayPos].programList)
    }
}
