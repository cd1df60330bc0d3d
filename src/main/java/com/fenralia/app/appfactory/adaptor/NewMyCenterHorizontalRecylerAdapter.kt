/*
 * Binds a user-centre shortcut row, setting each cell's label from the item name and its icon from
 * a drawable resource id the item carries.
 */
package com.fenralia.app.appfactory.adaptor

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.model.UserCenterTopData

class NewMyCenterHorizontalRecylerAdapter(val context: Context) :
    BaseQuickAdapter<UserCenterTopData, BaseViewHolder>(R.layout.item_my_horizontal) {
    override fun convert(helper: BaseViewHolder, item: UserCenterTopData?) {
        val iconIv: ImageView = helper.getView(R.id.horizonal_icon_iv)
        item?.apply {
            helper.setText(R.id.horizonal_name_tv, item.name)
            // nameToDrawableId is passed straight to setImageResource as a resource id.
            iconIv.setImageResource(item.nameToDrawableId)
        }
    }
}
