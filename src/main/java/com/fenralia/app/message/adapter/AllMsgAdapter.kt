/*
 * Binds each TopicItem into an item_msg row, showing the name prefixed with "#", the interaction
 * count formatted through the string_msg resource, and the logo loaded into a SimpleDraweeView by
 * loadByFresco.
 */
package com.fenralia.app.message.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.fenralia.app.assembly.util.loadByFresco
import com.fenralia.app.message.TopicItem
import com.fenralia.app.newsmodule.R

class AllMsgAdapter: BaseQuickAdapter<TopicItem, BaseViewHolder>(R.layout.item_msg) {

    override fun convert(helper: BaseViewHolder, item: TopicItem) {
        helper.setText(R.id.msgTitle, "#${item.name}")
        helper.setText(R.id.msgNum, String.format(helper.itemView.context.getString(R.string.string_msg), item.interactionCount))
        val view = helper.getView<SimpleDraweeView>(R.id.msgIcon)
        view.loadByFresco(item.logo)
    }
}
