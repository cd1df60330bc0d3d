/*
 * Shows two two-column grids: a history list fetched only for page one and a paged recommendation
 * list. Pull-to-refresh and load-more drive both lists through the shared pageNum: onRefresh
 * resets it to 1, onLoadMore increments it, and getRelateNewsList reads it. Each first-page
 * response records whether its list came back empty, and the no-content state appears only when
 * both flags are true. A self-reposting exposure task checks every second which articles are on
 * screen and reports them once that set has stayed the same for one interval.
 */
package com.gardavia

import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.quaroTo.TXReportManager
import com.google.gson.Gson
import com.gardavia.adapter.HeBeiHistoryAdapter
import com.gardavia.adapter.HeBeiRecommendAdapter
import com.gardavia.bean.FinalData
import com.gardavia.bean.HeBeiLiveRecommendListData
import com.fenralia.app.newsmodule.utils.GridSpacingItemDecorationX as GridSpacingItemDecoration
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.mmkv.MMKV
import com.utils.DisplayUtil

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * UI调整已废弃
 */
@Deprecated("UI调整已废弃")
class HeBeiRecommedFragment : BaseFragment(), OnRefreshLoadMoreListener {
    /**
     * Page sent by the next getRelateNewsList call. A value of 1 also triggers the history
     * request.
     */
    var pageNum: Int = 1
    var articleID: String? = null
    var catalogID: Int? = null
    var addUser: String? = null
    var adapter: HeBeiRecommendAdapter? = null
    var adapterhistory: HeBeiHistoryAdapter? = null
    var recyclerView: RecyclerView?=null
    var recyclerViewHistory: RecyclerView?=null
    /**
     * The two flags are set by separate asynchronous responses, so whichever empty first page
     * arrives second sees the other's flag and decides on the empty state.
     */
    var relateIsEmpty: Boolean = false
    var historyIsEmpty: Boolean = false
    
    //埋点需要
    private val tempArticles = mutableListOf<ArticleItem>()
    /**
     * True once the current snapshot has been reported. It resets whenever the snapshot is
     * replaced.
     */
    private var hasExposure = false
    /**
     * Runs on the main thread via postDelayed and reposts itself. Every pass gathers visible
     * articles from both grids, then reports them only if the visible set matches the previous
     * pass.
     */
    private val exposureTask: Runnable by lazy { object : Runnable {
        override fun run() {
            if (recyclerView != null || recyclerViewHistory != null) {
                val datas = mutableListOf<ArticleItem>()
                recyclerView?.apply {
                    if (getGlobalVisibleRect(Rect())) {
                        // Adapter items are copied into ArticleItem by serialising the adapter
                        // data with Gson and parsing it back with fastjson, so only fields whose
                        // JSON names match carry over.
                        val list = TXReportManager.getExposureArticles(
                            this,
                            JSONObject.parseArray(Gson().toJson(this@HeBeiRecommedFragment.adapter?.data), ArticleItem::class.java)
                                .toMutableList()
                        )
                        if (list != null) {
                            datas.addAll(list)
                        }
                    }
                }
                recyclerViewHistory?.apply {
                    if (getGlobalVisibleRect(Rect())) {
                        val list = TXReportManager.getExposureArticles(
                            this,
                            JSONObject.parseArray(Gson().toJson(adapterhistory?.data), ArticleItem::class.java)
                                .toMutableList()
                        )
                        if (list != null) {
                            datas.addAll(list)
                        }
                    }
                }
                // Debounce example: tick 1 sees A..D and stores them. Tick 2 sees A..D again, so
                // each item is reported and hasExposure becomes true. Tick 3 sees A..D and does
                // nothing. A scroll shows C..F at tick 4, which replaces the snapshot and clears
                // the flag. Tick 5 sees C..F and reports them.
                if (datas.isNotEmpty()) {
                    if (tempArticles.isEmpty()) {
                        tempArticles.addAll(datas)
                    } else {
                        // Sets count as different when the size, the first element or the last
                        // element differs. Middle elements are not compared.
                        if (datas.size != tempArticles.size ||
                            datas.first() != tempArticles.first() ||
                            datas.last() != tempArticles.last()
                        ) {
                            hasExposure = false
                            tempArticles.clear()
                            tempArticles.addAll(datas)
                        } else if (!hasExposure) {
                            datas.forEach {
                                TXReportManager.getInstance().app_jhapp_content_detail_rec_imp(it)
                            }
                            hasExposure = true
                        }
                    }
                }
            }
            // apply returns its receiver, so the history grid is used only when recyclerView is
            // null. Reposting continues only while that view is on screen. Once it is off screen
            // the loop stops until getRelateNewsList posts the task again.
            recyclerView?.apply {
                if (getGlobalVisibleRect(Rect())) {
                    postDelayed(exposureTask, 1000)
                }
            } ?: recyclerViewHistory?.apply {
                if (getGlobalVisibleRect(Rect())) {
                    postDelayed(exposureTask, 1000)
                }
            }
        }
    } }


