/*
 * Shows the component's elements as a horizontal carousel of articles that can auto-play and loop,
 * and reports clicks and exposure through TXReportManager. setData parses each element into an
 * ArticleItem and gives the list to the adapter. It then lets BannerHelp read the component data,
 * may override its auto-play flag, applies playback and scroll reporting to the recycler view, and
 * copies BannerHelp's loop flag into the adapter. The title bar opens the whole component, and
 * getExposureArticles reports articles only while the list is visible.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.quaroTo.TXReportManager
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.topic.HorizonalRecyclerViewDividerXV2
import com.fenralia.app.newsmodule.utils.ComponentClickUtils
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.widget.AutoRecyclerView
import com.utils.BannerHelp

//横向轮播列表
class Component80Holder(itemView: View) : ComponentHolder(itemView), IExposure {
    var recyclerView: AutoRecyclerView = itemView.findViewById(R.id.recyclerView)
    var mAdapter: Component733Adapter? = null
    /**
     * Holds the auto-play and loop settings that setData fills and then applies to recyclerView
     * and mAdapter.
     */
    var bannerHelp = BannerHelp()

    init {
        val lm = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = lm
        // Spacing comes from the dimen15, dimen10 and dimen15 resources, converted to pixels.
        recyclerView.addItemDecoration(
            HorizonalRecyclerViewDividerXV2(
                itemView.context.resources.getDimensionPixelSize(R.dimen.dimen15),
                itemView.context.resources.getDimensionPixelSize(R.dimen.dimen10),
                itemView.context.resources.getDimensionPixelSize(R.dimen.dimen15),
            )
        )
        mAdapter = Component733Adapter()
        mAdapter?.bindToRecyclerView(recyclerView)
        // Each click opens the article and sends two reports; a click is ignored when
        // isFastClick() returns false.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            if (!isFastClick()) return@setOnItemClickListener
            val item = mAdapter?.getItem(position)
            if (item != null) {
                NewsItemClickUtils.OpenItemNewsHandle(itemView.context, item.type, item, catalogItem)
                TXReportManager.getInstance().app_jhapp_radio_content_interact(item, "点击查看", componentItem, catalogItem)
                // The modulo maps a position onto the data index; with 5 articles, position 12
                // reports index 2.
                TXReportManager.getInstance().bannerView_app_jhapp_carousels(recyclerView, false, componentItem, position % adapter.data.size, item, catalogItem)
            }
        }
    }

    var titleHolder: XAbsComponentHolder? = object : XAbsComponentHolder(itemView) {
        override fun onClick(v: View) {
            if (!isFastClick()) return
            try {
                // Without a component the tap does nothing; any exception while opening is printed
                // and swallowed.
                if (componentItem == null) return
                onMoreClick(v)
                ComponentClickUtils.OpenItemComponent(itemView.context, componentItem, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun isDetail(): Boolean {
            return false
        }
    }

    override fun setData(componentItem: ComponentItem?) {
        titleHolder?.setComponent(componentItem)
        // A fresh list is built on each call, so rows from a previous component never carry over.
        val list: MutableList<ArticleItem> = ArrayList()
        val optJSONArray = componentItem?.orginDataObject?.optJSONArray("element")
        if (optJSONArray != null) {
            for (i in 0 until optJSONArray.length()) {
                val optJSONObject = optJSONArray.optJSONObject(i)
                // Null entries in element are skipped, so the list can be shorter than the JSON
                // array.
                if (optJSONObject != null) {
                    val topicItem = ArticleItem.parse(optJSONObject)
                    list.add(topicItem)
                }
            }
        }
        updateListUI(list)
        // This runs before the override below, so an isAuto value set there is the one in effect
        // when setRecyclerViewPlayAble runs.
        bannerHelp.setData(componentItem?.orginDataObject)
        try {
            val jsonObjectMetaComponent = componentItem?.orginDataObject
            if (jsonObjectMetaComponent != null) {
                val jsonObject = jsonObjectMetaComponent.optJSONObject("other_field")
                val title = jsonObjectMetaComponent.optString("title")
                val sName = jsonObjectMetaComponent.optString("sname")
                // The override applies only when other_field exists, title or sname equals "新品上架",
                // and the current tab name is "电台".
                if (jsonObject != null && (!TextUtils.isEmpty(title) && "新品上架" == title || !TextUtils.isEmpty(sName) && "新品上架" == sName) && "电台" == TXReportManager.getInstance().currentChannelInfo.tabName) {
                    // is_auto takes precedence over is_roll; with other_field {"is_roll":1} isAuto
                    // becomes 1, and with neither key it becomes 0.
                    if (jsonObject.has("is_auto")) {
                        bannerHelp.isAuto = jsonObject.optInt("is_auto", 0)
                    } else if (jsonObject.has("is_roll")) {
                        bannerHelp.isAuto = jsonObject.optInt("is_roll", 0)
                    } else {
                        bannerHelp.isAuto = 0
                    }
                }
            }
        } catch (e: Exception) {
        }
        bannerHelp.setRecyclerViewPlayAble(list.size, recyclerView)
        bannerHelp.addSendTXScrollListener(componentItem, catalogItem, recyclerView, list)
        // Looping is turned on in the adapter only when BannerHelp reports isLoop equal to 1.
        mAdapter?.isLoop = bannerHelp.isLoop == 1
    }


    fun updateListUI(elements: List<ArticleItem>) {
        try {
            // Errors while setting data are printed and do not stop the rest of setData.
            mAdapter?.setNewData(elements)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getExposureArticles(): List<ArticleItem>? {
        // Exposure is collected only while recyclerView is visible; otherwise, or when collection
        // throws, the method returns null.
        if (TXReportManager.getVisibility(recyclerView)) {
            try {
                return TXReportManager.getExposureArticles(recyclerView, mAdapter?.data)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    override fun getExposureComponentItem(): ComponentItem? {
        // Returns the component from the last setData, which may be null.
        return componentItem
    }
}
