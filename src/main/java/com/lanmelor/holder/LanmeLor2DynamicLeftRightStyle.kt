package com.lanmelor.holder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.fenralia.app.assembly.util.load
import com.fenralia.app.newsmodule.R
import com.lanmelor.model.listitem.LanmeLorListItem

/**
 * 左文右图样式的行：标题在左，文章封面在右；没有封面时不留图的位置。
 */
class LanmeLor2DynamicLeftRightStyle(itemView: View) : LanmeLor2DynamicBaseViewHolder(itemView) {
    val rightImg: ImageView = itemView.findViewById(R.id.rightImg)

    override fun update(lanmeLorListItem: LanmeLorListItem) {
        super.update(lanmeLorListItem)
        val logo = lanmeLorListItem.articleItem?.logo
        if (TextUtils.isEmpty(logo)) {
            rightImg.visibility = View.GONE
        } else {
            rightImg.visibility = View.VISIBLE
            rightImg.load(logo)
        }
    }
}
