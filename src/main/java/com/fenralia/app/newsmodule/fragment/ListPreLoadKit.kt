/*
 * Loads list pages ahead of the user. preload() asks the subclass for the next page through
 * onPreload, and onPreloadSuccess stores each result in preLoadData. onLoadMore shows cached pages
 * through onSetData. If the user reaches the end before the next page has arrived, pendingNum
 * records the awaited page and the load-more animation runs until a success or failure settles it.
 * preload does nothing until the subclass sets hasMore.
 */
package com.fenralia.app.newsmodule.fragment

import android.app.Activity
import android.content.Context
import android.util.Log
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 提前查询底部数据 控制下拉刷新时的展示
 */
abstract class ListPreLoadKit<T>(
    val context: Context,
    val refreshLayout: SmartRefreshLayout
) {
    companion object {
        var LTAG = "LIST_PRELOAD"  // 标记
    }

    var loadMore: AtomicBoolean = AtomicBoolean(false)  // 避免重复加载
    var pageNum: Int = 1  // 当前显示页数
    var preNum = -1   // 开始需要加载的页数 -1表示没有预加载
    var pendingNum = -1 // 等待加载的页数 -1表示没有等待 > 0 表示等待对应页数
    var preLoadData = mutableListOf<T>()  // 预加载的数据
    var hasMore = false


    /**
     * Returns to page 1 with no requested or pending page and turns load-more off.
     */
    fun onRefresh() {
        refreshLayout.setEnableLoadMore(false)
        hasMore = false
        pageNum = 1
        preNum = -1
        pendingNum = -1
        loadMore.set(false)
        preLoadData.clear()
    }

    fun onLoadMore() {
        Log.w(LTAG, "滚动到了底部  loadMore=$loadMore")
        if (!loadMore.get()) {
            Log.w(LTAG, "标记 loadMore = true")
            loadMore.set(true)
            pendingNum = -1
            if (context is Activity && (context.isDestroyed || context.isFinishing)) {
                return
            }
            // preLoadData[i] holds page i+1. With pageNum 1 and two cached pages, page 2 at index
            // 1 is shown and pageNum becomes 2.
            val size = preLoadData.size
            if (size > pageNum) {  // 大于当前页面数量
                val data = preLoadData[pageNum]
                pageNum++
                Log.w(LTAG, "R2Beat 已有缓存 直接加载第【$pageNum】页的数据")
                onSetData(data)
                preload()
                loadMore.set(false)
                Log.w(LTAG, "标记 loadMore1 = false")
            } else {
                // pendingNum is set to the page after the shown one, and onPreloadSuccess delivers
                // it once preLoadData reaches that size.
                if (pageNum < preNum || hasMore) { // 还有数据可以加载
                    pendingNum = pageNum + 1
                    Log.w(LTAG, "R2Beat 没有缓存 等待接口 触发加载更改动画  等待加载【$pendingNum" + "页的数据】")
                    refreshLayout.setEnableLoadMore(true)
                    refreshLayout.autoLoadMore()
                } else {  // 没有数据了
                    noMoreData()
                }
            }
        }
    }

    fun getMoreDate() {
        refreshLayout.setEnableLoadMore(false)
        // preNum below pendingNum means the awaited page was never requested, or a failure lowered
        // preNum, so it is requested again.
        if (preNum < pendingNum) {  // 等待的页还未开始预加载
            preload()
        }
    }

    private fun noMoreData() {
        Log.w(LTAG, "没有更多数据")
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.finishLoadMoreWithNoMoreData()
        loadMore.set(false)
    }

    // 开始预加载
    fun preload() {
        if (hasMore) {
            // Requests the page after the last stored one, for example page 3 when two pages are
            // stored.
            preNum = preLoadData.size + 1
            Log.w(LTAG, "开始预加载 $preNum")
            onPreload(preNum)
        }
    }

    abstract fun onPreload(preNum: Int)
    abstract fun onSetData(data: T)

    // 预加载后的数据返回
    fun onPreloadSuccess(data: T, preNum: Int) {
        if (context is Activity && (context.isDestroyed || context.isFinishing)) {
            return
        }
        preLoadData.add(data)
        Log.w(LTAG, "添加预加载数据 preNum = $preNum")
        // With pendingNum 2, the second stored page triggers this. After 400 ms, pageNum goes from
        // 1 to 2, preLoadData[1] is shown, and the next page is requested.
        if (preLoadData.size == pendingNum) {
            refreshLayout.postDelayed({
                Log.w(LTAG, "R2Beat 接口返回$pendingNum" + "页数据，设置数据")
                if (pageNum <= preLoadData.size - 1) {
                    pageNum++
                    onSetData(preLoadData[pageNum - 1])
                    loadMore.set(false)
                    refreshLayout.finishLoadMore()
                    Log.w(LTAG, "标记 loadMore2 = false")
                    pendingNum = -1
                    preload()
                }
            }, 400)
        }
    }

    // 预加载数据错误 可通过新的加载状态刷新
    fun onPreloadFail(preNum: Int) {
        Log.w(LTAG, "预加载$preNum" + "页数据!!失败了!! preNum-1")
        // Lowers the member preNum rather than the parameter, so getMoreDate treats the page as
        // unrequested.
        this.preNum--
        if (pendingNum == preNum) { // 正在等待该页面，需要通知到用户
            refreshLayout.postDelayed(
                {
                    Log.w(LTAG, "标记 loadMore1 = false")
                    refreshLayout.finishLoadMore(false)
                    refreshLayout.setEnableLoadMore(true)
                },
                400
            )
        }
    }
}
