/*
 * Tracks which list items a user has looked at and reports them as impression events, for either a
 * RecyclerView or a ListView. Data arrives through refreshDatas as a JSON array and is held in
 * datas, which the runnables slice by adapter position. When scrolling stops, onExposureEvent
 * records the first visible position and posts a runnable to run one second later. Any drag or
 * scroll in between sets tempExposureStartIndex to -1 and cancels that runnable. The runnable
 * reports the visible slice only if the first visible position has not changed, and
 * currentEventTag chooses which report is sent.
 */
package com.quaroTo

import android.widget.AbsListView
import android.widget.ListView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.user.model.UserInfo
import com.tencent.mmkv.MMKV

import com.alibaba.fastjson.JSONException

//曝光事件
class TXExposureEvnet {
    /**
     * Cleared and refilled on each refreshDatas call, and read by the visible positions of
     * whichever list is attached.
     */
    private var datas: MutableList<ArticleItem> = ArrayList<ArticleItem>()

    private var mRecyclerView: RecyclerView? = null
    private var mListView: ListView? = null

    private var tempTimerTask: Runnable? = null //曝光定时检测，1s后无变化，即以为曝光

    private var tempExposureStartIndex = -1 //曝光开始的检测item的索引，不在曝光范围置为-1

    /**
     * Sent with each search impression, or an empty string when null.
     */
    private var keyWord: String? = null
    private var requestStartTime: String? = null

    // 搜索 1000001
    // 推荐点击 1000002
    private var currentEventTag = -1

    private var initHasExposure = false //首个数据对应的itme是否已经查看过

