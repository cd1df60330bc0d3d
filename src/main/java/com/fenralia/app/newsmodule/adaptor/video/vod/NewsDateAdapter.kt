/*
 * Shows each NewsDateBean as a two-line cell, the weekday above showTime, with the text color
 * chosen by the item's isChecked flag.
 */
package com.fenralia.app.newsmodule.adaptor.video.vod

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.model.NewsDateBean
import com.fenralia.app.newsmodule.R

class NewsDateAdapter(layoutResId: Int) : BaseQuickAdapter<NewsDateBean, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: NewsDateBean?) {
        val textDate = helper.getView<TextView>(R.id.text_date)
        item?.apply {
            textDate.text = "$weekDay\n$showTime"
            // Both branches set a color, so a recycled cell does not keep the checked color from
            // an earlier item.
            if (item.isChecked) {
                textDate.setTextColor(Color.parseColor("#35C5CE"))
            } else {
                textDate.setTextColor(Color.parseColor("#999999"))
            }
        }
    }
}
