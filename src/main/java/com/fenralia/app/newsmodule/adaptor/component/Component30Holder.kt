/*
 * Shows one component as a title row over a horizontal list of stories. setData hands the
 * component to the title holder and rebuilds the list from the JSON array "element" in the
 * component's raw data, parsing every object into an ArticleItem. A tapped story is opened by
 * NewsItemClickUtils with its list position recorded, and a tap on the title row opens the
 * component. Exposure reporting reads the visible stories and the component from this holder.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaroTo.TXReportManager
import com.fenralia.app.assembly.util.getArticleLogoUrl
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.ComponentClickUtils
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils

/**
 * 组件 30: 故事合集. The component's title row, then its "element" stories side by side (cover and
 * title); a story opens as a news item, the title row's "more" opens the whole collection.
 */
class Component30Holder(itemView: View) : ComponentHolder(itemView), IExposure {
    private val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView)
    private val adapter = object : BaseQuickAdapter<ArticleItem, BaseViewHolder>(R.layout.item_component30) {
        override fun convert(helper: BaseViewHolder, item: ArticleItem?) {
            helper.setText(R.id.tv_title, item?.title)
            helper.getView<ImageView>(R.id.iv_logo).loadX(getArticleLogoUrl(3, 4, item), 2, 1, false, null)
        }
    }
    private val titleHolder = object : XAbsComponentHolder(itemView) {
        override fun onClick(v: View) {
            // The tap goes ahead only when isFastClick returns true and setData has set a
            // component.
            if (isFastClick() && componentItem != null) {
                onMoreClick(v)
                ComponentClickUtils.OpenItemComponent(itemView.context, componentItem, null)
            }
        }

        override fun isDetail() = false
    }

    init {
        recyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        adapter.bindToRecyclerView(recyclerView)
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.let {
                it.positionInList = position
                NewsItemClickUtils.OpenItemNewsHandle(itemView.context, it.type, it, catalogItem)
            }
        }
    }

    override fun setData(componentItem: ComponentItem?) {
        titleHolder.setComponent(componentItem)
        val stories = arrayListOf<ArticleItem>()
        // A missing component, raw object or array leaves the list empty, and null entries in the
        // array are skipped.
        componentItem?.orginDataObject?.optJSONArray("element")?.let { array ->
            for (i in 0 until array.length()) {
                array.optJSONObject(i)?.let { stories.add(ArticleItem.parse(it)) }
            }
        }
        // setNewData replaces the stories of the previously bound component, so a rebound holder
        // shows none of them.
        adapter.setNewData(stories)
    }

    override fun getExposureArticles(): List<ArticleItem>? =
        TXReportManager.getExposureArticles(recyclerView, adapter.data)

    override fun getExposureComponentItem(): ComponentItem? = componentItem
}
