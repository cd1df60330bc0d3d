/*
 * Binds tool entries to the item_tool layout. Each row loads its icon with Glide and shows the
 * tool name. It also has an operate button whose icon depends on isAllTool and which is visible
 * only while isEdit is set.
 */
package com.fenralia.app.appfactory.adaptor

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.model.ToolBoxData

class ToolAdapter(val context: Context, items:ArrayList<ToolBoxData>, val isAllTool :Boolean =false ) :
    BaseQuickAdapter<ToolBoxData, BaseViewHolder>(R.layout.item_tool, items) {

    /**
     * Read only inside convert, so after changing it the caller must rebind the rows for the
     * operate button to appear or hide.
     */
    var isEdit = false

    override fun convert(helper: BaseViewHolder, item: ToolBoxData) {
        with(helper.getView<ImageView>(R.id.img_tool_icon)) {
            Glide.with(context).load(item.icon).into(this)
        }
        helper.setText(R.id.tv_tool_name, item.name)

        helper.setVisible(R.id.img_operate, isEdit)
        // The full tool list gets the add icon; any other list gets the delete icon.
        if (isAllTool) {
            helper.setImageResource(R.id.img_operate, R.drawable.ic_tool_add)
        } else {
            helper.setImageResource(R.id.img_operate, R.drawable.ic_tool_delete)
        }
        // Taps on the operate button go to the adapter's child-click listener, not to the row item
        // click.
        helper.addOnClickListener(R.id.img_operate)

    }
}
