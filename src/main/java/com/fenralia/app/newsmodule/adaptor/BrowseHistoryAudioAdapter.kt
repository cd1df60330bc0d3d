/*
 * Binds browse-history entries, grouped under section headers, into list rows and opens the
 * matching article when a row is tapped. The base adapter calls convertHead for header entries and
 * convert for content entries. convert fills the title, the cover and the publisher line from the
 * entry's HistoryBean and installs a click listener. That listener goes through onItemClick, which
 * rebuilds an ArticleItem from the same bean and hands it to NewsItemClickUtils.
 */
package com.fenralia.app.newsmodule.adaptor

import android.text.TextUtils
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.HistoryBean
import com.fenralia.app.newsmodule.model.HistorySectionBean
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.tencent.liteav.demo.beauty.utils.ResourceUtils

class BrowseHistoryAudioAdapter(layoutResId: Int, sectionHeadResId: Int, data: List<HistorySectionBean>) : BaseSectionMultiItemQuickAdapter<HistorySectionBean, BaseViewHolder>(sectionHeadResId, data) {

    /**
     * getSelectData returns this exact list instance rather than a copy, so callers and the
     * adapter share it.
     */
    private val checkBoxUserIdList = ArrayList<Int>()
    var selectedListener: BrowseHisListAdapter.SelectedListener? = null


    /**
     * Item types 1 and 2 both map to the same row layout, so entries of either type are bound
     * identically by convert.
     */
    init {
        addItemType(1, layoutResId)
        addItemType(2, layoutResId)
    }

    override fun convert(helper: BaseViewHolder, item: HistorySectionBean?) {
        helper.itemView.findViewById<TextView>(R.id.title).text = item?.t?.title

        // The corner radius is 8 dp converted to pixels for the current screen density, and both
        // cover branches below use it.
        val options = RequestOptions.bitmapTransform(RoundedCorners(Utility.dpToPx(mContext, 8f)))
        item?.t?.apply {
            // A non-empty prop1 on source_detail takes priority as the cover; otherwise the bean's
            // own logo is loaded, and no load happens at all when the bean is null.
            if (!TextUtils.isEmpty(source_detail?.prop1)) {
                Glide.with(mContext).load(source_detail?.prop1).apply(options).into(helper.itemView.findViewById<QMUIRadiusImageView>(R.id.logo))
            } else {
                Glide.with(mContext).load(logo).apply(options).into(helper.itemView.findViewById<QMUIRadiusImageView>(R.id.logo))
            }
        }
        //发布者名字为空设置默认名称
        if (TextUtils.isEmpty(item?.t?.source_detail?.referName)){
            // The app name and the date are joined by two spaces; a null publishdate_format leaves
            // the text ending in those two spaces.
            helper.itemView.findViewById<TextView>(R.id.sourceTime).text =    ResourceUtils.getResources().getString(R.string.app_name) +"  "+ (item?.t?.source_detail?.publishdate_format ?: "")
        }else{
            helper.itemView.findViewById<TextView>(R.id.sourceTime).text = item?.t?.source_detail?.referName +"  "+ (item?.t?.source_detail?.publishdate_format ?: "")
        }
        // Each bind replaces the previous listener, so a tap always uses the bean currently bound
        // to this row.
        helper.itemView.setOnClickListener { v -> onItemClick(item?.t) }
    }


    /**
     * The id is set only when source_id is present, and url fills both url and htmlUrl; an empty
     * CatalogItem and the fixed integer 11 go to NewsItemClickUtils with it.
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
        NewsItemClickUtils.OpenItemNewsHandle(mContext, 11, item, CatalogItem())
    }


    override fun convertHead(helper: BaseViewHolder?, item: HistorySectionBean?) {
        helper?.itemView?.findViewById<TextView>(R.id.browseHeader)?.text = item?.header
    }

    fun getSelectData(): ArrayList<Int> {
        return checkBoxUserIdList
    }

}
