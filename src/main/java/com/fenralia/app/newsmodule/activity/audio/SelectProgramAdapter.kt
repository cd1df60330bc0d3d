/*
 * Lists SelectProgramItem titles and marks as selected only the row whose absolute adapter
 * position equals selectPosition, which starts at the first row.
 */
package com.fenralia.app.newsmodule.activity.audio

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.newsmodule.R

class SelectProgramAdapter :
    BaseQuickAdapter<SelectProgramItem, BaseViewHolder>(R.layout.item_select_program) {
    var selectPosition: Int = 0
    override fun convert(helper: BaseViewHolder, item: SelectProgramItem?) {

        val titleTv = helper.getView<TextView>(R.id.titleTv)
        titleTv.text = item?.title
        titleTv.isSelected = helper.absoluteAdapterPosition == selectPosition

    }

}
