/*
 * Renders topic tags as name labels. A selected topic gets the selected2 background with #35C5CE
 * text, and any other topic gets the shared plain tag background with dark grey text. Selection
 * lives only in each TopicItem's isSelected flag, which is read again on every bind.
 */
package com.fenralia.app.message.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.message.TopicItem
import com.fenralia.app.newsmodule.R
import org.jetbrains.anko.textColor

class MessageTagAdapter:BaseQuickAdapter<TopicItem, BaseViewHolder> (R.layout.item_message_tag){
    override fun convert(helper: BaseViewHolder, item: TopicItem?) {
        val nameTv=helper.getView<TextView>(R.id.text_name)
        item?.let {
            nameTv.text=it.name
            // Both branches reset the background and the colour, so a recycled label never keeps
            // an earlier item's selected look.
            if (it.isSelected) {
                nameTv.background=mContext.getDrawable(R.drawable.bg_message_tag_selected2)
                nameTv.textColor=Color.parseColor("#35C5CE")
            }else{
                nameTv.background=mContext.getDrawable(R.drawable.bg_message_tag)
                nameTv.textColor=Color.parseColor("#ff333333")
            }
        }
    }

}
