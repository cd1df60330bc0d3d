package com.fenralia.app.newsmodule.fragment.video.vod

import android.content.Context
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.newsmodule.fragment.ListPreLoadKit
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * The small-video grid's page preloading: the next page is fetched by the fragment and shown
 * through it when the user reaches the bottom.
 */
class SmallVideoPreLoadKit(
    private val fragment: SmallVideoNewsListFragment,
    context: Context,
    refreshLayout: SmartRefreshLayout
) : ListPreLoadKit<ArticleListData>(context, refreshLayout) {
    override fun onPreload(preNum: Int) {
        fragment.preload(preNum)
    }

    override fun onSetData(data: ArticleListData) {
        fragment.setData(data)
    }
}
