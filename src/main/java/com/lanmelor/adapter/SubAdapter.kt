/*
 * Renders each subscription tag as a list row whose look depends only on the item's own isSelected
 * flag. Selected rows get red text, a white background and a visible flag view. Other rows get
 * grey text on a light background with the flag gone. The adapter keeps no selection state, so
 * callers change isSelected and refresh the list.
 */
package com.lanmelor.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.newsmodule.R
import com.lanmelor.model.attentionlist.PublicNumberType

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource

class SubAdapter : BaseQuickAdapter<PublicNumberType.Data.SubscribeItem, BaseViewHolder>(R.layout.item_sub_new) {

    override fun convert(helper: BaseViewHolder, item: PublicNumberType.Data.SubscribeItem?) {
        val name = helper.getView<TextView>(R.id.text_name)
        val flagView = helper.getView<View>(R.id.view_flag)
        if (item != null) {
            name.text = item.authorTagName
            if (item.isSelected) {
                name.textColorResource = R.color.cctv7_red
                name.backgroundResource = R.color.white
                flagView.visibility = View.VISIBLE
            } else {
                name.textColorResource = R.color.color666666
                name.backgroundResource = R.color.colorF8F8F8
                flagView.visibility = View.GONE
            }
        }
    }
}
