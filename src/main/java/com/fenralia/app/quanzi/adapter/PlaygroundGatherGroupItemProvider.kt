/*
 * Binds the group header in the playground gather list. It shows an optional drawable icon and the
 * group name taken from the HuaTiBean item.
 */
package com.fenralia.app.quanzi.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.fenralia.app.newsmodule.R
import com.fenralia.app.quanzi.model.HuaTiBean

class PlaygroundGatherGroupItemProvider : BaseItemProvider<HuaTiBean, BaseViewHolder>() {
    override fun viewType(): Int {
        return 1
    }

    override fun layout(): Int {
        return R.layout.item_playground_gather_group
    }

    override fun convert(helper: BaseViewHolder?, data: HuaTiBean?, position: Int) {
        val ivGroupLogo = helper?.getView<ImageView>(R.id.iv_group_logo)
        val tvGroupName = helper?.getView<TextView>(R.id.tv_group_name)
        // The icon is set only when groupIconResId is non-null; otherwise the ImageView is left as
        // it is.
        data?.groupIconResId?.let { ivGroupLogo?.setImageResource(it) }
        // A null groupName shows as empty text rather than the word null.
        tvGroupName?.text = "${data?.groupName ?: ""}"


    }
}
