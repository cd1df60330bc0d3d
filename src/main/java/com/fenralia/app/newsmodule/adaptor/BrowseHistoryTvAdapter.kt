/*
 * Binds browsing-history rows and their section headers, and in edit mode lets each row's check
 * box mark it as selected. convert lays out one row from its bean and keeps the check box in step
 * with checkBoxUserIdList. After every toggle it passes that list to selectedListener, and
 * getSelectData returns the same list. The selection is keyed by adapter position, so it stays
 * valid only while rows keep their positions.
 */
package com.fenralia.app.newsmodule.adaptor

import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.HistorySectionBean
import com.fenralia.app.util.TimeUtils
import com.fenralia.appcloud.project.gxapp.view.defindview.Utils

class BrowseHistoryTvAdapter(layoutResId: Int, sectionHeadResId: Int, data: MutableList<HistorySectionBean>?) : BaseSectionMultiItemQuickAdapter<HistorySectionBean, BaseViewHolder>(sectionHeadResId, data) {

    var selectedListener: BrowseHisListAdapter.SelectedListener? = null

    /**
     * Adapter positions of the checked rows, and section header rows count toward these positions.
     * A position is added only if the listener finds it missing.
     */
    private val checkBoxUserIdList = ArrayList<Int>()

    init {
        // Rows use item type 0, and the base adapter inflates section headers from
        // sectionHeadResId.
        addItemType(0, layoutResId)
    }

    override fun convert(helper: BaseViewHolder, item: HistorySectionBean?) {
        helper.itemView.findViewById<TextView>(R.id.title).text = item?.t?.title
        val params = helper.itemView.findViewById<LinearLayout>(R.id.rl_item).layoutParams as LinearLayout.LayoutParams
        // With no logo the row keeps a 12dp end margin in both modes. With a logo, edit mode sets
        // a -50dp margin and otherwise 12dp.
        if (TextUtils.isEmpty(item?.t?.logo)) {
            if (item?.t?.isEdit == true) {
                helper.itemView.findViewById<CheckBox>(R.id.cb).visibility = View.VISIBLE
            } else {
                helper.itemView.findViewById<CheckBox>(R.id.cb).visibility = View.GONE
            }
            params.marginEnd = Utils.dip2px(mContext, 12f)
        } else {
            if (item?.t?.isEdit == true) {
                helper.itemView.findViewById<CheckBox>(R.id.cb).visibility = View.VISIBLE
                params.marginEnd = Utils.dip2px(mContext, -50f)
            } else {
                helper.itemView.findViewById<CheckBox>(R.id.cb).visibility = View.GONE
                params.marginEnd = Utils.dip2px(mContext, 12f)
            }
        }
        helper.itemView.findViewById<LinearLayout>(R.id.rl_item).layoutParams = params
        val checkBox = helper.getView<CheckBox>(R.id.cb)
        // The tag holds the position at bind time. The listener looks up this tag but adds or
        // removes the current adapterPosition.
        checkBox.tag = helper.adapterPosition
        if (checkBoxUserIdList != null){
            checkBox.isChecked = checkBoxUserIdList.contains(helper.adapterPosition)
        }else{
            checkBox.isChecked = false
        }

        // Each toggle updates the list and the bean's isSelect, then passes the whole list to the
        // listener even when nothing changed.
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                if (checkBoxUserIdList?.contains(helper.itemView.findViewById<CheckBox>(R.id.cb).tag as Int) == false) {
                    checkBoxUserIdList.add(helper.adapterPosition)
                    item?.t?.isSelect = true
                }
            } else {
                if (checkBoxUserIdList?.contains(helper.itemView.findViewById<CheckBox>(R.id.cb).tag as Int) == true) {
                    checkBoxUserIdList!!.remove(helper.adapterPosition)
                    item?.t?.isSelect = false
                }
            }
            selectedListener?.haveSelected(checkBoxUserIdList)
        }

        if (item?.t != null) {
            val t = item.t
            val time = TimeUtils.originalTimeToEndDay(t.created_at)
            helper.itemView.findViewById<TextView>(R.id.addTime).text = time
        }
    }

    override fun convertHead(helper: BaseViewHolder?, item: HistorySectionBean?) {
        helper?.itemView?.findViewById<TextView>(R.id.browseHeader)?.text = item?.header
    }

    /**
     * Returns the field itself, not a copy, so callers see later toggles.
     */
    fun getSelectData(): ArrayList<Int> {
        return checkBoxUserIdList
    }

}
