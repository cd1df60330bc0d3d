/*
 * Shows a paged list of video articles for one catalog, with inline autoplay handled by
 * RVListVideoKit and page buffering handled by ListPreLoadKit. initArgs must run before initView,
 * because initView builds the preload kit, the video kit, the scroll listener and the adapter,
 * then calls getDate, which requests a page using catalogID. A successful response goes through
 * setData into the adapter, enables exposure reporting, asks the kit to preload and schedules
 * autoplay. A failure falls back to the cached first page. Scrolling, selection changes and data
 * arrival all schedule a single delayed exposure report for the visible articles.
 */
package com.fenralia.app.newsmodule.fragment.video.vod

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.blankj.utilcode.util.NetworkUtils
import com.quaroTo.TXReportManager
import com.fenralia.app.fbnavsk.SecondNav
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.view.floatwin.FloatButtonGroup
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.ListPreLoadKit
import com.fenralia.app.newsmodule.fragment.ListPreLoadTool
import com.fenralia.app.newsmodule.fragment.NotIntrestEvent
import com.fenralia.app.newsmodule.fragment.video.x.RVListVideoKit
import com.fenralia.app.newsmodule.utils.BindEventBus
import com.fenralia.app.newsmodule.utils.CacheData
import com.fenralia.app.reslib.enums.ToolBarActionF5OrTop
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.utils.ExposurePoolService
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.abs

/**
 * Acts as the refresh layout's refresh and load-more listener and as the toolbar's refresh-or-top
 * target through f5.
 */
