/*
 * Binds one topic row in the playground gather list: avatar, name, member and post counts, and a
 * join button. The button's text and visibility depend on whether the user already follows the
 * topic. Taps on it go to the adapter's child-click listener.
 */
package com.fenralia.app.quanzi.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.fenralia.app.assembly.util.GlideUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.quanzi.model.HuaTiBean
import com.fenralia.app.util.formatNumber

import de.hdodenhof.circleimageview.CircleImageView

class PlaygroundGatherContentItemProvider : BaseItemProvider<HuaTiBean, BaseViewHolder>() {
    override fun viewType(): Int {
        return 0
    }

    override fun layout(): Int {
        return R.layout.item_playground_gather_content
    }

    override fun convert(helper: BaseViewHolder?, item: HuaTiBean?, position: Int) {
        val civHead = helper?.getView<CircleImageView>(R.id.civ_head)
        val tvTitle = helper?.getView<TextView>(R.id.tv_title)
        val tvNumber = helper?.getView<TextView>(R.id.tv_number)
        val tvJoin = helper?.getView<TextView>(R.id.tv_join)

        GlideUtils.loadUrl(item?.img, civHead)
        tvTitle?.text = item?.name ?: ""
        // Null counts are shown as 0, and both numbers pass through formatNumber before being
        // placed in one sentence.
        tvNumber?.text =
            "${formatNumber(item?.memberCount ?: 0L)}人已加入 ${formatNumber(item?.dynamicCount ?: 0L)}条新动态"
        // A null isFllowed counts as not joined. An already-joined row keeps the button's space as
        // INVISIBLE, so the row layout does not shift.
        if (item?.isFllowed != true) {
            tvJoin?.text = "加入"
            tvJoin?.visibility = View.VISIBLE
        } else {
            tvJoin?.text = "已加入"
            tvJoin?.visibility = View.INVISIBLE
        }
        // The listener is added on every bind, whatever the join state; the adapter decides what a
        // tap does.
        helper?.addOnClickListener(R.id.tv_join)
    }
}
