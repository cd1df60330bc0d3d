/*
 * Lists PoliceItem entries as an avatar with a user name. Selection is shown by swapping the
 * background of the whole content layout, not by changing the text. Each item's isSelected flag is
 * the only selection state, so callers update it and refresh the list to move the highlight.
 */
package com.fenralia.app.message.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.message.PoliceItem
import com.fenralia.app.newsmodule.R

class PoliceAdapter : BaseQuickAdapter<PoliceItem, BaseViewHolder>(R.layout.item_police_adapter) {
    override fun convert(helper: BaseViewHolder, item: PoliceItem?) {
        var logo = helper.getView<ImageView>(R.id.img_logo)
        var name = helper.getView<TextView>(R.id.text_name)
        var layout=helper.getView<ConstraintLayout>(R.id.layout_content)
        // When the item is null binding is skipped, so the recycled row keeps the previous avatar,
        // name and background.
        item?.let {
            logo.loadX(it.avatar, 1, 0, false)
            name.text=it.userName
            // Both branches set a background, so a recycled row never carries over another item's
            // selected look.
            if(it.isSelected){
                layout.background=mContext.getDrawable(R.drawable.bg_police_selected)
            }else{
                layout.background=mContext.getDrawable(R.drawable.bg_police_unselected)
            }
        }
    }
}
