/*
 * Binds attribute name/value pairs of an entry, with two display switches that each rebind every
 * row. One is a zoom percentage that, when nonzero, scales both texts from sp_18. The other is a
 * flag that limits the visible rows to five. The limit only shrinks getItemCount, so the data list
 * is kept, and turning the flag off shows every item again.
 */
package com.fenralia.app.newsmodule.activity.military_encyclopedia

import android.util.TypedValue
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.newsmodule.R

/**
 *@Desc: 词条信息
 */

class MilitaryEncyclopediaInfoRelationAdapter :
    BaseQuickAdapter<EntryInfoRelationList, BaseViewHolder>(
        R.layout.item_bk_info_relation
    ) {

    var zoom = 0
    /**
     * When true, getItemCount reports at most five rows.
     */
    private var mIsShowOnlyCount: Boolean = false

    override fun convert(helper: BaseViewHolder, item: EntryInfoRelationList) {
        val tvKey = helper.getView<TextView>(R.id.tvKey)
        val tvValue = helper.getView<TextView>(R.id.tvValue)
        tvKey.text = item.attributeCode
        tvValue.text = item.attributeValue
        if (zoom != 0) {
            val resources = tvKey.context.resources
            val dimension = resources.getDimension(R.dimen.sp_18) * (zoom / 100f)
            tvKey.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension)
            tvValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension)
        }
    }

    /**
     * 是否只显示5个item
     */
    fun setShowOnlyCount(isShowFive: Boolean) {
        mIsShowOnlyCount = isShowFive
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        val itemCount = super.getItemCount()
        // For example, 8 items with the flag on report 5, while 3 items report 3 either way.
        return if (mIsShowOnlyCount && itemCount > 5) {
            5
        } else itemCount
    }

    fun resizeText(size: Int) {
        zoom = size
        notifyDataSetChanged()
    }
}