    fun initExposureEventForRecyclerView(recyclerView: RecyclerView?, eventTag: Int) {
        this.currentEventTag = eventTag
        mRecyclerView = recyclerView
        // When a drag starts, the pending check is cancelled so the list is not reported while it
        // moves; only reaching idle schedules a new check.
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    tempExposureStartIndex = -1
                    recyclerView.removeCallbacks(tempTimerTask)
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) { //当不滚动时
                    onExposureEvent()
                }
            }
        })
        // The runnable is created only here or in the ListView init, so onExposureEvent has
        // nothing to post before one of them runs.
        this.tempTimerTask = TimerTask()
    }

    fun initExposureEventForListView(listView: ListView?, eventTag: Int) {
        this.currentEventTag = eventTag
        mListView = listView
        listView!!.setOnScrollListener(object : AbsListView.OnScrollListener{
            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // ListView calls this on every scroll change, so any movement resets the start
                // index and cancels the pending check.
                tempExposureStartIndex = -1
                mListView?.removeCallbacks(tempTimerTask)
            }

            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { //当不滚动时
                    onExposureEvent()
                }
            }

        })
        // Same check as TimerTask: the end index is laseIndex + 1, so the last visible item is
        // included.
        tempTimerTask = Runnable {
            if (tempExposureStartIndex < 0) {
                return@Runnable
            }
            val ranges = visiableRange
            val firstIndex = ranges[0]
            if (tempExposureStartIndex == firstIndex) { //如果滚动一直停留在1s没有动
                val laseIndex = ranges[1]
                try {
                    sendExposureEvent(datas.subList(firstIndex, laseIndex + 1))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Posted by onExposureEvent to run after one second; it reports only if no drag has set the
     * start index to -1 and the first visible position still equals the recorded one.
     */
    internal inner class TimerTask : Runnable {
        override fun run() {
            if (tempExposureStartIndex < 0) {
                return
            }
            val ranges = visiableRange
            val firstIndex = ranges[0]
            if (tempExposureStartIndex == firstIndex) { //如果滚动一直停留在1s没有动
                val laseIndex = ranges[1]
                // subList throws when positions exceed the size of datas; the error is logged and
                // nothing is sent. The end is laseIndex + 1: positions 2..6 send items 2..6.
                try {
                    val visiableDatas: List<ArticleItem> =
                        datas.subList(firstIndex, laseIndex + 1)
                    sendExposureEvent(visiableDatas)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun refreshRequestTime() {
        requestStartTime = TXReportManager.getInstance().currentTime
    }

    /**
     * Parses arrayList into datas; a JSONException leaves datas empty because it was cleared
     * first. For tag 1000001 it also reports the search result with total and the stored
     * SEARCH_START_TIME. Only the first load that is both visible and non-empty starts an exposure
     * pass here; initHasExposure stops later loads from starting one, so after that scrolling
     * drives the reports.
     */
    fun refreshDatas(
        total : Int = 0,
        arrayList: String?,
        keyWord: String?,
        userInfo: UserInfo?,
        isVisible: Boolean = true
    ) {
        this.keyWord = keyWord
        if (datas.isNotEmpty()) {
            datas.clear()
        }
        try {
            if (arrayList != null) {
                datas.addAll(
                    JSONObject.parseArray(
                        arrayList,
                        ArticleItem::class.java
                    ).toMutableList()
                )
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        if (currentEventTag == 1000001) {
            TXReportManager.getInstance().app_jhapp_search_res(
                "",
                keyWord,
                MMKV.defaultMMKV().getString("SEARCH_START_TIME", ""),
                TXReportManager.getInstance().currentTime,
                userInfo?.userid ?: "",
                userInfo?.username ?: "",
                keyWord,
                "成功",
                "成功",
                total
            )
        }
        if (!initHasExposure && isVisible && datas.isNotEmpty()) {
            initHasExposure = true
            if (mRecyclerView != null) {
                onExposureEvent()
            }
            if (mListView != null) {
                onExposureEvent()
            }
        }
    }

    /**
     * Covers data that arrived while the page was hidden: the first time it becomes visible with
     * data, it runs the same one-time pass as refreshDatas.
     */
    fun setUserVisibleHint(isVisibleToUser: Boolean?) {
        if (!initHasExposure && isVisibleToUser == true && datas.isNotEmpty()) {
            initHasExposure = true
            if (mRecyclerView != null) {
                onExposureEvent()
            }
            if (mListView != null) {
                onExposureEvent()
            }
        }
    }

    /**
     * Each item is reported once per call; tags other than 1000001 and 1000002 send nothing.
     */
    private fun sendExposureEvent(articleItems: List<ArticleItem>) {
        for (item in articleItems) {
            when (currentEventTag) {
                1000001 -> TXReportManager.getInstance().app_jhapp_search_res_imp(
                    keyWord ?: "",
                    item
                )
                1000002 -> TXReportManager.getInstance().app_jhapp_content_detail_rec_imp(item)
                else -> {

                }
            }
        }
    }

    /**
     * Returns without scheduling when visiableRange gives -1, as it does for an unsupported layout
     * manager. Removing the callback before posting means only the latest idle state gets checked.
     */
    fun onExposureEvent() {
        val ranges = visiableRange
        if (ranges[0] < 0 || ranges[1] < 0) {
            return
        }
        if (mRecyclerView != null) {
            mRecyclerView?.removeCallbacks(tempTimerTask)
            tempExposureStartIndex = ranges[0]
            mRecyclerView?.postDelayed(tempTimerTask, 1000L) //1s后检测恢复曝光数据
        }

        if (mListView != null) {
            mListView?.removeCallbacks(tempTimerTask)
            tempExposureStartIndex = ranges[0]
            mListView?.postDelayed(tempTimerTask, 1000L) //1s后检测恢复曝光数据
        }
    }

    /**
     * Works on the RecyclerView only. The start index is set to 0, so after one second items are
     * sent only if the list sits at the top: if the first visible position is 3, 0 is not 3 and
     * nothing is sent.
     */
    fun onExposureEventAll() {
        if (mRecyclerView != null) {
            mRecyclerView!!.removeCallbacks(tempTimerTask)
            tempExposureStartIndex = 0
            mRecyclerView!!.postDelayed(tempTimerTask, 1000L) //1s后检测恢复曝光数据
        }
    }

    //可见范围
    private val visiableRange: IntArray
        get() {
            // Returns the first and last visible positions, each -1 when unknown.
            // GridLayoutManager is checked before LinearLayoutManager, and any other layout
            // manager leaves both values at -1. If both lists are set, the ListView values win
            // because they are read last.
            var firstVisiblePosition = -1
            var lastVisiblePosition = -1
            if (mRecyclerView != null) {
                val layoutManager = mRecyclerView?.layoutManager
                if (layoutManager is GridLayoutManager) {
                    val gm = layoutManager
                    firstVisiblePosition = gm.findFirstVisibleItemPosition()
                    lastVisiblePosition = gm.findLastVisibleItemPosition()
                } else if (layoutManager is LinearLayoutManager) {
                    val lm = layoutManager
                    firstVisiblePosition = lm.findFirstVisibleItemPosition()
                    lastVisiblePosition = lm.findLastVisibleItemPosition()
                }
            }
            if (mListView != null) {
                firstVisiblePosition = mListView?.firstVisiblePosition!!
                lastVisiblePosition = mListView?.lastVisiblePosition!!
            }
            return intArrayOf(
                firstVisiblePosition,
                lastVisiblePosition
            )

        }
}
