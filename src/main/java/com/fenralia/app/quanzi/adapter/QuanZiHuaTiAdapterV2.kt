/*
 * Binds each topic's name into a list row and shows or hides two badge views according to the
 * topic's hotFlag and activeFlag. Taps on the title reach the adapter's child-click listener.
 */
package com.fenralia.app.quanzi.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.newsmodule.R
import com.fenralia.app.quanzi.model.HuaTiBean

class QuanZiHuaTiAdapterV2 (data: MutableList<HuaTiBean>) :
    BaseQuickAdapter<HuaTiBean, BaseViewHolder>(R.layout.item_quanzi_huati_v2, data){

    override fun convert(helper: BaseViewHolder, item: HuaTiBean) {
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        val viewRe = helper.getView<View>(R.id.viewRe)
        val viewHuo = helper.getView<View>(R.id.viewHuo)

        tvTitle.text = item.name
        // Only a flag value of 1 shows a badge, and any other value hides it, so a recycled row
        // never keeps a badge from an earlier topic.
        if (item.hotFlag == 1){
            viewRe.visibility = View.VISIBLE
        }else{
            viewRe.visibility = View.GONE
        }
        if (item.activeFlag == 1){
            viewHuo.visibility = View.VISIBLE
        }else{
            viewHuo.visibility = View.GONE
        }
        helper.addOnClickListener(R.id.tv_title)
    }
}
