/*
 * Shows browsing-history rows under section headers, each with a title, summary and logo, plus a
 * checkbox in edit mode. convert fills a row from the HistoryBean in the item's t, sets checkbox
 * visibility and end margin from isEdit, and restores the check from checkBoxUserIdList, which is
 * the shared selection state. Checkbox changes update that list and the bean's isSelect, then pass
 * the list to selectedListener. Tapping a row opens it as an article.
 */
package com.fenralia.app.newsmodule.adaptor

import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.HistoryBean
import com.fenralia.app.newsmodule.model.HistorySectionBean
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.appcloud.project.gxapp.view.defindview.Utils
import com.qmuiteam.qmui.widget.QMUIRadiusImageView

class BrowseHisMessageAdapter(
    layoutResId: Int,
    sectionHeadResId: Int,
    data: List<HistorySectionBean>
) :
    BaseSectionMultiItemQuickAdapter<HistorySectionBean, BaseViewHolder>(sectionHeadResId, data) {
    /**
     * Positions of the checked rows; because add and remove are both guarded, each position is
     * held at most once.
     */
    private val checkBoxUserIdList: ArrayList<Int>
    /**
     * Gets the whole selection list after every checkbox change.
     */
    var selectedListener: BrowseHisListAdapter.SelectedListener? = null

    init {
        // Types 1 and 2 share one row layout.
        addItemType(1, layoutResId)
        addItemType(2, layoutResId)
        checkBoxUserIdList = ArrayList()
    }

    override fun convert(helper: BaseViewHolder, item: HistorySectionBean?) {
        helper.itemView.findViewById<TextView>(R.id.title).text = item?.t?.title
        val logo = item?.t?.logo
        helper.itemView.findViewById<TextView>(R.id.content).text = item?.t?.summary

        Glide.with(mContext).load(item?.t?.logo).into(helper.itemView.findViewById<QMUIRadiusImageView>(R.id.logo))
        val params: LinearLayout.LayoutParams =
            helper.itemView.findViewById<RelativeLayout>(R.id.rl_item).layoutParams as LinearLayout.LayoutParams
        // Only edit mode with a non-empty logo uses a -50 dp end margin; every other case uses 12
        // dp, and the checkbox is visible exactly when isEdit is true.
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
        // The params are assigned back so the changed margin is applied to the view.
        helper.itemView.findViewById<RelativeLayout>(R.id.rl_item).layoutParams = params
        val checkBox = helper.getView<CheckBox>(R.id.cb)
        checkBox.tag = helper.adapterPosition
        // When a recycled view is rebound, its check state comes from the selection list, not from
        // the view.
        checkBox.isChecked = checkBoxUserIdList.contains(helper.adapterPosition)
        // Selection is tracked by adapter position and reported to the listener on every change
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                val position: Int =
                    helper.itemView.findViewById<CheckBox>(R.id.cb).tag as Int
                // Membership is checked against the tag stored at bind time, while the current
                // adapterPosition is what gets added.
                if (!checkBoxUserIdList.contains(position)) {
                    checkBoxUserIdList.add(helper.adapterPosition)
                    item?.t?.isSelect = true
                }
            } else {
                val position: Int =
                    helper.itemView.findViewById<CheckBox>(R.id.cb).tag as Int
                if (checkBoxUserIdList.contains(position)) {
                    checkBoxUserIdList.remove(Integer.valueOf(helper.adapterPosition))
                    item?.t?.isSelect = false
                }
            }
            selectedListener?.haveSelected(checkBoxUserIdList)
        }
        helper.itemView.setOnClickListener {
            onItemClick(item?.t)
        }
    }
    /**
     * Copies the history fields into a new ArticleItem, using url for both url and htmlUrl and
     * leaving id unset when source_id is null. It then opens the item with an empty CatalogItem.
     */
    private fun onItemClick(t: HistoryBean?) {
        val articleItem = ArticleItem()
        t?.source_id?.let {
            articleItem.id = it.toLong()
        }
        articleItem.logo = t?.logo
        articleItem.title = t?.title
        articleItem.summary = t?.summary
        articleItem.url = t?.url
        articleItem.htmlUrl = t?.url
        articleItem.logoImgSize = t?.logoImgSize
        NewsItemClickUtils.OpenItemNewsHandle(mContext, 201, articleItem, CatalogItem())
    }

    override fun convertHead(
        helper: BaseViewHolder?,
        item: HistorySectionBean?,
    ) {
        val tvHeader: TextView? = helper?.itemView?.findViewById(R.id.browseHeader)
        tvHeader?.text = item?.header
    }

    /**
     * Returns the live list itself, so later checkbox changes show up in what callers hold.
     */
    fun getSelectData(): ArrayList<Int> {
        return checkBoxUserIdList
    }
}
