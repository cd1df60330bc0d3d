/*
 * Binds each related entry row: its logo is loaded via loadX into the guideImg view, and its title
 * and short title are set as text. No state is kept, so each row shows only what its
 * RelativeEntryList item holds.
 */
package com.fenralia.app.newsmodule.activity.military_encyclopedia

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.newsmodule.R

/**
 *@Desc: 通用类型相关词条的相关adapter
 */

class MilitaryEncyclopediaNormalRelationAdapter :
    BaseQuickAdapter<RelativeEntryList, BaseViewHolder>(R.layout.item_bk_relation_normal) {

    override fun convert(helper: BaseViewHolder, item: RelativeEntryList) {
        val ivRelativeEntryLogo = helper.getView<ImageView>(R.id.guideImg)
        loadX(ivRelativeEntryLogo, item.logo, 2, 1, false, null)
        helper.setText(R.id.tvTitle, item.title)
        helper.setText(R.id.tvMeanings, item.shortTitle)
    }
}
