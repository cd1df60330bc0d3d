/*
 * Lists TV programs with time and name, marking selected rows with a visible playing label and red
 * text. While selectPosition is -1, every program whose start-to-end window contains the current
 * time is marked, so overlapping windows mark several rows; once a position is set, only that row
 * is marked. The window check formats the current time and parses both program strings with the
 * same "yyyy-MM-dd HH:mm:ss" pattern, and any time that fails to parse makes the check false.
 */
package com.fenralia.app.newsmodule.adaptor

import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.newsmodule.R
import com.fenralia.app.model.news.ProgramListItem

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.jetbrains.anko.textColor

class TvProgramAdapter : BaseQuickAdapter<ProgramListItem, BaseViewHolder>(R.layout.item_tv_program) {
    /**
     * -1 means no explicit choice, leaving selection to the on-air check; any other value
     * overrides it.
     */
    var selectPosition: Int = -1
    override fun convert(helper: BaseViewHolder, item: ProgramListItem?) {
        val time = helper.getView<TextView>(R.id.time)
        val title = helper.getView<TextView>(R.id.title)
        val playing = helper.getView<TextView>(R.id.playing)
        item?.apply {
            val isEffectiveDate = isEffectiveDate(startDateTime,endDateTime)
            Log.e("selectPosition：","aaa$isEffectiveDate${item.state}")
            // With selectPosition 3, only row 3 is marked even if a different row is on air right
            // now.
            val selected = if(selectPosition != -1){
                selectPosition == helper.absoluteAdapterPosition
            }else{
                isEffectiveDate
            }
            if (selected) {
                playing.visibility = View.VISIBLE
                val selectColor = ContextCompat.getColor(mContext, R.color.cctv7_red)
                time.textColor = selectColor
                title.textColor = selectColor
            } else {
                playing.visibility = View.GONE
                time.textColor = ContextCompat.getColor(mContext, R.color.color999999)
                title.textColor = ContextCompat.getColor(mContext, R.color.black)
                title.paint.isFakeBoldText = false
            }
            time.text = item.time
            title.text = item.name
        }
    }

    /**
     * Formatting Date() and parsing it back drops the milliseconds, so the current time compares
     * with start and end at whole-second precision, which lets the equality checks below match
     * exactly.
     */
    private fun isEffectiveDate(startTime: String, endTime: String): Boolean {
        val format: SimpleDateFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        val currentTime: SimpleDateFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        val nowTime: String = currentTime.format(
            Date()
        )
        var dateNow: Date? = null
        var beginTime: Date? = null
        var finishTime: Date? = null
        try {
            dateNow = format.parse(nowTime)
            // Parsing runs in order, so a bad endTime still leaves beginTime set, yet the null
            // check below returns false either way.
            try {
                beginTime = format.parse(startTime)
                finishTime = format.parse(endTime)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return isEffectiveDate(dateNow, beginTime, finishTime)
    }

    /**
     * The window is inclusive at both ends. For start 20:00:00 and end 20:30:00, the result is
     * true at exactly 20:00:00, at 20:30:00 and in between. Any null gives false.
     */
    private fun isEffectiveDate(nowTime: Date?, startTime: Date?, endTime: Date?): Boolean {
        // A null time here means a parse failed, e.g. an empty startTime, and the program is
        // treated as not on air.
        if (nowTime == null || startTime == null || endTime == null) {
            return false
        }
        if (nowTime!!.time == startTime!!.time || nowTime.time == endTime!!.time) {
            return true
        }
        val date: Date = nowTime

        return date.after(startTime) && date.before(endTime) //绕过date等于startTime或者endTime时，方法失效
    }
}