class VideoSeamlessNewsListFragment : HqyNavFragment(), OnRefreshLoadMoreListener,
    ToolBarActionF5OrTop {
    /**
     * Catalog id sent with every content request and used as the cache key for the first page.
     */
    var catalogID:String? = null
    private var catalogItem: CatalogItem? = null
    private var preLoadKit: ListPreLoadKit<ArticleListData>? = null
    /**
     * Page size used by both getDate and preload, so buffered pages and directly loaded pages have
     * the same length.
     */
    private var pageSize = 20
    private var recyclerAdapter: VideoSeamlessNewListAdapter? = null
    private var mRVListVideoKit: RVListVideoKit? = null
    /**
     * Becomes true only in getDate's onNext, so the cached fallback in onError leaves exposure
     * reporting off until a network load succeeds.
     */
    private var dataReady = false

    override fun getLayoutResID(): Int = R.layout.fragment_video_seamless_layout


    /**
     * Fresh arguments take priority and are copied into saveInstanceArguments, so a recreated
     * fragment with no arguments can still read id and catalog from the saved copy.
     */
    override fun initArgs() {
        super.initArgs()
        if(fragmentArguments != null){
            saveInstanceArguments = fragmentArguments
            catalogID = saveInstanceArguments?.getString("id")
            catalogItem = saveInstanceArguments?.getParcelable("catalog")
        }else if (saveInstanceArguments != null) {
            catalogID = saveInstanceArguments!!.getString("id")
            catalogItem = saveInstanceArguments!!.getParcelable("catalog")
        }
    }

    override fun initView() {
        navPaddingTopMatch()
        // The kit holds pageNum, hasMore and preLoadData, and its two callbacks send buffered
        // pages through the same setData and preload paths that direct loads use.
        preLoadKit = object : ListPreLoadKit<ArticleListData>(requireContext(),
            requireView().findViewById<View>(R.id.refreshLayout) as XSmartRefreshLayout) {
            override fun onSetData(data: ArticleListData) {
                setData (data)
            }

            override fun onPreload(preNum: Int) {
                preload(preNum)
            }
        }
        (requireView().findViewById(R.id.refreshLayout) as XSmartRefreshLayout).setOnRefreshLoadMoreListener(this)
        (requireView().findViewById(R.id.refreshLayout) as XSmartRefreshLayout).setEnableLoadMore(false)


        val itemAnimator = requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator
        // With change animations off, rebinding an item does not run the default cross-fade on
        // that item.
        if (itemAnimator is  SimpleItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }
        mRVListVideoKit = RVListVideoKit(
            requireContext(),
            requireView().findViewById(R.id.recyclerView),
            this
        )
        // When the parent is a SecondNav, its view pager is handed to the player view.
        parentFragment?.let {
            if(it is SecondNav){
                mRVListVideoKit?.playerView?.viewPlayer = it.viewPager
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setPadding(0, 0, 0, 0)
        (requireView().findViewById(R.id.recyclerView) as RecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener(){

            // Remembers the last scroll state, because onScrolled is not given one.
            var state = RecyclerView.SCROLL_STATE_IDLE

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // While a fling is settling and the per-frame delta drops below 20 px, for example
                // dy = 15, the list is close to stopping, so content for the visible items is
                // preloaded.
                if (state == RecyclerView.SCROLL_STATE_SETTLING && abs(dy) < 20) {
                    checkPreLoad()
                }
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                // For example, with 40 items, once position 39 is visible this fires, and it fires
                // again on every further scroll callback while that item stays visible.
                if(lastVisibleItem == layoutManager.itemCount -1){
                    preLoadKit?.onLoadMore()
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE ->{
                        state = RecyclerView.SCROLL_STATE_IDLE
                        // Reaching idle schedules the debounced exposure report for whatever is
                        // now on screen.
                        app_jhapp_video_imp()
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        state = RecyclerView.SCROLL_STATE_DRAGGING
                        checkPreLoad()
                    }
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        state = RecyclerView.SCROLL_STATE_SETTLING
                    }
                    else -> {
                        state = RecyclerView.SCROLL_STATE_IDLE
                    }
                }
            }

            // Copies adapter items from the first through the last visible position, inclusive,
            // and passes them to ListPreLoadTool.preLoad2. An index outside the data, such as -1
            // when nothing is visible, throws and is caught, so preloading is skipped.
            private fun checkPreLoad(){
                var layoutManager = (requireView().findViewById(R.id.recyclerView) as RecyclerView).
                    layoutManager as LinearLayoutManager
                val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()

                layoutManager = (requireView().findViewById(R.id.recyclerView) as RecyclerView).
                    layoutManager as LinearLayoutManager

                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                try {
                    val list: MutableList<ArticleItem> = java.util.ArrayList()
                    (firstVisibleItem..lastVisibleItem).forEach { i ->
                        list.add(recyclerAdapter!!.data[i])
                    }
                    ListPreLoadTool.preLoad2(requireContext(), list)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })


        // A retry is ignored while a load is already running or when there is no connection.
        // Otherwise it goes through onRefresh, so paging restarts from the kit's reset state.
        retryTips?.setOnClickListener {
            if (currentState != TYPE_LOADING && NetworkUtils.isConnected()) {
                showStateView(TYPE_LOADING, false)
                onRefresh(requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout))
            }
        }

        // The loading view stays up until setData or onError closes it or replaces it.
        showStateView(TYPE_LOADING, false)
        recyclerAdapter = VideoSeamlessNewListAdapter(requireContext())
        (requireView().findViewById(R.id.recyclerView) as RecyclerView).
            layoutManager = LinearLayoutManager(requireContext())
        (requireView().findViewById(R.id.recyclerView) as RecyclerView).
            adapter = recyclerAdapter

        BindEventBus(this, recyclerAdapter!!)
        getDate()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        Log.w(ListPreLoadKit.LTAG, "触发了 RefreshLayout onLoadMore")
        preLoadKit?.getMoreDate()
    }

    /**
     * Leaving the tab stops playback.
     */
    override fun unChosoed() {
        super.unChosoed()
        mRVListVideoKit?.stopPlay()
    }

    /**
     * preLoadKit.onRefresh runs before getDate because getDate reads preLoadKit.pageNum for the
     * request.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        preLoadKit?.onRefresh()
        mRVListVideoKit?.reset()
        getDate()
    }

    private fun getDate(){
        // The mapping runs on the io scheduler. It parses the body into ArticleListData and
        // records the more flag on the kit before the result reaches the main thread.
        DataInvokeUtil.getContentList(catalogID, preLoadKit!!.pageNum,
            pageSize,null).map { response ->
                val data = ArticleListData()
                data.readFromJson(response.body())
                preLoadKit?.hasMore = data.more
                data
            }.onErrorReturn { null }.
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<ArticleListData>{
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: ArticleListData) {
                    // The response can arrive after the activity or this fragment's view has gone.
                    // Touching views then would throw.
                    if (activity == null || view == null || requireActivity().
                        isFinishing || requireActivity().isDestroyed){
                        return
                    }
                    (requireView().findViewById(R.id.refreshLayout) as XSmartRefreshLayout).finishRefresh()
                    (requireView().findViewById(R.id.refreshLayout) as XSmartRefreshLayout).finishLoadMore()
                    // Each response is appended to the kit's preLoadData before it is shown.
                    preLoadKit?.preLoadData?.add(t)
                    // Only the first page's raw JSON is cached, and onError reads it back under
                    // the same catalogID key.
                    if(preLoadKit!!.pageNum == 1){
                        CacheData.saveData(requireContext(), catalogID!!,t.orginData.toString())
                    }
                    setData(t)
                    dataReady = true
                    // Exposure is reported only while this fragment is the chosen one.
                    if (hadChoosed) {
                        app_jhapp_video_imp()
                    }

                    preLoadKit?.preload()

                    try {
                        // After 1000 ms, if the fragment is still visible, mDy = 1 and
                        // initPendingPlay start autoplay. This is the same trigger that choosed
                        // uses.
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).postDelayed({
                            if ((userVisibleHint || !hidden) && mRVListVideoKit != null) {
                                try {
                                    mRVListVideoKit?.mDy = 1
                                    mRVListVideoKit?.initPendingPlay()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }, 1000)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // finishRefresh(false) ends the pull-to-refresh as failed. If the cache has
                // articles, they are shown instead of an error. The network-error view appears
                // only when nothing is listed yet.
                override fun onError(e: Throwable) {
                    if (activity == null || view == null || requireActivity().
                        isFinishing || requireActivity().isDestroyed){
                        return
                    }

                    (requireView().findViewById(R.id.refreshLayout) as XSmartRefreshLayout).finishRefresh(false)
                    (requireView().findViewById(R.id.refreshLayout) as XSmartRefreshLayout).finishLoadMore()

                    val objectData = CacheData.readData(requireContext(), catalogID!!,ArticleListData::class.java)
                    if (objectData != null && objectData.articleList.isNotEmpty()){
                        closeStateView()
                        setData(objectData)
                        return
                    }

                    if (recyclerAdapter?.data?.size == 0) {
                        showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                    } else {
                        closeStateView()
                    }
                }

                override fun onComplete() {

                }

            })
    }
    
    /**
     * Page 1 replaces the list and re-evaluates the floating button group from the response's data
     * object. Any later page is appended to the list.
     */
    fun setData( t:ArticleListData){
        if (activity == null || requireActivity().
            isFinishing || requireActivity().isDestroyed){
            return
        }

        if (preLoadKit!!.pageNum == 1){
            val shownData = t.orginData.optJSONObject("data")
            if(FloatButtonGroup.haveFloatField(shownData)){
                initFloatWin(shownData)
            }else{
                hideFloatWin()
            }
            recyclerAdapter?.data?.clear()
        }
        // oldCount is captured before addAll, so the inserted range starts at the first new row.
        // For example, 20 rows plus a 20-item page gives notifyItemRangeInserted(20, 20).
        val oldCount = recyclerAdapter?.itemCount!!
        recyclerAdapter?.data?.addAll(t.articleList)

        if (preLoadKit!!.pageNum == 1){
            recyclerAdapter?.notifyDataSetChanged()
        }else{
            recyclerAdapter?.notifyItemRangeInserted(oldCount,t.articleList.size)
        }

        // An empty first page shows the no-content view. A non-empty list closes any state view.
        if (recyclerAdapter?.data?.size == 0) {
            showStateView(TYPE_NO_CONTENT, false)
        } else {
            closeStateView()
        }
    }

    /**
     * Loads page preNum for the kit's buffer without touching the adapter. Success or failure is
     * reported back to the kit together with preNum.
     */
    fun preload(preNum: Int) {
        DataInvokeUtil.getContentList(catalogID, preNum, pageSize, null).map { response ->
            val data = ArticleListData()
            data.readFromJson(response.body())
            data
        }.
            subscribeOn(Schedulers.io()).
            onErrorReturn { null }.
            observeOn(AndroidSchedulers.mainThread()).
            subscribe(object : Observer<ArticleListData>{
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: ArticleListData) {
                preLoadKit?.hasMore = t.more
                preLoadKit?.onPreloadSuccess(t,preNum)
            }

            override fun onError(e: Throwable) {
                preLoadKit?.onPreloadFail(preNum)
            }

            override fun onComplete() {

            }
        })
    }

    /**
     * Starts as true and is updated in onHiddenChanged. The delayed play check in getDate reads it
     * together with userVisibleHint.
     */
    var hidden = true
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        this.hidden = hidden
        if(hidden){
            mRVListVideoKit?.stopPlay()
        }
    }

    /**
     * 800 ms after selection, a pending stop is cancelled and autoplay is re-armed through mDy and
     * initPendingPlay. The exposure report is scheduled only once the fragment is added.
     */
    override fun choosed() {
        super.choosed()

        view?.findViewById<RecyclerView>(R.id.recyclerView)?.postDelayed( {
            mRVListVideoKit?.pendingStopPlay = false
            mRVListVideoKit?.mDy = 1 // 用于触发播放
            mRVListVideoKit?.initPendingPlay()
        }, 800)

        if (isAdded) {
            app_jhapp_video_imp()
        }
    }

    /**
     * The adapter and the video kit are released before the base class tears down.
     */
    override fun onDestroy() {
        recyclerAdapter?.destroy()
        mRVListVideoKit?.onDestroy()
        super.onDestroy()
    }

    /**
     * Removes every row whose id matches the event and redraws the whole list after each removal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotIntresting(event: NotIntrestEvent) {
        val data = recyclerAdapter?.data
        if (data != null) {
            // walk backwards so removals do not shift the indices still to visit
            for (i in data.indices.reversed()) {
                if (data[i].id == event.id) {
                    data.removeAt(i)
                    recyclerAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs on the main thread after the debounce delay. Its list is taken with toList before the
     * report loop runs on the exposure pool.
     */
    private  val app_jhapp_video_impRunable = Runnable {
        // Exposed articles are collected on the main thread, and only the reports run on the
        // exposure pool. If the view is gone, requireView() throws and is caught here.
        try {
            val exposed = TXReportManager.getExposureArticles(requireView().findViewById(R.id.recyclerView) as ViewGroup?,
                    recyclerAdapter?.data)?.toList()
            val catalogName = catalogItem?.getName()
            ExposurePoolService.getExecutorService().execute {
                try {
                    exposed?.forEachIndexed { i, it ->
                        TXReportManager.Companion.instance.app_jhapp_video_imp(catalogName, it, i)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Debounces exposure: each call cancels the pending runnable and reposts it. A burst of calls
     * from scroll idle, choosed and data load within 1000 ms therefore gives one report, 1 s after
     * the last call. Calls before dataReady is set, or without a view, do nothing.
     */
    private fun app_jhapp_video_imp() {
        if (!dataReady) {
            return
        }
        val empty = view?.findViewById<RecyclerView>(R.id.recyclerView) ?: return
        empty.removeCallbacks(app_jhapp_video_impRunable)
        empty.postDelayed(app_jhapp_video_impRunable, 1000)
    }

    /**
     * Jumps to the top, makes sure pull-to-refresh is enabled, and starts an automatic refresh
     * after 200 ms. That refresh reaches onRefresh through the listener set in initView.
     */
    override fun f5() {
        (requireView().findViewById(R.id.recyclerView) as RecyclerView).scrollToPosition(0)
        (requireView().findViewById(R.id.refreshLayout) as XSmartRefreshLayout).setEnableRefresh(true)
        (requireView().findViewById(R.id.refreshLayout) as XSmartRefreshLayout).autoRefresh(200)
    }

    override fun gun() {
    }
}