    override fun getLayoutResID(): Int {

        return R.layout.hebei_recommend_fragment
    }

    /**
     * Views, listeners and adapters are all set up before the final getRelateNewsList call, so
     * responses always find the adapters in place.
     */
    override fun initView() {
        recyclerView=view?.findViewById(R.id.rv)
        recyclerViewHistory=view?.findViewById(R.id.rvHistory)
        val tvHistoryTitle=view?.findViewById<TextView>(R.id.tvHistoryTitle)
        val tvRecoTitle=view?.findViewById<TextView>(R.id.tvRecoTitle)
        loadingView = findViewById(R.id.mLoadingView)
        initStateView()
        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(this)
        // Tapping the loading or error view retries the fetch with the current pageNum.
        loadingView.setOnClickListener {
            showStateView(TYPE_LOADING, false)
            getRelateNewsList()
        }
        articleID = arguments?.getString("articleItemID")
        // catalogID is null only when there are no arguments. A bundle without the key yields
        // Bundle.getInt's default of 0.
        catalogID= arguments?.getInt("catalogID")
        addUser= arguments?.getString("addUser")
        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).setFooterBackgroundColor(Color.TRANSPARENT)
        mRootView.setBackgroundColor(Color.TRANSPARENT)
        loadingView.setBackgroundColor(Color.TRANSPARENT)
        // A stored LIVE_STYLE of 1 selects dark text. A missing key decodes as 0 and selects the
        // light colour.
        val colorStr= if(MMKV.defaultMMKV().decodeInt("LIVE_STYLE")==1)"#222222" else "#F8F8F8"
        tvHistoryTitle?.setTextColor(Color.parseColor(colorStr))
        tvRecoTitle?.setTextColor(Color.parseColor(colorStr))
        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).setFooterTextColor(Color.parseColor(colorStr))
        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).setHeaderTextColor(Color.parseColor(colorStr))
        adapter = HeBeiRecommendAdapter(R.layout.hebei_item_recommend)
        adapterhistory = HeBeiHistoryAdapter(R.layout.hebei_item_recommend)
        // The same decoration instance serves both grids: 2 columns with 15dp spacing converted to
        // pixels.
        val itemDecoration = GridSpacingItemDecoration(2, DisplayUtil.dip2px(requireContext(), 15f), DisplayUtil.dip2px(requireContext(), 15f), false)
        recyclerView?.adapter = adapter
        recyclerViewHistory?.adapter = adapterhistory
        recyclerView?.layoutManager = GridLayoutManager(requireContext(), 2)
        recyclerViewHistory?.layoutManager = GridLayoutManager(requireContext(), 2)
        recyclerView?.addItemDecoration(itemDecoration)
        recyclerViewHistory?.addItemDecoration(itemDecoration)
        recyclerView?.setPadding(DisplayUtil.dip2px(requireContext(), 15f),DisplayUtil.dip2px(requireContext(), 15f),DisplayUtil.dip2px(requireContext(), 15f),0)
        recyclerViewHistory?.setPadding(DisplayUtil.dip2px(requireContext(), 15f),DisplayUtil.dip2px(requireContext(), 15f),DisplayUtil.dip2px(requireContext(), 15f),0)
        // The position indexes the adapter's data, and the item is cast to FinalData. The click
        // handler receives an ArticleItem carrying the id, the catalog id when present and
        // AppCustomParams as JSON, together with the item's type.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val data = (adapter.data as ArrayList<*>)[position]
            data as FinalData
            //点击事件
            val item = ArticleItem()
            item.setId(data.id)
            catalogID?.let {
                item.setCatalogId(it)
            }
            item.setAppCustomParams(Gson().toJson(data.AppCustomParams))
            NewsItemClickUtils.OpenItemNewsHandle(context, data.type, item, CatalogItem())
        }
        // Same click handling as the recommendation grid, applied to history items.
        adapterhistory?.setOnItemClickListener { adapter, view, position ->
            val data = (adapter.data as ArrayList<*>)[position]
            data as FinalData
            //点击事件
            val item = ArticleItem()
            item.setId(data.id)
            catalogID?.let {
                item.setCatalogId(it)
            }
            item.setAppCustomParams(Gson().toJson(data.AppCustomParams))
            NewsItemClickUtils.OpenItemNewsHandle(context, data.type, item, CatalogItem())
        }
        getRelateNewsList()
    }

    /**
     * Fires up to two independent requests: history on page one only, and recommendations always.
     * Both run on the io scheduler and deliver on the main thread, so their callback order is not
     * fixed.
     */
    fun  getRelateNewsList(){
        if(pageNum==1){
            // The history request passes addUser and 10, where the recommendation request passes
            // null and 20.
            DataInvokeUtil.getLanmeLorApi().getXmlRecommendList(15, addUser, pageNum, 10).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(object : Observer<org.json.JSONObject> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: org.json.JSONObject) {
                    // The guard skips all UI work once the fragment or its activity is going away,
                    // because requireView and requireActivity would throw at that point.
                    if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed || isDetached || isRemoving) {
                        return
                    }
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).finishRefresh()
                    val resultDTO: HeBeiLiveRecommendListData = Gson().fromJson(t.toString(), HeBeiLiveRecommendListData::class.java)
                    if(resultDTO.state){
                        val tList: List<FinalData>? = resultDTO.data.meta
                        if(tList!!.size>0){
                            // The history section is made visible only here, so it stays hidden
                            // when history is empty or the request fails.
                            view?.findViewById<LinearLayout>(R.id.llHistory)?.visibility=View.VISIBLE
                            adapterhistory?.setNewData(tList)
                        }else{
                            historyIsEmpty=true
                            if(historyIsEmpty&&relateIsEmpty){//没有回看记录,也没有相关推荐,则显示空
                                showStateView(TYPE_NO_CONTENT, false)
                            }
                        }
                    }
                }
                override fun onError(e: Throwable) {
                    if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed || isDetached || isRemoving) {
                        return
                    }
                    // Either request failing replaces the content with the network error state.
                    showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                }
                override fun onComplete() {}
            })
        }
        DataInvokeUtil.getLanmeLorApi().getXmlRecommendList(15, null, pageNum, 20).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()).subscribe(object : Observer<org.json.JSONObject> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: org.json.JSONObject) {
                if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed || isDetached || isRemoving) {
                    return
                }
                // Any loading or error state is cleared before the new data is applied.
                closeStateView()
                val refreshLayout: XSmartRefreshLayout = requireView().findViewById(R.id.refresh)
                refreshLayout.finishLoadMore()
                refreshLayout.finishRefresh()
                val resultDTO: HeBeiLiveRecommendListData = Gson().fromJson(t.toString(), HeBeiLiveRecommendListData::class.java)
                if(resultDTO.state){
                    // Load-more stays enabled only while pages remain. For example, currentPage 2
                    // with lastPage 3 enables it, while 3 with 3 disables it.
                    refreshLayout.setEnableLoadMore(resultDTO.data.paging.lastPage>resultDTO.data.paging.currentPage)
                    val tList: List<FinalData>? = resultDTO.data.meta
                    // Whether to replace or append is decided by the server's currentPage, not by
                    // pageNum.
                    if (resultDTO.data.paging.currentPage == 1) {
                        // relateIsEmpty records whether page 1 is empty. The empty state is shown here
                        // only when history is already known to be empty. Otherwise the list is set on the adapter.
                        relateIsEmpty=tList!!.isEmpty()
                        if(tList!!.isEmpty()&&historyIsEmpty){
                            relateIsEmpty=true
                            showStateView(TYPE_NO_CONTENT, false)
                        }else{
                            adapter?.setNewData(tList)
                        }
                    }else{
                        // Later pages are appended to the existing recommendation items.
                        adapter?.addData(tList!!)
                    }
                }
            }
            override fun onError(e: Throwable) {
                if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed || isDetached || isRemoving) {
                    return
                }
                showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
            }
            override fun onComplete() {}
        })
        // Pending runs are removed first so repeated fetches restart one loop instead of stacking
        // several. The task is posted on the same view that it later reposts on.
        if (recyclerView != null) {
            recyclerView?.removeCallbacks(exposureTask)
            recyclerView?.postDelayed(exposureTask,1000)
        } else {
            recyclerViewHistory?.removeCallbacks(exposureTask)
            recyclerViewHistory?.postDelayed(exposureTask,1000)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to 1 makes the next fetch reload history and replace the recommendation list.
        pageNum = 1
        getRelateNewsList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page number advances before the request is sent.
        pageNum++
        getRelateNewsList()
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
