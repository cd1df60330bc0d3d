/*
 * Binds each row of the meanings dialog: the short title, an optional logo, and a title color that
 * marks the row whose articleId equals the stored current id. A row with an empty logo hides the
 * image instead of loading it. The id defaults to 0 until the dialog sets it.
 */
package com.fenralia.app.newsmodule.activity.military_encyclopedia

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.newsmodule.R

/**
 *@Desc: 词条百科的弹窗适配器
 */
class MilitaryEncyclopediaDialogMeaningAdapter :
    BaseQuickAdapter<SimpleInfoDtoList, BaseViewHolder>(
        R.layout.item_bk_dialog_meaning
    ) {

    /**
     * Holds the article id of the entry being viewed, despite the name. It is 0 until setCurrentId
     * is called and is compared with each row's articleId in convert.
     */
    private var isCurrentId: Long = 0

    fun isCurrentId(): Long {
        return isCurrentId
    }

    fun setCurrentId(isCurrentId: Long) {
        this.isCurrentId = isCurrentId
    }

    override fun convert(helper: BaseViewHolder, item: SimpleInfoDtoList) {
        val ivDialogLogo = helper.getView<ImageView>(R.id.ivDialogLogo)
        val tvName = helper.getView<TextView>(R.id.tvName)
        tvName.text = item.shortTitle
        // Both branches set the visibility, because a recycled holder keeps the visibility of the
        // row it showed before.
        if (TextUtils.isEmpty(item.logo)) {
            ivDialogLogo.visibility = View.GONE
        } else {
            ivDialogLogo.visibility = View.VISIBLE
            loadX(ivDialogLogo, item.logo, 1, 1, false, null)
        }
        if (isCurrentId == item.articleId) {
            tvName.setTextColor(tvName.context.getColor(R.color.cctv7_red))
        } else {
            tvName.setTextColor(tvName.context.getColor(R.color._222))
        }
    }
}
