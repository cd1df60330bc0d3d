/*
 * Binds the year header that groups the user's works list, turning the item's addDate into a year
 * label.
 */
package com.fenralia.app.quanzi.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.fenralia.app.newsmodule.R
import com.fenralia.app.quanzi.model.DongTaiBean
import com.fenralia.app.util.TimeUtils

class MyZuoGroupItemProvider : BaseItemProvider<DongTaiBean, BaseViewHolder>() {
    override fun viewType(): Int {
        return 1
    }

    override fun layout(): Int {
        return R.layout.item_my_zuopin_group
    }

    override fun convert(helper: BaseViewHolder?, data: DongTaiBean?, position: Int) {
        val tvGroupName = helper?.getView<TextView>(R.id.tv_group_name)
        // The year of addDate is followed by 年. If toFormat gives null, only the suffix is shown.
        tvGroupName?.text = "${TimeUtils.toFormat(data?.addDate, TimeUtils.YYYY_FORMAT) ?: ""}年"

    }
}
