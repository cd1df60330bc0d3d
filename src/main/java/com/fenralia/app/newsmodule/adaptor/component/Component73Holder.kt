/*
 * Shows a component as a horizontally scrolling row of articles parsed from the component's JSON
 * "element" array. A title holder built in init handles the header tap. The adapter's item
 * listener reports each tap, opens the article and sends a carousel report. Each setData call
 * rebuilds the article list, replaces the adapter data, scrolls back to the first card and
 * registers a scroll listener for reporting. The exposure methods tell a caller which articles are
 * visible and which component they belong to.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaroTo.TXReportManager
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.topic.HorizonalRecyclerViewDividerXV2
import com.fenralia.app.newsmodule.utils.ComponentClickUtils
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.reslib.util.HomeTab
import com.utils.BannerHelp
import com.utils.ClickUtils

class Component73Holder(itemView: View) : ComponentHolder(itemView), IExposure {
    var bigImgAdapter: Component73Adapter? = null
    var recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView)
    var bannerHelp = BannerHelp()
    var titleHolder: XAbsComponentHolder? = null

    init {
        // The header tap acts only when isFastClick() returns true, and it returns early until
        // setData has supplied a component. Any exception from the more-click or the navigation is
        // caught and printed.
        titleHolder = object : XAbsComponentHolder(itemView) {
            override fun onClick(v: View) {
                if (isFastClick()) {
                    try {
                        if (componentItem == null) {
                            return
                        }
                        onMoreClick(v)
                        ComponentClickUtils.OpenItemComponent(itemView.context, componentItem,null)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun isDetail(): Boolean {
                return false
            }
        }

        recyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        // Spacing between cards comes from three dimension resources that are read once, at
        // construction.
        recyclerView.addItemDecoration(
            HorizonalRecyclerViewDividerXV2(
                itemView.context.resources.getDimensionPixelSize(R.dimen.dimen15),
                itemView.context.resources.getDimensionPixelSize(R.dimen.dimen8),
                itemView.context.resources.getDimensionPixelSize(R.dimen.dimen15)
            )
        )

        bigImgAdapter = Component73Adapter()
        bigImgAdapter?.bindToRecyclerView(recyclerView)


        // A tap first delays further clicks on that view, then works on the article at the tapped
        // position; the block is skipped if that item is null.
        bigImgAdapter?.setOnItemClickListener { _, view, position ->
            ClickUtils.delayClickable(view)

            bigImgAdapter?.getItem(position)?.apply {
            	// 添加item被点击的标识
                positionInList = position

                //点击查看
                TXReportManager.getInstance().app_jhapp_explore_service_interact("点击查看", this,position,catalogItem?.name?:componentItem?.title)
                // The extra home report is sent only while the app is at home and the first tab's
                // name equals the literal compared here.
                if (HomeTab.isAtHome() && TXReportManager.getInstance().firstTabInfo.tabName == "首页") {
                    TXReportManager.getInstance().app_jhapp_home_subtab_content_interact("点击查看详情",
                        componentItem?.orginDataObject?.optString("title"),
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        this)
                }
                NewsItemClickUtils.OpenItemNewsHandle(
                    itemView.context,
                    type,
                    this, catalogItem
                )
                TXReportManager.getInstance().bannerView_app_jhapp_carousels(recyclerView,false,componentItem,position,this,catalogItem)
            }
        }
    }

    override fun setData(componentItem: ComponentItem?) {
        titleHolder?.setComponent(componentItem)
        val elements = arrayListOf<ArticleItem>()
        componentItem?.orginDataObject?.optJSONArray("element")?.let { jsonArray ->
            for (i in 0 until jsonArray.length()) {
                val optJSONObject = jsonArray.optJSONObject(i)
                optJSONObject?.let {
                    val parse = ArticleItem.parse(it)
                    elements.add(parse)
                }
            }
        }
        updateListUI(elements)
        bannerHelp.addSendTXScrollListener(componentItem,catalogItem,recyclerView,elements)
    }

    fun updateListUI(elements: List<ArticleItem>) {
        try {
            bigImgAdapter?.setNewData(elements)
            // Posting runs the scroll later on the view's message queue, after the new data is
            // applied, so a reused holder shows its first card rather than the previous offset.
            recyclerView.post { recyclerView.smoothScrollToPosition(0) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getExposureArticles(): MutableList<ArticleItem>? {
        // Visibility is worked out from the list's current state and the adapter's data; when
        // there is no adapter, null is passed.
        return TXReportManager.getExposureArticles(recyclerView,bigImgAdapter?.data)
    }

    override fun getExposureComponentItem(): ComponentItem? {
        return componentItem
    }
}
