/*
 * Shows one catalog's magazine articles in a three-column grid, loading pages from the content API
 * and reporting which items the user saw. initView builds the adapter and a ListPreLoadKit, then
 * calls getData. getData queues each page in the kit, shows it through setData and asks the kit to
 * preload. The kit calls back into preload for later pages and into setData to show them. Page 1
 * is cached as JSON in MMKV under the catalog id, and initToRefresh can show that cache before any
 * request.
 */
package com.fenralia.app.newsmodule.fragment

import android.os.Parcelable
import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaroTo.TXReportManager
import com.google.gson.Gson
import com.luck.picture.lib.tools.DoubleUtils
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.MagazineListAdapter
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.reslib.enums.ToolBarActionF5OrTop
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.NetWorkUtil
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.mmkv.MMKV
import com.utils.ClickUtils
import com.utils.ExposurePoolService
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

/**
 * Acts as the refresh and load-more listener of the smart refresh layout. It also provides the
 * toolbar's f5 and gun actions.
 */
class MagazineFragment : HqyNavFragment(), ToolBarActionF5OrTop, OnRefreshLoadMoreListener {
    var catalogItem: CatalogItem? = null
    /**
     * Used as the MMKV cache key and, through catalogID + "", as the path argument of
     * getContentList.
     */
    var catalogID: String? = null // 栏目id
    var adapter: BaseMultiItemQuickAdapter<ArticleItem, BaseViewHolder>? = null

    /**
     * Created in initView. useCache and onLoadMore dereference it with !!, so initView must run
     * before them.
     */
    var preLoadKit: ListPreLoadKit<List<ArticleItem>>? = null
    /**
     * Sent as perPage by both getData and preload, so every page requests the same number of
     * items.
     */
    protected var pageSize: Int = 20
    /**
     * Makes the first successful load report exposures even when hadChoosed is false. It is
     * cleared right after that report.
     */
    var firstOpen: Boolean = true

