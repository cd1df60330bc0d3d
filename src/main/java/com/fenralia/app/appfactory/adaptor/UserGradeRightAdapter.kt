/*
 * Binds each grade right to a row with a Glide-loaded icon and the right's name. A lock icon is
 * shown only when rightStatus is 0; any other status hides it, so recycled rows do not keep a
 * stale lock.
 */
package com.fenralia.app.appfactory.adaptor

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.model.UserGradeRightData

class UserGradeRightAdapter :
    BaseQuickAdapter<UserGradeRightData, BaseViewHolder>(R.layout.item_user_grade_rights) {
    override fun convert(helper: BaseViewHolder, item: UserGradeRightData) {
        Glide.with(helper.itemView).load(item.rightIcon).into(helper.getView<ImageView>(R.id.img_rights_icon))
        // 权益状态为0时显示锁图标
        helper.setVisible(R.id.img_is_lock, item.rightStatus == 0)
        helper.setText(R.id.tv_right_name, item.name)
    }
}
