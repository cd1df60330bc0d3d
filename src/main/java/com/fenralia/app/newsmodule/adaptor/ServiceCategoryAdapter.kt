/*
 * Shows service categories as text tabs, with one tab highlighted at a time. currPosition holds
 * the highlighted adapter position, and -1 highlights none. Taps on a title go out as child
 * clicks.
 */
package com.fenralia.app.newsmodule.adaptor

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.ServiceCategoryListMode

class ServiceCategoryAdapter(layoutResId: Int) :
    BaseQuickAdapter<ServiceCategoryListMode.DataBean, BaseViewHolder>(layoutResId) {
    /**
     * Only convert reads this value, so after changing it the caller must notify the adapter, or
     * the highlight will not move.
     */
    var currPosition: Int = -1
    override fun convert(helper: BaseViewHolder, item: ServiceCategoryListMode.DataBean?) {
        val textView = helper.getView<TextView>(R.id.title)
        textView.text = item?.name
        // The comparison uses adapterPosition, which counts header rows, so currPosition must
        // count them too.
        if (currPosition == helper.adapterPosition) {
            textView.background = ContextCompat.getDrawable(mContext, R.drawable.shape_service_type_item_bg)
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.cctv7_red))
        } else {
            textView.background = ContextCompat.getDrawable(mContext, R.drawable.shape_white_2)
            textView.setTextColor(ContextCompat.getColor(mContext, R.color._222))
        }
        helper.addOnClickListener(R.id.title)
    }
}
