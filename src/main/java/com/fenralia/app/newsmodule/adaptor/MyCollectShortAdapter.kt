/*
 * Shows a user's collected articles grouped under section headers. Header rows bind the header
 * text in convertHead, and content rows of item type 1 use the layout passed in. Each content row
 * shows the title, a date built from created_at by TimeUtils and a logo loaded with Glide. Tapping
 * a row copies the collection entry into an ArticleItem and hands it to NewsItemClickUtils to
 * open.
 */
package com.fenralia.app.newsmodule.adaptor

import android.os.Parcelable
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.CollectSectionBean
import com.fenralia.app.newsmodule.model.collection.CollectionMeta
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.util.TimeUtils

class MyCollectShortAdapter(layoutResId: Int, sectionHeadResId: Int, data: MutableList<CollectSectionBean>?) :
    BaseSectionMultiItemQuickAdapter<CollectSectionBean, BaseViewHolder>(sectionHeadResId, data) {

    private val checkBoxUserIdList = ArrayList<Int>()
    var selectedListener: BrowseHisListAdapter.SelectedListener? = null

    init {

        addItemType(1, layoutResId)
    }

    /**
     * Returns the list itself, not a copy, so changes the caller makes to it also change this
     * adapter's list.
     */
    fun getSelectData(): ArrayList<Int> {
        return checkBoxUserIdList
    }


    override fun convert(helper: BaseViewHolder, item: CollectSectionBean?) {
        helper.itemView.findViewById<TextView>(R.id.title).text = item?.t?.title

        helper.itemView.findViewById<TextView>(R.id.source).text =
            TimeUtils.originalTimeToEndDay(item?.t?.created_at)

        Glide.with(mContext).load(item?.t?.logo).into(helper.itemView.findViewById<ImageView>(R.id.logo))

        // setOnClickListener replaces the listener from any earlier bind, so each row opens only
        // its current item.
        helper.itemView.setOnClickListener {
            onItemClick(item?.t)
        }

    }

    /**
     * The url goes into both url and htmlUrl. The id is set only when source_id is non-null. The
     * catalog passed along is a new, empty CatalogItem.
     */
    private fun onItemClick(item: CollectionMeta?) {
        val bean = ArticleItem()
        item?.source_id?.let { bean.setId(it.toLong()) }
        bean.logo = item?.logo
        bean.title = item?.title
        bean.summary = item?.summary
        bean.url = item?.url
        bean.htmlUrl = item?.url
        bean.logoImgSize = item?.logoImgSize
        NewsItemClickUtils.OpenItemNewsHandle(
            mContext, 36, bean as Parcelable, CatalogItem()
        )
    }

    override fun convertHead(helper: BaseViewHolder?, item: CollectSectionBean?) {
        helper?.itemView?.findViewById<TextView>(R.id.browseHeader)?.text = item?.header

    }
}
