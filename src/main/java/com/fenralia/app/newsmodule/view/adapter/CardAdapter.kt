/*
 * Binds each string in the list to the content TextView of an item_card_share row, one card per
 * string.
 */
package com.fenralia.app.newsmodule.view.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.newsmodule.R

class CardAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_card_share) {

    /**
     * A null item is passed straight to setText, so that card shows no text instead of being
     * skipped.
     */
    override fun convert(helper: BaseViewHolder, item: String?) {
        val view = helper.getView<TextView>(R.id.content)
        view.text = item
    }
}
