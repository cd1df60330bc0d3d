/*
 * Shows articles in a banner with a rectangle indicator, and each tap opens the article through
 * `NewsItemClickUtils`. The adapter is created once, in `init`, on the same `bannerData` list.
 * `setData` refills that list from the item's `element` JSON and passes it to the banner again.
 * The indicator is hidden unless there are at least two articles.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.graphics.Color
import android.view.View
import com.alibaba.fastjson.JSON
import com.fenralia.app.barrage.until.ScreenUtils
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.Component150Adapter
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator

class Component150Holder(itemview: View) : ComponentHolder(itemview) {

    private val bannerData = arrayListOf<ArticleItem>()
    private val banner: Banner<ArticleItem, Component150Adapter>

    private val indicatorContainer: RectangleIndicator = itemView.findViewById(R.id.indicatorContainer)

    init {

        banner = itemView.findViewById(R.id.banner)

        // The adapter holds the `bannerData` instance, which `setData` clears and refills in
        // place.
        banner.setAdapter(Component150Adapter(bannerData))

        banner.setIndicator(indicatorContainer, false)

        banner.setIndicatorSelectedColor(Color.parseColor("#274A87"))

        banner.setIndicatorNormalColor(Color.parseColor("#D8D8D8"))
        // Both widths are 20dp converted to pixels and truncated to Int.
        banner.setIndicatorWidth((ScreenUtils.dpToPx(
            itemview.context,
            20f
        )).toInt(), (ScreenUtils.dpToPx(itemview.context, 20f)).toInt())

        // The tapped article, its `type` and this holder's `catalogItem` are forwarded to the
        // shared news click handler.
        banner.setOnBannerListener { data, position ->
            NewsItemClickUtils.OpenItemNewsHandle(context,data.type,data,catalogItem)
        }

    }

    override fun setData(componentItem: ComponentItem?) {
        bannerData.clear()
        // When `element` is null or parses to null, the `let` block is skipped and the banner is
        // given an empty list.
        val data =
            JSON.parseArray(componentItem?.element, ArticleItem::class.java)
        data?.let { item ->
            for (i in 0 until item.size) {
                val model = item[i]
                bannerData.add(model)
            }
        }
        // With zero articles or one article the indicator is gone.
        if(bannerData.size > 1){
            indicatorContainer.visibility = View.VISIBLE
        }else{
            indicatorContainer.visibility = View.GONE
        }
        banner.setDatas(bannerData)
    }


}
