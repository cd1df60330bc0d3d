/*
 * Shows subscription tags as a single-choice list in which the adapter itself tracks the chosen
 * row in currPosition. It highlights that row with a white background, a visible check view and a
 * blue title. A click on another row moves currPosition, redraws every row and then reports the
 * new position and item to the registered ItemClick.
 */
package com.lanmelor.adapter

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.spider.FollowKit
import com.lanmelor.model.attentionlist.PublicNumberType

class SubscribeFlagAdapter : BaseQuickAdapter<PublicNumberType.Data.SubscribeItem,
        BaseViewHolder>(R.layout.item_subscribe_flag) {

    var mItemClick: ItemClick? = null

    /**
     * Starts at 0, so the first row is highlighted before any click.
     */
    var currPosition = 0

    override fun convert(helper: BaseViewHolder, item: PublicNumberType.Data.SubscribeItem?) {
        val checkView: View = helper.getView(R.id.check_view)
        val titleTv: TextView = helper.getView(R.id.tv_title)
        if (item != null) {
            titleTv.text = item.authorTagName
        }

        helper.itemView.setOnClickListener {
            // Clicking the row that is already selected does nothing and sends no callback.
            if (currPosition != helper.position) {
                currPosition = helper.position
                notifyDataSetChanged()
                mItemClick?.click(currPosition, item!!)
            }
        }

        if (currPosition == helper.position) {
            // Runs on every bind of the selected row, including each redraw after
            // notifyDataSetChanged, and not only when the selection changes.
            FollowKit.intentSecondData(item?.authorTagName)
            helper.itemView.setBackgroundColor(ContextCompat.getColor(helper.itemView.context, R.color.white))
            checkView.visibility = View.VISIBLE
            titleTv.setTextColor(ContextCompat.getColor(helper.itemView.context, R.color.cctv_blue))
        } else {
            helper.itemView.setBackgroundColor(ContextCompat.getColor(helper.itemView.context, R.color.c_f8f8f8))
            checkView.visibility = View.GONE
            titleTv.setTextColor(ContextCompat.getColor(helper.itemView.context, R.color._666))
        }
    }

    interface ItemClick {
        fun click(position: Int, item: PublicNumberType.Data.SubscribeItem)
    }

    fun setItemClickListener(mItemClick: ItemClick) {
        this.mItemClick = mItemClick
    }
}
