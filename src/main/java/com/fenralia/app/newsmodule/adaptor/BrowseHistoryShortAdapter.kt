/*
 * Binds sectioned browse-history entries into rows with a title, a time text derived from
 * created_at and a cover image, and opens the entry as an article on tap. convertHead fills header
 * rows and convert fills content rows. convert wires the click into onItemClick, which turns the
 * HistoryBean into an ArticleItem for NewsItemClickUtils.
 */
package com.fenralia.app.newsmodule.adaptor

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
import com.fenralia.app.util.TimeUtils
import com.qmuiteam.qmui.widget.QMUIRadiusImageView

class BrowseHistoryShortAdapter(layoutResId: Int, sectionHeadResId: Int, data: List<HistorySectionBean>) : BaseSectionMultiItemQuickAdapter<HistorySectionBean, BaseViewHolder>(sectionHeadResId, data) {

    /**
     * This list is exposed by reference through getSelectData.
     */
    private val checkBoxUserIdList = ArrayList<Int>()
    var selectedListener : BrowseHisListAdapter.SelectedListener? = null
    /**
     * Types 1 and 2 render with the same layout.
     */
    init {
        addItemType(1, layoutResId)
        addItemType(2, layoutResId)
    }

    override fun convert(helper: BaseViewHolder, item: HistorySectionBean?) {
        helper.itemView.findViewById<TextView>(R.id.title).text = item?.t?.title
        helper.itemView.findViewById<TextView>(R.id.source).text = TimeUtils.originalTimeToEndDay(item?.t?.created_at)
        // Unlike the audio and live history adapters, this one loads the cover without a
        // rounded-corner transform.
        Glide.with(mContext).load(item?.t?.logo).into(helper.itemView.findViewById<QMUIRadiusImageView>(R.id.logo))

        // Rebinding replaces the listener, so it captures the bean now shown.
        helper.itemView.setOnClickListener { v -> onItemClick(item?.t) }
    }



    /**
     * id is set from source_id only when it is present, and url goes to both url and htmlUrl; 36
     * and an empty CatalogItem are passed through.
     */
    private fun onItemClick(meta: HistoryBean?) {

        val item = ArticleItem()
        meta?.let {
            it.source_id?.let {
                item.id = it.toLong()
            }
        }

        item.logo = meta?.logo  //图片地址

        item.title = meta?.title  //新闻标题

        item.summary = meta?.summary  //新闻简介

        item.url = meta?.url
        item.htmlUrl = meta?.url
        item.logoImgSize = meta?.logoImgSize
        NewsItemClickUtils.OpenItemNewsHandle(mContext, 36, item, CatalogItem())
    }


    override fun convertHead(helper: BaseViewHolder?, item: HistorySectionBean?) {
        helper?.itemView?.findViewById<TextView>(R.id.browseHeader)?.text = item?.header
    }

    fun  getSelectData() : ArrayList<Int> {
        return checkBoxUserIdList
    }

}
