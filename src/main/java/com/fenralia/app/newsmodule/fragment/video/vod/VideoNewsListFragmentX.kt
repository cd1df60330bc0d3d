/*
 * Shows a paged feed of video articles for one catalog, with inline playback and exposure
 * reporting. initView wires the refresh layout, a ListPreLoadKit that keeps page state and calls
 * back into setData and preload, the adapter and an RVListVideoKit for playback. It then fills the
 * list from the cached first page or from getDate. setData replaces the list on page 1 (caching
 * it, or re-fetching when it came from cache) and appends on later pages. Visibility callbacks
 * stop playback or schedule a delayed initPendingPlay, and app_jhapp_video_imp debounces an
 * exposure report that only runs once dataReady is set by a network load.
 */
package com.fenralia.app.newsmodule.fragment.video.vod

import android.os.Bundle
import android.util.Log
import android.view.View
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
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.ListPreLoadKit
import com.fenralia.app.newsmodule.fragment.ListPreLoadTool
import com.fenralia.app.newsmodule.fragment.NotIntrestEvent
import com.fenralia.app.newsmodule.fragment.video.x.RVListVideoKit
import com.fenralia.app.newsmodule.utils.BindEventBus
import com.fenralia.app.newsmodule.utils.readData
import com.fenralia.app.newsmodule.utils.saveData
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
import org.json.JSONException
import org.json.JSONObject

class VideoNewsListFragmentX : HqyNavFragment(),OnRefreshLoadMoreListener, ToolBarActionF5OrTop
{
    // Read from the "id" argument. It is the cache key for readData and saveData (through
    // toString, so a null id becomes the text "null") and the catalog sent to
    // DataInvokeUtil.getContentList.
    var catalogID: String? = null
    
    
    // Set true only in getDate's onNext. Until then app_jhapp_video_imp does nothing, so a list
    // filled only from cache never schedules an exposure report.
    private var dataReady: Boolean = false
    private var mRVListVideoKit: RVListVideoKit?=null
    private var catalogItem: CatalogItem? = null
    internal var adapter: VideoNewListAdapterX? = null
    internal var preLoadKit: ListPreLoadKit<ArticleListData>? = null
    // Page size sent with every request, both in getDate and in preload.
    private var pageSize = 20
    
    override fun getLayoutResID(): Int
    {
        return R.layout.fragment_info_flow
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        navPaddingTopMatch()
    }
    
    // fragmentArguments win and are copied into saveInstanceArguments. Without them the id and
    // catalog are read from saveInstanceArguments under the same keys.
    override fun initArgs()
    {
        super.initArgs()
        if (fragmentArguments != null)
        {
            saveInstanceArguments = fragmentArguments
            catalogID = saveInstanceArguments?.getString("id")
            catalogItem = saveInstanceArguments?.getParcelable("catalog")
        }
        else if (saveInstanceArguments != null)
        {
            catalogID = saveInstanceArguments?.getString("id")
            catalogItem = saveInstanceArguments?.getParcelable("catalog")
        }
    }
    
    override fun initView()
    {
        loadingView = findViewById(R.id.mLoadingView)
        
        initStateView()
        // Retry does nothing while already loading or while NetworkUtils reports no connection.
        // Otherwise it shows the loading state and calls onRefresh directly with the refresh
        // layout.
        retryTips?.setOnClickListener { v ->
            if (currentState != TYPE_LOADING)
            {
                if (NetworkUtils.isConnected())
                {
                    showStateView(TYPE_LOADING,false)
                    this@VideoNewsListFragmentX.onRefresh(requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout))
                }
            }
        }
        
        
        showStateView(TYPE_LOADING, false)
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshLoadMoreListener(this)
        
        // The kit owns paging. It hands finished pages back through onSetData to setData and asks
        // for page numbers through onPreload to preload.
        preLoadKit = object : ListPreLoadKit<ArticleListData>(requireContext(), requireView().findViewById(R.id.refreshLayout))
        {
            override fun onSetData(data: ArticleListData)
            {
                setData(data)
            }
            
            override fun onPreload(preNum: Int)
            {
                preload(preNum)
            }
        }
        
        adapter = VideoNewListAdapterX(requireContext())
        adapter?.catalogItem = catalogItem
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshLoadMoreListener(this)
        // The footer load-more is switched off, so further pages are requested by the scroll
        // listener below through preLoadKit.onLoadMore.
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
            .setEnableLoadMore(false)
        
