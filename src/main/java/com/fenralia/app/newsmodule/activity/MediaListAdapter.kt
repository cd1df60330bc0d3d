/*
 * Binds each MediaListBean to a ranked row that shows its title, a count and an order number equal
 * to its adapter position plus one. Positions 0, 1 and 2 each get their own text color, and every
 * later position shares a fourth color.
 */
package com.fenralia.app.newsmodule.activity

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.MediaListBean

class MediaListAdapter (var layoutResId:Int) : BaseQuickAdapter<MediaListBean,BaseViewHolder>(layoutResId){
    override fun convert(helper: BaseViewHolder, item: MediaListBean?) {
        val tvOrder = helper.getView<TextView>(R.id.tvOrder)
        if (helper.adapterPosition == 0){
            tvOrder.setTextColor(Color.parseColor("#F53300"))
        } else if (helper.adapterPosition == 1){
            tvOrder.setTextColor(Color.parseColor("#FFA009"))
        }else if (helper.adapterPosition == 2){
            tvOrder.setTextColor(Color.parseColor("#EFAE89"))
        }else{
            tvOrder.setTextColor(Color.parseColor("#999999"))
        }
        helper.setText(R.id.tvListTitle,item?.title)
        // adapterPosition is 0-based, so the first row shows 1.
        tvOrder.setText((helper.adapterPosition+1).toString())
        item?.let {
            it.sumCount
            helper.setText(R.id.tvCount,it.sumCount.toString())
        }
        item?.let {
            it.hitCount
            helper.setText(R.id.tvCount,it.hitCount.toString())
        }

    }
}
