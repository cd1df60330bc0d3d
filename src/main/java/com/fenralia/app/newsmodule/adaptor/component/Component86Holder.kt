/*
 * Fills one feed component with a horizontally scrolling row of book cards built from its source
 * JSON, and reports clicks and exposure. Each setData call builds a new Component86Adapter and
 * reads the title and 3D flags from other_field. It then parses the element array into listData
 * and hands the source object and item count to BannerHelp for autoplay and scroll reporting. The
 * adapter's loop mode follows BannerHelp.isLoop, so click positions can exceed the item count and
 * are reduced before use.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quaroTo.TXReportManager
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.ComponentClickUtils
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.widget.AutoRecyclerView
import com.utils.BannerHelp

class Component86Holder(itemView: View) : ComponentHolder(itemView), IExposure {
    var rvList: AutoRecyclerView = itemView.findViewById(R.id.recyclerview)
    var bannerHelp: BannerHelp = BannerHelp()
    /**
     * This list is cleared and refilled on every setData. The same list backs the adapter and is
     * also read for exposure reporting.
     */
    var listData = ArrayList<ArticleItem>()
    protected override fun setData(componentItem: ComponentItem?) {
        holder.setComponent(componentItem)
        val lm = LinearLayoutManager(rvList.context)
        lm.orientation = LinearLayoutManager.HORIZONTAL
        rvList.layoutManager = lm
        val obj = componentItem?.orginDataObject?.optJSONObject("other_field")
        val adapter = Component86Adapter()
        // Without an other_field object, the adapter keeps its "0" defaults, which give flat
        // images and hidden titles.
        if (obj != null) {
            val isShowTitle: String = obj.optString("is_show_title")
            val is3dEffect: String = obj.optString("is_3d_effect")
            adapter.setMode(isShowTitle, is3dEffect)
        }
        adapter.bindToRecyclerView(rvList)
        listData.clear()
        val jsonArray = componentItem?.orginDataObject?.optJSONArray("element")
        if (jsonArray != null) {
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.optJSONObject(i)
                // Array entries that are not JSON objects are skipped, so listData can be shorter
                // than the array.
                if (jsonObject != null) {
                    val articleItem = ArticleItem.parse(jsonObject)
                    listData.add(articleItem)
                }
            }
        }
        adapter.setNewData(listData)
        bannerHelp.setData(componentItem?.orginDataObject)
        bannerHelp.setRecyclerViewPlayAble(listData.size, rvList)

        bannerHelp.addSendTXScrollListener(componentItem, catalogItem, rvList, adapter.data);
        adapter.isLoop = bannerHelp.isLoop == 1
        // The lambda's adapter parameter shadows the local adapter. getItem still dispatches to
        // Component86Adapter's override, so in loop mode position 7 over 3 items returns the item
        // at index 1.
        adapter.onItemClickListener =  BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val articleItem = adapter?.getItem(position) as ArticleItem
            // In loop mode the position can exceed the item count. getItem maps it back, and the
            // reported position is mapped back the same way.
            TXReportManager.getInstance().bannerView_app_jhapp_carousels(rvList, false, componentItem, position % listData.size, articleItem,catalogItem)
            NewsItemClickUtils.OpenItemNewsHandle(rvList.context, articleItem.type, articleItem, null)
            // The extra interaction report fires only when the first tab's name equals the fixed
            // label compared here.
            if (TXReportManager.getInstance().firstTabInfo.getTabName() == "首页") {
                TXReportManager.getInstance().app_jhapp_home_subtab_content_interact("点击查看详情",
                    catalogItem?.name, "", "", "", "", "", "", articleItem)
            }
        }
    }

    init {
        rvList.background = ContextCompat.getDrawable(itemView.context, R.color.white)
    }

    var holder: XAbsComponentHolder =
        object : XAbsComponentHolder(itemView) {
            override fun isDetail(): Boolean {
                return false
            }

            override fun onClick(v: View?) {
                try {
                    // Clicks that arrive before a component is set are ignored. Exceptions from
                    // the more-click or navigation calls are printed and swallowed.
                    if (componentItem == null) return
                    onMoreClick(v)
                    ComponentClickUtils.OpenItemComponent(itemView.context, componentItem, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    override fun getExposureArticles(): MutableList<ArticleItem>? {
        val rvList = rvList
        // Returns null when the list is not visible or the exposure lookup throws. Otherwise the
        // lookup runs against listData.
        if (TXReportManager.getVisibility(rvList)) {
            try {
                return TXReportManager.getExposureArticles(rvList, listData)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    override fun getExposureComponentItem(): ComponentItem? {
        return componentItem
    }

}
