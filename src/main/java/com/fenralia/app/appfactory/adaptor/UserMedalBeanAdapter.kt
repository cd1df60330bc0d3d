/*
 * Shows each UserCenterTopData as a medal row. The row sets the medal name and an image from the
 * drawable resource id in nameToDrawableId.
 */
package com.fenralia.app.appfactory.adaptor

import android.content.Context
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.model.UserCenterTopData

class UserMedalBeanAdapter(val context: Context) :
    BaseQuickAdapter<UserCenterTopData, BaseViewHolder>(R.layout.item_home_user_medal) {
    override fun convert(helper: BaseViewHolder, item: UserCenterTopData?) {
        val imageView = helper.getView<ImageView>(R.id.ivMedal)
        // A null item sets nothing, so a recycled view keeps its previous text and image.
        item?.apply {
            helper.setText(R.id.tvMedalName, name)
            imageView.setImageResource(nameToDrawableId)
        }
    }
}
