/*
 * Binds a notice component that shows one text line taken from notice_content in the component's
 * other fields. setData forces show_more to 0, hands the component to BaseComponentHolder, then
 * reads holder.otherField and restarts the TextView's selected state.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.newsmodule.R

class Component39Holder(itemView: View) : ComponentHolder(itemView){
    private var holder:BaseComponentHolder = BaseComponentHolder(itemView,R.layout.component_type39)
    private val tv_content = itemView.findViewById<TextView>(R.id.tv_content)
    override fun setData(component: ComponentItem?) {
        // Set before setComponent so the base holder sees the zeroed value; this changes the
        // caller's item.
        component?.show_more = 0
        holder.setComponent(component)

        try {
            val fields = holder.otherField
            if (fields != null) {
                // optString returns an empty string when notice_content is missing.
                var content = fields.optString("notice_content")
                tv_content?.setText(content)
                // 先取消选中，延迟后再选中以重新开始滚动
                tv_content?.isSelected = false
                tv_content?.postDelayed({ tv_content.isSelected = true },500)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    companion object {
        fun createViewHolder(parent: ViewGroup): Component39Holder {
            return Component39Holder(
                LayoutInflater.from(parent.context).inflate(
                R.layout.component_type39,
                parent,
                false
            ))
        }
    }
}
