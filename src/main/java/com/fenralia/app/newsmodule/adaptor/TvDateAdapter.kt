/*
 * Shows a strip of program dates, each as two lines: "今天" (today) or the item's week text, then
 * its title; the entry at selectPosition is drawn in the red accent color and all others in grey.
 */
package com.fenralia.app.newsmodule.adaptor

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.ProgramWeekItem
import com.utils.TimeUtils

import org.jetbrains.anko.setTextColorResource

class TvDateAdapter : BaseQuickAdapter<ProgramWeekItem, BaseViewHolder>(R.layout.item_tv_date) {
    var selectPosition: Int = 0
    override fun convert(helper: BaseViewHolder, item: ProgramWeekItem?) {
        val  textDate = helper.getView<TextView>(R.id.text_date)
        // The color is set before the null check, so even a null item gets the selected or
        // unselected color.
        if (selectPosition == helper.absoluteAdapterPosition) {
            // 在这里处理选中的逻辑
            textDate.setTextColorResource(R.color.cctv7_red)
        }else{
            textDate.setTextColorResource(R.color.color999999)
        }
        item?.apply {
            // The date string is parsed with TimeUtils.DEFAULT_YYYYMMDD_FORMAT; only a match with
            // today swaps the weekday for "今天".
            if (TimeUtils.isToday(item.date, TimeUtils.DEFAULT_YYYYMMDD_FORMAT)) {
                textDate.text = "今天\n"+item.title
            }else{
                textDate.text = item.week+"\n"+item.title
            }
        }
    }
}
