/*
 * Binds sectioned browse-history entries into rows showing a title, a hit count, a like count and
 * a rounded cover, and opens the entry as an article on tap. Header entries go through convertHead
 * and content entries through convert. The click listener set in convert passes the row's
 * HistoryBean to onItemClick, which turns it into an ArticleItem for NewsItemClickUtils.
 */
package com.fenralia.app.newsmodule.adaptor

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

class BrowseHistoryLiveAdapter(layoutResId: Int, sectionHeadResId: Int, data: List<HistorySectionBean>) : BaseSectionMultiItemQuickAdapter<HistorySectionBean, BaseViewHolder>(sectionHeadResId, data) {

    /**
     * getSelectData hands out this same instance, not a copy.
     */
    private val checkBoxUserIdList = ArrayList<Int>()
    var selectedListener: BrowseHisListAdapter.SelectedListener? = null


    /**
     * Both item types share one row layout, so convert binds them the same way.
     */
    init {
        addItemType(1, layoutResId)
        addItemType(2, layoutResId)
    }

    override fun convert(helper: BaseViewHolder, item: HistorySectionBean?) {
        helper.itemView.findViewById<TextView>(R.id.title).text = item?.t?.title
        helper.itemView.findViewById<TextView>(R.id.tvHit).text = item?.t?.source_detail?.hitCount_format
        // supportCount is optional; when it is absent the TextView receives null and shows no
        // text.
        helper.itemView.findViewById<TextView>(R.id.tvLike).text = item?.t?.source_detail?.supportCount?.toString()

        // This gives 8 dp of corner rounding, converted to pixels for the device density.
        val options = RequestOptions.bitmapTransform(RoundedCorners(Utility.dpToPx(mContext, 8f)))
        Glide.with(mContext).load(item?.t?.logo).apply(options).into(helper.itemView.findViewById<QMUIRadiusImageView>(R.id.logo))
        // Each bind replaces the listener, so taps always use the bean bound last to this row.
        helper.itemView.setOnClickListener { v -> onItemClick(item?.t) }
    }


    /**
     * source_id is copied into id only when it is non-null, and url feeds both url and htmlUrl;
     * the value 15 and an empty CatalogItem are passed unchanged.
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
        NewsItemClickUtils.OpenItemNewsHandle(mContext, 15, item, CatalogItem())
    }


    override fun convertHead(helper: BaseViewHolder?, item: HistorySectionBean?) {
        helper?.itemView?.findViewById<TextView>(R.id.browseHeader)?.text = item?.header
    }

    fun getSelectData(): ArrayList<Int> {
        return checkBoxUserIdList
    }

}
