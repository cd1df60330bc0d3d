/*
 * Shows topics as "#name" chips whose selected state and bold text follow isLocalChecked. Outer
 * padding is wider at the two ends of the list. Taps on the title are forwarded to the adapter's
 * child-click listener.
 */
package com.fenralia.app.quanzi.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.newsmodule.R
import com.fenralia.app.quanzi.model.HuaTiBean
import com.utils.DisplayUtil

class QuanZiHuaTiAdapterV3 (data: MutableList<HuaTiBean>) :
    BaseQuickAdapter<HuaTiBean, BaseViewHolder>(R.layout.item_quanzi_huati_v3, data){

    override fun convert(helper: BaseViewHolder, item: HuaTiBean) {
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        tvTitle.text = "#" + item.name
        tvTitle.isSelected = item.isLocalChecked
        tvTitle.paint?.isFakeBoldText = item.isLocalChecked
        tvTitle.includeFontPadding = false

        val dp4 = DisplayUtil.dip2px(mContext, 4f)
        val dp14 = DisplayUtil.dip2px(mContext, 14f)
        // The first row gets 14dp on the left and the last row 14dp on the right, with 4dp
        // elsewhere; a single-item list matches the first branch only.
        if(helper.adapterPosition == 0){
            helper.itemView.setPadding(dp14, dp4, dp4, dp4)
        }else if(helper.adapterPosition == mData.size - 1){
            helper.itemView.setPadding(dp4, dp4, dp14, dp4)
        }else{
            helper.itemView.setPadding(dp4, dp4, dp4, dp4)
        }
        helper.addOnClickListener(R.id.tv_title)
    }
}
