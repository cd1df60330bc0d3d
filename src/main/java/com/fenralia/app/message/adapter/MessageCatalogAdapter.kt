/*
 * Binds each catalog entry to one name label in a BaseQuickAdapter list. Each bind reads the
 * item's isSelected flag and swaps the label's background drawable and text colour to match. The
 * adapter keeps no selection state of its own, so callers change isSelected and refresh the list
 * to move the highlight.
 */
package com.fenralia.app.message.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.message.MessageCatalogItem
import com.fenralia.app.newsmodule.R
import org.jetbrains.anko.textColor

class MessageCatalogAdapter : BaseQuickAdapter<MessageCatalogItem, BaseViewHolder>(R.layout.item_message_catalog) {
    /**
     * When the item is null nothing is rebound, so the recycled label keeps whatever text and
     * colours the previous item left.
     */
    override fun convert(helper: BaseViewHolder, item: MessageCatalogItem?) {
        val nameTv=helper.getView<TextView>(R.id.text_name)
        item?.let {
            nameTv.text=it.name
            if (it.isSelected) {
                nameTv.background=mContext.getDrawable(R.drawable.bg_message_tag_selected)
                nameTv.textColor=Color.parseColor("#FFFFFFFF")
            }else{
                nameTv.background=mContext.getDrawable(R.drawable.bg_message_tag)
                nameTv.textColor=Color.parseColor("#000000")
            }
        }
    }
}
