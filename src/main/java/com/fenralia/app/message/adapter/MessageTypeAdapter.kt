/*
 * Shows message type names as plain text labels where only the text colour marks selection:
 * #FF35C5CE when isSelected is set, opaque black otherwise. Unlike the catalog and tag adapters,
 * no background is changed.
 */
package com.fenralia.app.message.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.message.MessageTypeItem
import com.fenralia.app.newsmodule.R
import org.jetbrains.anko.textColor

class MessageTypeAdapter:BaseQuickAdapter<MessageTypeItem,BaseViewHolder> (R.layout.item_message_type){
    override fun convert(helper: BaseViewHolder, item: MessageTypeItem?) {
        val nameTv=helper.getView<TextView>(R.id.text_name)
        item?.let {
            // The colour is set in both branches, so a recycled row drops a previous item's
            // selected colour.
            if (it.isSelected) {
                nameTv.textColor=Color.parseColor("#FF35C5CE")
            }else{
                nameTv.textColor=Color.parseColor("#FF000000")
            }
            nameTv.text=it.name
        }
    }

}
