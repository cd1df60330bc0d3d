/*
 * Shows subject browsing-history rows under section headers, each with a title, an updated_at date
 * and a logo, plus a checkbox in edit mode. convert fills a row from the item's HistoryBean, picks
 * checkbox visibility and end margin from isEdit, and restores the check from checkBoxUserIdList.
 * Checkbox changes update that list and the bean's isSelect and hand the list to selectedListener.
 * No row click handler is set here.
 */
package com.fenralia.app.newsmodule.adaptor

import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.HistorySectionBean
import com.fenralia.appcloud.project.gxapp.view.defindview.Utils

class BrowseHisSubjectAdapter(
    layoutResId: Int,
    sectionHeadResId: Int,
    data: List<HistorySectionBean>
) :
    BaseSectionMultiItemQuickAdapter<HistorySectionBean, BaseViewHolder>(sectionHeadResId, data) {
    /**
     * Positions of the checked rows; the contains checks in the listener keep each position at
     * most once.
     */
    private val checkBoxUserIdList: ArrayList<Int>
    var selectedListener: BrowseHisListAdapter.SelectedListener? = null

    init {
        // Only item type 0 is registered, and it maps to the row layout.
        addItemType(0, layoutResId)
        checkBoxUserIdList = ArrayList()
    }

    override fun convert(helper: BaseViewHolder, item: HistorySectionBean?) {
        helper.itemView.findViewById<TextView>(R.id.title).text = item?.t?.title
        val logo = item?.t?.logo
        helper.itemView.findViewById<TextView>(R.id.date).text = item?.t?.updated_at

        Glide.with(mContext).load(item?.t?.logo).into(helper.itemView.findViewById<ImageView>(R.id.logo))
        // The cast succeeds only when rl_item's params are LinearLayout.LayoutParams, which its
        // parent layout supplies.
        val params: LinearLayout.LayoutParams =
            helper.itemView.findViewById<LinearLayout>(R.id.rl_item).layoutParams as LinearLayout.LayoutParams
        // Edit mode with a non-empty logo gives a -50 dp end margin; all other cases give 12 dp,
        // and the checkbox shows only when isEdit is true.
        if (item?.t?.isEdit == true) {
            if (!TextUtils.isEmpty(logo)) {
                helper.itemView.findViewById<CheckBox>(R.id.cb).visibility = View.VISIBLE
                params.marginEnd = Utils.dip2px(mContext, -50f)
            } else {
                helper.itemView.findViewById<CheckBox>(R.id.cb).visibility = View.VISIBLE
                params.marginEnd = Utils.dip2px(mContext, 12f)
            }
        } else {
            if (!TextUtils.isEmpty(logo)) {
                helper.itemView.findViewById<CheckBox>(R.id.cb).visibility = View.GONE
                params.marginEnd = Utils.dip2px(mContext, 12f)
            } else {
                helper.itemView.findViewById<CheckBox>(R.id.cb).visibility = View.GONE
                params.marginEnd = Utils.dip2px(mContext, 12f)
            }
        }
        helper.itemView.findViewById<LinearLayout>(R.id.rl_item).layoutParams = params
        val checkBox = helper.getView<CheckBox>(R.id.cb)
        checkBox.tag = helper.adapterPosition
        // The check state comes from the selection list, so a recycled view shows the right state
        // for its new position.
        checkBox.isChecked = checkBoxUserIdList.contains(helper.adapterPosition)
        // Selection is tracked by adapter position and reported to the listener on every change
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                val position: Int =
                    helper.itemView.findViewById<CheckBox>(R.id.cb).tag as Int
                if (!checkBoxUserIdList.contains(position)) {
                    checkBoxUserIdList.add(helper.adapterPosition)
                    item?.t?.isSelect = true
                }
            } else {
                val position: Int =
                    helper.itemView.findViewById<CheckBox>(R.id.cb).tag as Int
                // The tag from bind time decides whether to remove. The current adapterPosition is
                // boxed, so remove(Object) runs rather than remove(index).
                if (checkBoxUserIdList.contains(position)) {
                    checkBoxUserIdList.remove(Integer.valueOf(helper.adapterPosition))
                    item?.t?.isSelect = false
                }
            }
            selectedListener?.haveSelected(checkBoxUserIdList)
        }
    }

    override fun convertHead(
        helper: BaseViewHolder?,
        item: HistorySectionBean?,
    ) {
        val tvHeader: TextView? = helper?.itemView?.findViewById(R.id.browseHeader)
        tvHeader?.text = item?.header
    }

    /**
     * Hands out the same list the listener changes, not a copy.
     */
    fun getSelectData(): ArrayList<Int> {
        return checkBoxUserIdList
    }
}
