/*
 * Pages a list one page ahead of the user: each loaded page is kept in preLoadData, and when the
 * list is scrolled to the bottom the next stored page is shown at once while the following one is
 * requested in the background. If the next page has not arrived yet, the load-more animation runs
 * and pendingNum records which page onPreloadSuccess must show when it lands. Subclasses start
 * each request in onPreload and must answer through onPreloadSuccess or onPreloadFail with the
 * same page number; onRefresh resets every counter and the cache.
 */
package com.fenralia.app.newsmodule.fragment

import android.app.Activity
import android.content.Context
import android.util.Log
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.util.concurrent.atomic.AtomicBoolean

abstract class ListPreLoadKitBAK<T>(val context: Context, val refreshLayout: SmartRefreshLayout) {


    companion object {
        var LTAG = "LIST_PRELOAD"
    }

    var hasMore = false
    /**
     * Cached pages in arrival order: page n sits at index n-1, so preLoadData[pageNum] is the page
     * after the last one shown.
     */
    var preLoadData: MutableList<T> = arrayListOf()

    // loadMore 是否是在滚动到了底部之后处于加载状态
    var loadMore = AtomicBoolean(false)
    var pageNum: Int = 1;
    /**
     * Page awaited by a bottom scroll, or -1 when nothing is waiting.
     */
    var pendingNum = -1
    /**
     * Page most recently requested through onPreload; -1 after a refresh.
     */
    var preNum = -1;

    fun onRefresh() {
        refreshLayout.setEnableLoadMore(false)
        hasMore = false
        pageNum = 1;
        pendingNum = -1
        preNum = -1
        loadMore.set(false)
        preLoadData.clear()
    }

    fun onLoadMore() {
        Log.w(LTAG, "滚动到了底部  loadMore=" + loadMore)
        // loadMore stays true until the page is shown or fails, so repeated bottom scrolls during
        // that time do nothing.
        if (!loadMore.get()) {
            Log.w(LTAG, "标记 loadMore = true")
            loadMore.set(true)
            pendingNum = -1
            if (context is Activity) {
                if ((context.isDestroyed) || context.isFinishing) {
                    return
                }
            }
            // Example: pageNum 1 and two cached pages means index 1 (page 2) is shown right away
            // and pageNum becomes 2.
            if (preLoadData.size > pageNum) {
                val requestPageNum = pageNum
                val articleItems = preLoadData[requestPageNum]
                pageNum += 1
                Log.w(LTAG, "R2Beat 已有缓存 直接加载第【$pageNum】页的数据")
                onSetData(articleItems)
                // 继续预加载下一页的数据
                preload();
                loadMore.set(false)
                Log.w(LTAG, "标记 loadMore1 = false")
            } else {
                // 等待异步endpoint 返回数据
                if (hasMore) {
                    // Example: pageNum 2 with only two cached pages means page 3 must come from
                    // the endpoint.
                    pendingNum = pageNum + 1
                    Log.w(LTAG, "R2Beat 没有缓存 等待接口 触发加载更改动画  等待加载【${pendingNum}页的数据】")
                    refreshLayout.setEnableLoadMore(true)
                    refreshLayout.autoLoadMore(0, 400, 1.0f, true)
                    getMoreDate()
                } else {
                    noMoreData()
                }
            }
        }
    }

    fun getMoreDate() {
        // If the awaited page is already in flight (preNum equals pendingNum), no second request
        // is sent.
        if (preNum < pendingNum) {
            preload()
        }
    }

    private fun noMoreData() {
        Log.w(LTAG, "没有更多数据")
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.finishLoadMoreWithNoMoreData()
        loadMore.set(false)
    }

    /**
     * 预加载
     */
    fun preload() {
        if (hasMore) {
            // The request is always for the page after the last cached one.
            preNum = preLoadData.size + 1
            Log.w(ListPreLoadKit.LTAG, "开始预加载 $preNum")
            onPreload(preNum);
        } else {
            noMoreData()
        }
    }


    fun onPreloadSuccess(data: T, preNum: Int) {
        if (context is Activity) {
            if ((context.isDestroyed) || context.isFinishing) {
                return
            }
        }
        preLoadData.add(data)
        Log.w(LTAG, "添加预加载数据 preNum = " + preNum)
        // The arriving page is shown only when it is the one a bottom scroll is waiting for;
        // otherwise it just stays cached.
        if (preLoadData.size == pendingNum) {
            Log.w(LTAG, "R2Beat 接口返回" + pendingNum + "页数据，设置数据")
            val articleItems = preLoadData[pageNum];
            onSetData(articleItems);
            loadMore.set(false)
            refreshLayout.finishLoadMore()
            refreshLayout.setEnableLoadMore(false)
            pageNum += 1
            Log.w(LTAG, "标记 loadMore2 = false")
            pendingNum = -1
            preload()
        }
    }


    fun onPreloadFail(preNum: Int) {
        Log.w(LTAG, "预加载" + preNum + "页数据!!失败了!! preNum-1")
        // Lowers the counter so that getMoreDate can ask for the failed page again; the parameter
        // only decides whether the waiting scroll is released.
        this.preNum--
        if (pendingNum == preNum) {
            loadMore.set(false)
            Log.w(LTAG, "标记 loadMore1 = false")
            refreshLayout.finishLoadMore(false)
            refreshLayout.setEnableLoadMore(false)
        }
    }

    abstract fun onSetData(data: T)

    abstract fun onPreload(preNum: Int)

}