    /**
     * Becomes true on the first page that getData delivers. Until then app_jhapp_magazine_imp
     * returns without scheduling a report.
     */
    private var dataReady = false;
    /**
     * Exposed items are collected on the main thread, and reporting runs on the exposure
     * executor. Any exception is swallowed, so a reporting failure never reaches the UI.
     */
    private val app_jhapp_video_impRunable = Runnable {
        // The view is read when the runnable runs, which is on the main thread because the
        // runnable is posted to the RecyclerView. toList() takes a copy, so the background loop
        // does not walk the adapter's live list.
        try {
            val exposureArticles: List<ArticleItem>? =
                TXReportManager.getExposureArticles(
                    requireView().findViewById<RecyclerView>(R.id.recyclerView),
                    adapter?.data
                )?.toList()
            // Each exposed article is reported one by one on the exposure executor, so the network
            // or logging work stays off the UI thread.
            ExposurePoolService.getExecutorService().execute(Runnable {
                try {
                    if (null != exposureArticles) {
                        for (data in exposureArticles) {
                            TXReportManager.getInstance()
                                .app_jhapp_magazine_imp(data)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_magazine_layout
    }

    override fun initArgs() {
        super.initArgs()
        navPaddingTopMatch(this)
        // Fresh fragment arguments win and are copied into saveInstanceArguments. The saved copy
        // is read only when no arguments are present.
        if (fragmentArguments != null) {
            saveInstanceArguments = fragmentArguments

            catalogID = saveInstanceArguments?.getString("id")
            catalogItem = saveInstanceArguments?.getParcelable("catalog")
        } else if (saveInstanceArguments != null) {
            catalogID = saveInstanceArguments!!.getString("id")
            catalogItem = saveInstanceArguments!!.getParcelable("catalog")
        }
    }

    // 刷新入口
    override fun initToRefresh() {
        // Refresh requests start from the cached first page rather than going straight to the
        // network.
        useCache()
    }

    private fun useCache() {
        val cacheValue =
            MMKV.mmkvWithID("MAGAZINE_REFRESH_DATA").getString(catalogID, null)
        if (!TextUtils.isEmpty(cacheValue)) {
            try {
                val dataList = JSON.parseArray( cacheValue, ArticleItem::class.java)
                // The cached list counts as a loaded first page. hasMore is forced to true so
                // load-more stays possible, and the list is queued before preload starts.
                preLoadKit!!.hasMore = true
                preLoadKit!!.preLoadData.add(dataList)
                showStateView(TYPE_LOADING, false)
                // With the kit on page 1, this replaces the list and rewrites the same cache
                // entry.
                setData(dataList)
                preLoadKit!!.preload()
            } catch (e: JSONException) {
                e.printStackTrace()
                // Unparsable cache data falls back to the network path.
                innerUserCache()
            }
        } else {
            innerUserCache()
        }
    }

    /**
     * When the adapter exists and a readable cache value is present, the cache is shown without a network
     * request. Otherwise the kit is reset and page data is fetched.
     */
    private fun innerUserCache() {
        // When called from useCache, the value here was empty or failed to parse. So dataList ends
        // up null, and the else branch fetches from the network.
        val cacheValue = MMKV.mmkvWithID("MAGAZINE_REFRESH_DATA")
            .getString(catalogID, null)
        // An empty value or a parse failure both give null, so neither case reaches setData.
        val dataList = if (TextUtils.isEmpty(cacheValue)) null else try {
            JSON.parseArray( cacheValue, ArticleItem::class.java)
        } catch (e: JSONException) {
            null
        }
        if (null != adapter && dataList != null) {
            showStateView(TYPE_LOADING, false)
            setData(dataList)
        } else {
            showStateView(TYPE_LOADING, false)

            // Resets the kit before fetching, so getData requests the page the kit holds after
            // onRefresh.
            if (preLoadKit != null) {
                preLoadKit!!.onRefresh()
            }
            getData()
        }
    }

    override fun initView() {
        loadingView = findViewById(R.id.mLoadingView);
        // Retry tap on the loading view. delayClickable throttles repeated taps, and no new
        // request starts while a load is already showing.
        loadingView.setOnClickListener {
            ClickUtils.delayClickable(it)
            if (currentState != TYPE_LOADING) {
                showStateView(TYPE_LOADING, false)
                getData()
            }
        }

        initStateView()
        showStateView(TYPE_LOADING, false)

        adapter = MagazineListAdapter(null)
        val gridLayoutManager = GridLayoutManager(requireContext(), 3)

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = adapter
        // Binding the adapter to the RecyclerView supplies the parent used to inflate the empty
        // view on the next line.
        adapter!!.bindToRecyclerView(recyclerView)
        adapter!!.setEmptyView(R.layout.empty_ws24, recyclerView)

        // DoubleUtils drops rapid repeat taps. The article opens with an empty CatalogItem, then
        // the tap is reported as an interaction.
        adapter!!.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            if (DoubleUtils.isFastDoubleClick()) {
                return@OnItemChildClickListener
            }
            val data = adapter.getItem(position)
            if (data is ArticleItem) {
                NewsItemClickUtils.OpenItemNewsHandle(
                    requireContext(),
                    data.type,
                    (data as Parcelable),
                    CatalogItem()
                )
                TXReportManager.getInstance()
                    .app_jhapp_magazine_interact(data, "点击查看")
            }
        })

        // Connects the kit to this fragment. Data the kit hands over goes to setData, and its
        // preload requests go to preload with the page number it chooses.
        preLoadKit = object : ListPreLoadKit<List<ArticleItem>>(
            requireContext(), requireView().findViewById<XSmartRefreshLayout>(
                R.id.smartRefreshLayout
            )
        ) {
            override fun onSetData(data: List<ArticleItem>) {
                setData(data)
            }

            override fun onPreload(preNum: Int) {
                preload(preNum)
            }
        }

        requireView().findViewById<XSmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshLoadMoreListener(this)

        // The first fetch uses the kit's current pageNum.
        getData()

        // Exposure reporting is scheduled only when scrolling stops, not on every scroll frame.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    app_jhapp_magazine_imp()
                }
            }
        })
    }

    /**
     * For page 1 the list is replaced; for any later page it is appended. For example, a first
     * page of 20 items replaces the list and is cached, then page 2 adds its items after them.
     */
    fun setData(t: List<ArticleItem>) {
        if (preLoadKit != null && preLoadKit!!.pageNum == 1) {
            requireView().findViewById<XSmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(true)
            adapter?.setNewData(t)

            if (preLoadKit != null && preLoadKit!!.pageNum == 1) {
                if (t.size > 0) {
                    // Jumps back to the top only when the new first page has items.
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
                }
            }

            // The cache is rewritten only while the network is available. It is written with Gson
            // and read back with fastjson in useCache.
            if (NetWorkUtil.IsNetWorkEnable(context)) {
                MMKV.mmkvWithID("MAGAZINE_REFRESH_DATA").remove(
                    catalogID
                )
                val strJson = Gson().toJson(t)
                MMKV.mmkvWithID("MAGAZINE_REFRESH_DATA").putString(
                    catalogID, strJson
                )
            }
        } else {
            adapter?.addData(t)
        }

        // Both indicators are stopped on every call, whichever gesture started the load.
        requireView().findViewById<XSmartRefreshLayout >(R.id.smartRefreshLayout).finishRefresh()
        requireView().findViewById<XSmartRefreshLayout >(R.id.smartRefreshLayout).finishLoadMore()

        // The empty state depends on the adapter's whole list, not only on the items just added.
        if (adapter!!.data.size == 0) {
            showStateView(TYPE_NO_CONTENT, false)
        } else {
            closeStateView()
        }
    }