        val manager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(manager)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setAdapter(adapter)
        val itemAnimator = requireView().findViewById<RecyclerView>(R.id.recyclerView).getItemAnimator()
        // Turning off change animations keeps item-change notifications from cross-fading rows.
        if (itemAnimator is SimpleItemAnimator)
        {
            itemAnimator.supportsChangeAnimations = false
        }
        mRVListVideoKit=RVListVideoKit(requireContext(),requireView().findViewById<RecyclerView>(R.id.recyclerView),this);
        val parentFragment = parentFragment
        // Only a SecondNav parent gives its viewPager to the player view.
        if(parentFragment != null && parentFragment is SecondNav){
            parentFragment?.let {
                mRVListVideoKit?.playerView?.viewPlayer = it.viewPager
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .addOnScrollListener(object : RecyclerView.OnScrollListener()
            {
                // Remembers the last scroll state so that onScrolled can tell a fling that is
                // settling from a drag.
                var state  = RecyclerView.SCROLL_STATE_IDLE;
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int)
                {
                    super.onScrollStateChanged(recyclerView, newState)
                    when ( newState)
                    {
                        // Stopping schedules the debounced exposure report. Starting a drag
                        // preloads content for the rows on screen.
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            state =RecyclerView.SCROLL_STATE_IDLE;
                            app_jhapp_video_imp()
                        }
                        RecyclerView.SCROLL_STATE_DRAGGING -> {
                            state =RecyclerView.SCROLL_STATE_DRAGGING;
                            checkPreLoad()
                        }
                        RecyclerView.SCROLL_STATE_SETTLING -> {
                            state =RecyclerView.SCROLL_STATE_SETTLING;
                        }
                        else -> {
                            state =RecyclerView.SCROLL_STATE_IDLE;
                        }
                    }
                }
                
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int)
                {
                    super.onScrolled(recyclerView, dx, dy)
                    // While a fling settles, each scroll step with |dy| under 20 px also preloads
                    // the visible rows. A step of 35 px is skipped and one of 12 px triggers
                    // checkPreLoad, so preloading starts as the fling slows down.
                    if(state==RecyclerView.SCROLL_STATE_SETTLING  ){
                        if(Math.abs(dy)<20) {
                            checkPreLoad()
                        }
                    }
                    // Fires when the last adapter position is on screen. With 20 items, last
                    // visible position 19 calls onLoadMore, and it does so again on every scroll
                    // step while that row stays visible.
                    if (manager.findLastVisibleItemPosition() == manager.itemCount - 1)
                    {
                        if (preLoadKit != null)
                        {
                            preLoadKit?.onLoadMore()
                        }
                    }

                }
                
                // Copies the adapter items from the first to the last visible position, inclusive,
                // and passes them to ListPreLoadTool.preLoad2. For first 3 and last 5 that is
                // items 3, 4 and 5. Any exception, such as an index error when a position is -1,
                // is caught and printed.
                private fun checkPreLoad()
                {
                    var firstVisibleItem = manager.findFirstVisibleItemPosition()
                    val lastVisibleItem = manager.findLastVisibleItemPosition()
                    try
                    {
                        val preLoadData = java.util.ArrayList<ArticleItem>()
                        while (firstVisibleItem <= lastVisibleItem)
                        {
                            preLoadData.add(adapter!!.data[firstVisibleItem])
                            if (firstVisibleItem == lastVisibleItem)
                            {
                                break
                            }
                            firstVisibleItem++
                        }
                        val mPreLoad = preLoadData
                        ListPreLoadTool.preLoad2(requireContext(),mPreLoad )
                    } catch (e: Exception)
                    {
                        e.printStackTrace()
                    }
                    
                    
                }
            })
        
        
        // A cached page with at least one article is shown at once through setData. Otherwise
        // getDate fetches from the network. Both paths show the loading state first.
        val listData = readData(catalogID.toString(), ArticleListData::class.java)
        
        if (listData != null && listData.articleList.size > 0)
        {
            showStateView(TYPE_LOADING,false)
            setData(listData)
        }
        else
        {
            showStateView(TYPE_LOADING,false)
            getDate()
        }
        BindEventBus(this,adapter)
    }
    
    // Delegates the footer load-more to the kit's getMoreDate.
    override fun onLoadMore(refreshLayout: RefreshLayout)
    {
        Log.w(ListPreLoadKit.LTAG, "触发了 RefreshLayout onLoadMore")
        if (preLoadKit != null)
        {
            preLoadKit?.getMoreDate()
        }
    }
    
    
    public  override fun unChosoed() {
        super.unChosoed()
        mRVListVideoKit?.stopPlay()
    }
    // The kit's page state is reset before getDate runs, because getDate reads preLoadKit.pageNum.
    // The player is reset in between, so the new list starts without the old playback.
    override fun onRefresh(refreshLayout: RefreshLayout)
    {
        if (preLoadKit != null)
        {
            preLoadKit?.onRefresh()
        }
        mRVListVideoKit?.reset()
        getDate()
    }
    
    // Requests page preLoadKit.pageNum on the IO scheduler, parses the body JSON into
    // ArticleListData and stores its more flag in the kit. The result is delivered on the main
    // thread. It uses preLoadKit!!, so it must only run after initView has created the kit.
    private fun getDate()
    {
        DataInvokeUtil.getContentList(catalogID, preLoadKit!!.pageNum, pageSize, null)
            .map { response ->
                val data = ArticleListData()
                data.readFromJson(response.body() as JSONObject)
                preLoadKit?.hasMore = data.more
                data
            }
            .onErrorReturn{ null}
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ArticleListData>
            {
                override fun onSubscribe(d: Disposable)
                {}
                
                override fun onNext(t: ArticleListData)
                {
                    // The result arrives asynchronously, so nothing is touched once the view is
                    // gone or the activity is finishing or destroyed.
                    if (activity != null && view != null && !requireActivity().isFinishing() && !requireActivity().isDestroyed())
                    {
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        // The page is recorded in the kit's preLoadData list, when there is one,
                        // before it is shown.
                        if(preLoadKit?.preLoadData!=null){
                            preLoadKit?.preLoadData!!.add(t)
                        }
                        setData(t);
                        dataReady=true;
                        // After the first network page, the exposure report is only scheduled if
                        // the fragment is currently chosen.
                        if(hadChoosed){
                            app_jhapp_video_imp();
                        }
                        // Asks the kit to start preloading ahead right after this page is shown.
                        preLoadKit?.preload()
                        try
                        {
                            // One second later, if the fragment is visible by userVisibleHint or
                            // not hidden, mDy is set to 1 and initPendingPlay starts autoplay on
                            // the new rows.
                            requireView().findViewById<RecyclerView>(R.id.recyclerView)?.postDelayed(Runnable {
                                if(userVisibleHint||!hidden) {
                                    try {
                                        if (mRVListVideoKit != null) {
                                            mRVListVideoKit?.mDy = 1;
                                            mRVListVideoKit?.initPendingPlay();

                                        }
                                    }catch (e:Exception){
                                        e.printStackTrace()
                                    }
                                }
                            }, 1000);
                        }
                        catch (e: Exception)
                        {
                            e.printStackTrace()
                        }
                    }
                }
                
                // finishRefresh(false) ends the pull-to-refresh as failed. With an empty adapter
                // the network error state is shown; otherwise the existing rows stay and the state
                // view is closed.
                override fun onError(e: Throwable)
                {
                    if (activity != null && view != null && !requireActivity().isFinishing() && !requireActivity().isDestroyed())
                    {
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        var mNoContent: Boolean = false
                        mNoContent = (adapter?.data?.size==0)
                        if(mNoContent) {
                            showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                        }else{
                            closeStateView()
                        }
                        
                    }
                }
                
                override fun onComplete()
                {
                }
            })
    }
    
    // Page 1 replaces the adapter items and any other page number appends, keyed on
    // preLoadKit.pageNum. It needs the kit to exist and the activity to be alive.
    internal fun setData(t: ArticleListData)
    {
        if (activity != null && !requireActivity().isFinishing() && !requireActivity().isDestroyed())
        {
            var mNoContent: Boolean = false
            if (preLoadKit!!.pageNum == 1)
            {
                if (adapter != null)
                {
                    adapter!!.setItems(t.articleList)
                }
                // The is_cache flag tells a page read from disk apart from a fresh one. A network
                // page lacks it, so it is stored with is_cache=1. That same page later read back
                // by readData returns here as fromCache and triggers onRefresh. The fresh reply
                // has no flag, so it is saved without another refresh, which keeps this from
                // looping.
                val fromCache = t.orginData.optInt("is_cache", 0) == 1
                if (!fromCache)
                {
                    
                    try
                    {
                        t.orginData.put("is_cache", 1)
                        saveData(catalogID.toString(), "" + t.orginData.toString())
                    }
                    catch (e: JSONException)
                    {
                        e.printStackTrace()
                    }
                    
                }
                // cached data was shown first, now load fresh data
                if (fromCache)
                {
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).let { this.onRefresh(it) }
                }
            }
            else
            {
                if (adapter != null)
                {
                    adapter!!.addItems(t.articleList)
                }
            }
            // The no-content state is chosen from the adapter size after the update, not from the
            // size of the page just received.
            mNoContent = (adapter?.data?.size == 0)
            if(mNoContent) {
                showStateView(TYPE_NO_CONTENT, false)
            }else{
                closeStateView()
            }
        }
    }
    // Fetches page preNum for the kit and reports either onPreloadSuccess with the page or
    // onPreloadFail with the same number, so the kit can match replies to requests. Unlike
    // getDate, it has no lifecycle guard.
    internal fun preload(preNum: Int)
    {
        DataInvokeUtil.getContentList(catalogID, preNum, pageSize, null)
            .map { response ->
                val data = ArticleListData()
                data.readFromJson(response.body() as JSONObject)
                data
            }
            .subscribeOn(Schedulers.io())
            .onErrorReturn{  null }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ArticleListData>
            {
                override fun onSubscribe(d: Disposable)
                {}
                
                override fun onNext(t: ArticleListData)
                {
                    if (preLoadKit != null)
                    {
                        preLoadKit?.hasMore = t.more
                    }
                    if (preLoadKit != null)
                    {
                        preLoadKit?.onPreloadSuccess(t, preNum)
                    }
                }
                
                override fun onError(e: Throwable)
                {
                    if (preLoadKit != null)
                    {
                        preLoadKit?.onPreloadFail(preNum)
                    }
                }
                
                override fun onComplete()
                {
                }
            })
    }
    
    // Starts true and is updated in onHiddenChanged. getDate's delayed autoplay checks it together
    // with userVisibleHint.
    var hidden:Boolean =true;
    // Losing the hint stops playback at once. Gaining it waits 800 ms, clears pendingStopPlay,
    // sets mDy to 1 and restarts pending playback, then schedules the exposure report. If the view
    // is gone, the safe call skips the delayed play.
    override fun setUserVisibleHint(isVisibleToUser: Boolean)
    {
        super.setUserVisibleHint(isVisibleToUser)
        if (!userVisibleHint)
        {
            if (mRVListVideoKit != null)
            {
                mRVListVideoKit?.stopPlay();
            }
        }else{
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.postDelayed(Runnable {
                mRVListVideoKit?.pendingStopPlay = false;
                mRVListVideoKit?.mDy=1;
                mRVListVideoKit?.initPendingPlay()
            }, 800)
            
            app_jhapp_video_imp();
        }
    }
    
    override fun onHiddenChanged(hidden: Boolean)
    {
        super.onHiddenChanged(hidden)
        this.hidden=hidden;
        if (hidden ) {
            if (mRVListVideoKit != null) {
                mRVListVideoKit?.stopPlay();
                
            }
        }
    }
    
    // Same delayed playback restart as setUserVisibleHint. The exposure report is only scheduled
    // while the fragment is added.
    public override fun choosed()
    {
        super.choosed()
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.postDelayed(Runnable {
            mRVListVideoKit?.pendingStopPlay = false;
            mRVListVideoKit?.mDy=1;
            mRVListVideoKit?.initPendingPlay()
        }, 800)
        if(isAdded) {
            app_jhapp_video_imp();
        }
    }
    
    override
    fun gun()
    {
        
    }
    
    // Adapter and player resources are released before super.onDestroy.
    override fun onDestroy()
    {
        if (adapter != null)
        {
            adapter?.destroy();
        }
        if (mRVListVideoKit != null)
        {
            mRVListVideoKit?.onDestroy();
        }
        super.onDestroy()
    }
    
    // Does nothing on an empty list. Otherwise it jumps to the top, re-enables pull-to-refresh and
    // starts an auto refresh after 200 ms, which reaches onRefresh through the listener set in
    // initView.
    override fun f5()
    {
        if (requireView().findViewById<RecyclerView>(R.id.recyclerView).getChildCount() > 0)
        {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).autoRefresh(200)
        }
    }
    
    
    
    
    // EventBus subscriber on the main thread. It removes only the first item whose id matches the
    // event and redraws the whole list. The break stops the loop before it runs past the shortened
    // list.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotIntresting( event: NotIntrestEvent) {
        val dataList = adapter?.data
        if(dataList!=null) {
            for (j in 0 until dataList.size) {
                if (dataList[j].id == event.id) {
                    dataList.remove(dataList[j]);
                    adapter?.notifyDataSetChanged()
                    break
                }
            }
        }
    }
    
    // Debounces the report. Each call cancels the pending runnable and reposts it one second
    // later, so calls at 0 s and 0.5 s lead to a single report at 1.5 s. Nothing is posted before
    // dataReady or while the view is null.
    internal fun app_jhapp_video_imp() {
        if(dataReady) {
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
                removeCallbacks(this@VideoNewsListFragmentX.app_jhapp_video_impRunable)
                postDelayed(this@VideoNewsListFragmentX.app_jhapp_video_impRunable, 1000)
            }
        }
    }
    // Exposed items are collected on the main thread, and the report runs on the
    // ExposurePoolService executor.
    private val app_jhapp_video_impRunable = Runnable {
        val exposureArticles = TXReportManager.getExposureArticles(view?.findViewById<RecyclerView>(R.id.recyclerView),
            adapter?.data)
        // The try wraps the whole loop, so an exception while reporting one article skips the rest
        // of that batch.
        ExposurePoolService.getExecutorService().execute({
            try {
                exposureArticles?.forEach {
                    TXReportManager.instance.app_jhapp_video_imp(catalogItem?.name, it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
