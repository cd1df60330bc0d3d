/*
 * Binds each TimeLineItem to one row: title, image, two time texts derived from publishdate, a
 * title colour that depends on whether the item was opened (a flag that WS24FilterActivity writes
 * to MMKV), and a play tag with a duration for type 5.
 */
package com.fenralia.app.newsmodule.fragment.ws

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.newsmodule.R
import com.tencent.mmkv.MMKV

import java.text.SimpleDateFormat
import java.util.Locale

class WS24ListAdapter :
    BaseQuickAdapter<TimeLineItem, BaseViewHolder>(R.layout.item_ws24_2) {

    /**
     * sdf0 parses publishdate; sdf1 formats it as hour:minute for the time view and sdf2 as month,
     * day and time for the inner time view.
     */
    val sdf0 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    val sdf1 = SimpleDateFormat("HH:mm", Locale.CHINA)
    val sdf2 = SimpleDateFormat("M月d日 HH:mm", Locale.CHINA)
    override fun convert(helper: BaseViewHolder, item: TimeLineItem?) {
        val title = helper.getView<TextView>(R.id.title)
        title.text = item?.title
        val logo = helper.getView<ImageView>(R.id.logo)
        val playTag = helper.getView<ImageView>(R.id.iv_play_tag)
        val timeTag = helper.getView<TextView>(R.id.tvNewsTipV2)
        logo.loadX(item?.logo, 1, 1, false)
        val time = helper.getView<TextView>(R.id.time)
        val timeInner = helper.getView<TextView>(R.id.timeInner)
        val v0 = helper.getView<View>(R.id.v0)
        // The v0 view is hidden only for the row at adapter position 0 and shown for every other
        // row, so recycled rows get reset.
        if (helper.absoluteAdapterPosition == 0) {
            v0.visibility = View.GONE
        } else {
            v0.visibility = View.VISIBLE
        }
        if (item != null) {
            try {
                // If publishdate does not match sdf0, parse throws. The time texts are then
                // cleared for this row.
                val date = sdf0.parse(item.publishdate)
                time.text = sdf1.format(date?.time ?: 0L)
                timeInner.text = sdf2.format(date?.time ?: 0L)
            } catch (e: Exception) {
                e.printStackTrace()
                time.text = ""
                timeInner.text = ""
            }
            try {
                val mmkv = MMKV.defaultMMKV()
                // Reads the flag the activity's click handler sets under the item id; opened items
                // get the lighter grey title.
                if (mmkv.getBoolean("" + item.id, false)) {
                    title.setTextColor(Color.parseColor("#666666"))
                } else {
                    title.setTextColor(Color.parseColor("#222222"))
                }
                // Only type 5 shows the play icon and the duration text from prop4, with 00:00
                // when prop4 is empty; all other types, including the other types the activity
                // treats as video, hide both views.
                if (item.type == 5) {
                    playTag.visibility = View.VISIBLE
                    timeTag.visibility = View.VISIBLE
                    if (!TextUtils.isEmpty(item.prop4)) {
                        timeTag.text = item.prop4
                    } else {
                        timeTag.text = "00:00"
                    }
                } else {
                    playTag.visibility = View.GONE
                    timeTag.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