    fun getData() {
        val param = HashMap<String, String>()
        param["only_article"] = "1"
        param["no_content"] = "1"
        param["client"] = "android"
        // Sends the kit's current page number.
        param["page"] = "" + preLoadKit?.pageNum
        param["perPage"] = pageSize.toString() + ""

        // The mapping runs on the io thread. It sets hasMore from the response before the list
        // reaches onNext.
        val zj: Observable<List<ArticleItem>> = DataInvokeUtil.lanmeLorApi
            .getContentList(catalogID + "", param)
            .subscribeOn(Schedulers.io())
            .map<List<ArticleItem>>(
                Function { response ->
                    val data = ArticleListData()
                    data.readFromJson(response.body())
                    preLoadKit?.hasMore = data.more
                    buildGroup(data.articleList)
                }
            )

        zj.observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<ArticleItem>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onError(e: Throwable) {
                    // Uses view? so a failure that arrives without a view does not throw at this
                    // lookup. Only the refresh indicator is stopped here.
                    view?.findViewById<XSmartRefreshLayout>(R.id.smartRefreshLayout)?.finishRefresh()
                    if (adapter!!.data.size == 0) {
                        showStateView(TYPE_NO_CONTENT, false)
                    } else {
                        closeStateView()
                    }
                }

                override fun onComplete() {
                }

                override fun onNext(dataList: List<ArticleItem>) {
                    // Responses that arrive after isDispose is set are ignored.
                    if (isDispose) {
                        return
                    }

                    dataReady = true;
                    // Order matters here: the page is queued in the kit, then shown, then the kit
                    // is asked to preload further pages.
                    preLoadKit?.preLoadData?.add(dataList)

                    setData(dataList)

                    preLoadKit?.preload()
                    // Exposure is reported after the first load, or after any load while
                    // hadChoosed is true.
                    if(hadChoosed || firstOpen){
                        firstOpen = false;
                        app_jhapp_magazine_imp()
                    }
                }
            })
    }

    /**
     * Fetches page preNum for the kit and hands the result back to it instead of showing it
     * directly.
     */
    fun preload(preNum: Int) {
        val param = HashMap<String, String>()
        param["only_article"] = "1"
        param["no_content"] = "1"
        param["client"] = "android"
        param["page"] = "" + preNum
        param["perPage"] = pageSize.toString() + ""

        val zj: Observable<List<ArticleItem>> = DataInvokeUtil.lanmeLorApi
            .getContentList(catalogID + "", param)
            .map<List<ArticleItem>>(
                Function { response ->
                    val data = ArticleListData()
                    data.readFromJson(response.body())
                    preLoadKit?.hasMore = data.more
                    buildGroup(data.articleList)
                }
            )
            .subscribeOn(Schedulers.io())
            .onErrorReturn { null }


        zj.observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<ArticleItem>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onError(e: Throwable) {
                    // Failures go back to the kit with the page number that failed.
                    preLoadKit?.onPreloadFail(preNum)
                }

                override fun onComplete() {
                }

                override fun onNext(dataList: List<ArticleItem>) {
                    preLoadKit?.onPreloadSuccess(dataList, preNum)
                }
            })
    }

    /**
     * Copies the items into a new list in the same order; an empty input gives an empty list.
     */
    private fun buildGroup(list: List<ArticleItem>): List<ArticleItem> {
        val returnData: MutableList<ArticleItem> = ArrayList()
        for (item in list) {
            try {
                returnData.add(item)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return returnData
    }

    override fun f5() {
        // Scrolls to the top, then triggers an automatic refresh after 200 ms, which reaches
        // onRefresh.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
        requireView().findViewById<XSmartRefreshLayout>(R.id.smartRefreshLayout).apply {
            setEnableRefresh(true)
            autoRefresh(200)
        }
    }

    override fun gun() {
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resets the kit's paging, then fetches the page the kit is on.
        preLoadKit?.onRefresh()
        getData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The kit decides what happens next: it hands queued data to onSetData or asks for a page
        // through onPreload.
        preLoadKit!!.onLoadMore()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun app_jhapp_magazine_imp() {
        // Nothing is reported before the first page has arrived.
        if (!dataReady) {
            return;
        }
        val recyclerView: RecyclerView? = view?.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.let {
            // Debounce: any pending report is removed and a new one is posted for one second
            // later. For example, two idle events 300 ms apart give a single report one second
            // after the second event.
            it.removeCallbacks(app_jhapp_video_impRunable)
            it.postDelayed(app_jhapp_video_impRunable, 1000)
        }
    }
}
