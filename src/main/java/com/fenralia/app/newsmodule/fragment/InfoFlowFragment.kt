/*
 * Shows one catalog as a two-column feed that mixes paged articles with CMS video items, drives
 * in-list video playback through RVListVideoKit and reports which items were seen. initToRefresh
 * first reads the catalog's navigate block to learn the CMS catalog, model and page sizes, then
 * getDate loads the page that preLoadKit reports. ListPreLoadKit holds the page number, hasMore
 * flag and buffered pages, and calls back into preload and setData for later pages. Both getDate
 * and preload zip the article request with the CMS request, turn CMS entries into video items and
 * interleave them into one InfoFlowItem, which setData either installs (page 1) or appends. Page 1
 * is cached in MMKV and shown when a later getDate fails, while the visibility callbacks start or
 * stop playback and schedule a delayed exposure report once data has arrived.
 */
package com.fenralia.app.newsmodule.fragment

import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.NetworkUtils
import com.quaroTo.TXReportManager
import com.fenralia.app.fbnavsk.SecondNav
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.video.x.RVListVideoKit
import com.fenralia.app.newsmodule.utils.BindEventBus
import com.fenralia.app.newsmodule.utils.VideoAddressGet
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.enums.ToolBarActionF5OrTop
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.mmkv.MMKV
import com.utils.ExposurePoolService
import com.zalsatia.media.player.utils.XVideoBitRate
import com.zalsatia.media.player.utils.XVideoItem
import com.zalsatia.media.player.utils.cache.XPlayerPreloadManager
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import retrofit2.Response
import java.util.Locale

/**
 * Registered as the refresh layout's refresh and load-more listener and as the toolbar's F5-or-top
 * target, so pull gestures, the retry button and f5 all end in onRefresh or onLoadMore.
 */
class InfoFlowFragment : HqyNavFragment(), OnRefreshLoadMoreListener,
    ToolBarActionF5OrTop {
    /**
     * Created in initView; setData fills it, onNotIntrest edits its articleItems list directly,
     * and onDestroy calls destroy on it.
     */
    private var adapter: InfoFlowAdapter? = null
    /**
     * Catalog id from the arguments; it is sent with every content-list request and suffixes the
     * MMKV cache key, so each catalog keeps its own cached first page.
     */
    var catalogID: String? = null
    private var catalogItem: CatalogItem? = null
    /**
     * Set true after the first successful getDate delivery, and no line sets it back to false;
     * until then app_jhapp_video_imp returns without scheduling a report.
     */
    private var dataReady: Boolean = false
    override fun getLayoutResID(): Int {
        return R.layout.fragment_info_flow
    }

    /**
     * Drives in-list playback; mDy carries the last scroll direction, and pendingStopPlay and
     * initPendingPlay are toggled from the visibility callbacks.
     */
    private var mRVListVideoKit: RVListVideoKit? = null

    /**
     * Fresh fragment arguments win and are copied into saveInstanceArguments, so a recreation
     * without fragment arguments still finds the same id and catalog there; with neither present
     * both fields stay null.
     */
    override fun initArgs() {
        super.initArgs()

        if (fragmentArguments != null) {
            this.saveInstanceArguments = fragmentArguments
            catalogID = saveInstanceArguments?.getString("id")
            catalogItem = saveInstanceArguments?.getParcelable("catalog")
        } else if (saveInstanceArguments != null) {
            catalogID = saveInstanceArguments!!.getString("id")
            catalogItem = saveInstanceArguments!!.getParcelable("catalog")
        }
    }

    override fun initView() {

        navPaddingTopMatch(this)

        loadingView = findViewById(R.id.mLoadingView)

        initStateView()
        // A retry tap only starts a new load when no load is running and the device reports a
        // connection; otherwise the tap is ignored and the error view stays.
        if (retryTips != null) {
            retryTips!!.setOnClickListener { view: View? ->
                if (currentState != TYPE_LOADING) {
                    if (NetworkUtils.isConnected()) {
                        showStateView(TYPE_LOADING, false)
                        onRefresh(requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout))
                    }
                }
            }
        }

        // The loading state is shown before any request; closeStateView in getDate's success path
        // or in its cache fallback hides it.
        showStateView(TYPE_LOADING, false)

        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(this)

        (requireView().findViewById<RecyclerView>(R.id.recyclerView).getItemAnimator() as? SimpleItemAnimator)?.supportsChangeAnimations =
            false


        // One-element array used as a mutable box the scroll listener can write to; it holds the
        // dy of the previous scroll event.
        val talist = intArrayOf(0)


        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // 记录滑动方向，交给视频列表判断播放
                if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE && dy != 0) {
                    // mDy is written only when dy differs from the previous event's dy, and only
                    // while the list is scrolling with vertical movement, so idle or
                    // horizontal-only callbacks leave the last direction in place.
                    if (talist[0] != dy) {
                        mRVListVideoKit?.mDy = dy
                    }

                    talist[0] = dy
                }
            }
        })


        // Bridges the preloading helper to this fragment: the helper asks for page preNum through
        // preload and hands pages back through setData, the same path getDate uses.
        preLoadKit = object : ListPreLoadKit<InfoFlowItem>(requireContext(), requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)) {
            override fun onPreload(preNum: Int) {
                preload(preNum)
            }

            override fun onSetData(data: InfoFlowItem) {
                setData(data)
            }
        }


        adapter = InfoFlowAdapter(requireContext())
        adapter?.catalogItem = catalogItem
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(this)
        // The load-more gesture starts disabled, and no line in this fragment enables it again.
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)



        requireView().findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(GridLayoutManager(requireContext(), 2))
        requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.setAdapter(adapter)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setNestedScrollingEnabled(false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setFocusable(false)


        // The video kit takes the list and this fragment; when the parent is a SecondNav its
        // ViewPager is handed to the player view, otherwise viewPlayer is left unset.
        mRVListVideoKit = RVListVideoKit(requireContext(), requireView().findViewById(R.id.recyclerView), this)

        val fragment = getParentFragment() as? SecondNav?

        if (fragment != null) {
            mRVListVideoKit?.playerView?.viewPlayer = fragment.viewPager
        }

        // onNotIntrest below is this class's @Subscribe handler for NotIntrestEvent.
        BindEventBus(this, adapter)
    }




    override fun onLoadMore(refreshLayout: RefreshLayout) {
        Log.w(ListPreLoadKit.LTAG, "触发了 RefreshLayout onLoadMore")

        // Pull-up only forwards to the preload helper; the fragment issues no request of its own
        // here.
        preLoadKit?.getMoreDate();

    }

    /**
     * Scratch list reused by setData: it is cleared at the start of each call before being passed
     * to the adapter again.
     */
    val tempList: MutableList<Any?> = arrayListOf()

    /**
     * Created in initView; getDate and setData dereference it with !!, so neither may run before
     * initView.
     */
    private var preLoadKit: ListPreLoadKit<InfoFlowItem>? = null

    /**
     * Article page size sent to the content-list API; 20 until initToRefresh replaces it with
     * smallSize * multiple.
     */
    private var pageSize = 20

    /**
     * @see RVListVideoKit.mDy 识别为向下滑动
     */
    override fun choosed() {

        super.choosed()
        // After 800 ms the kit may resume playback, the direction is forced to 1 and
        // initPendingPlay picks a video to play.
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.postDelayed({
            mRVListVideoKit?.pendingStopPlay = false
            mRVListVideoKit?.mDy = 1
            mRVListVideoKit?.initPendingPlay()
        }, 800)

        // The exposure report is only scheduled while the fragment is attached;
        // app_jhapp_video_imp also waits for dataReady.
        if(isAdded) {
            app_jhapp_video_imp()
        }

    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * 小图
     */
    var smallSize = 4
    /**
     * smallSize is both the CMS interleave stride and the staggered_page value from the navigate
     * block; multiple is the CMS perPage and the factor for pageSize. For example staggered_page 4
     * gives pageSize 12 and a CMS item before articles 0, 4 and 8.
     */
    var multiple = 3

    /**
     * CMS catalog and model read from navigate in initToRefresh; empty until then, and sent as
     * catalog_id and type on every CMS request.
     */
    private var second_catalog_id = ""
    private var second_model = ""

    /**
     * 初始化刷新
     */
    override fun initToRefresh() {
        // Requests page 1 with a page size of 1 only to read data.navigate; the returned article
        // is not used. getDate runs after any successful response, even when the body or the
        // navigate block is missing, and the defaults above then stay in force.
        if(activity!= null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
            DataInvokeUtil.getContentListResult(catalogID, 1, 1, null).subscribe({ response ->
                if(activity!= null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                    val root = response.body()
                    if (root != null) {
                        val dataObj = root.optJSONObject("data")
                        if (dataObj != null) {
                            val navObj = dataObj.optJSONObject("navigate")
                            if (navObj != null) {
                                second_catalog_id = navObj.optString("second_catalog_id")
                                second_model = navObj.optString("second_model")
                                smallSize = navObj.optInt("staggered_page")
                                pageSize = smallSize * multiple
                            }
                        }
                    }
                    getDate()
                }
            }) { e ->
                if(activity!= null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                    // On failure no article request is made: a non-null throwable shows the
                    // network error state, the other branch shows the empty state.
                    if (e != null) {
                        showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                    } else {
                        showStateView(TYPE_NO_CONTENT, false)
                    }
                }
            }
        }
    }


    /**
     * Leaving the tab stops playback; choosed resumes it later.
     */
    override fun unChosoed() {
        super.unChosoed()
        if (mRVListVideoKit != null) {
            mRVListVideoKit!!.stopPlay()
        }

    }

    /**
     * The preload helper and the video kit are reset before getDate asks for the page that
     * preLoadKit now reports.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        preLoadKit?.onRefresh()
        mRVListVideoKit?.reset()

        getDate()
    }

    /**
     * Loads page preLoadKit.pageNum by zipping the article list with the CMS list, so onNext runs
     * only after both responses arrive and an error from either call goes to onError. The item is
     * built on the IO thread; if the activity is gone by then, an empty InfoFlowItem is emitted.
     */
    private fun getDate() {

        val IntruestParamHashMap: MutableMap<String, Any> = HashMap()
        // CMS request: catalog_id and type come from initToRefresh, page follows the article page,
        // and perPage is multiple, so each page asks for multiple CMS items beside pageSize
        // articles.
        IntruestParamHashMap["catalog_id"] = second_catalog_id
        IntruestParamHashMap["type"] = second_model
        IntruestParamHashMap["page"] = preLoadKit!!.pageNum
        IntruestParamHashMap["perPage"] = multiple
        IntruestParamHashMap["client"] = "android"


        val content =
            DataInvokeUtil.getContentList(catalogID, preLoadKit!!.pageNum, pageSize, null)

        val inresult = DataInvokeUtil.lanmeLorApi.getCMSList(IntruestParamHashMap)

        Observable.zip(content, inresult, { contentResponse: Response<JSONObject?>, cmsResponse: Response<JSONObject?> ->
            val t = InfoFlowItem()

            if(activity!= null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {

                val articles: MutableList<ArticleItem> = ArrayList()

                // A failed article response leaves articles empty and keeps the previous hasMore;
                // a successful one overwrites hasMore with the response's more flag.
                if (contentResponse.isSuccessful()) {
                    val articleListData = ArticleListData()

                    articleListData.readFromJson(contentResponse.body())

                    t.componentItems = articleListData.componentItems
                    articles.addAll(articleListData.articleList)
                    preLoadKit?.hasMore = articleListData.more

                }

                val cmsItems: MutableList<ArticleItem> = ArrayList()

                // CMS entries are used only when the HTTP call succeeded and the body's state is
                // true; otherwise cmsItems stays empty and hasMore is not touched here.
                if (cmsResponse.isSuccessful() && cmsResponse.body()?.optBoolean("state") == true) {
                    val dataObj = cmsResponse.body()?.optJSONObject("data")
                    if (dataObj != null) {
                        val metaarray = dataObj.optJSONArray("meta")
                        if (metaarray != null) {

                            var i = 0
                            val len = metaarray.length()

                            while (i < len) {
                                val optItem = metaarray.optJSONObject(i)
                                // Each meta entry becomes an ArticleItem flagged infoFlowBig = 1;
                                // it is added to cmsItems even when its video block cannot be
                                // read, and then it simply has no xVideoItem.
                                val articleItem =
                                    JSON.parseObject("" + optItem, ArticleItem::class.java)
                                articleItem.infoFlowBig = 1

                                try {
                                    val videoJson = JSONObject(optItem.optString("video"))
                                    val address = VideoAddressGet.getAddress(videoJson)
                                    val xVideoItem = XVideoItem(articleItem.title)
                                    val cdnConfigEncrypt = videoJson.optString("cdnConfigEncrypt")

                                    // Every video item carries the CDN iv and key from the global
                                    // server config, and each bit rate below carries the per-video
                                    // cdnConfigEncrypt value.
                                    xVideoItem.cdnIv = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv
                                    xVideoItem.cdnKey = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key

                                    for (j in 0 until address.length()) {
                                        val item = address.optJSONObject(j)
                                        val bitRate = XVideoBitRate()
                                        bitRate.path = item.optString("url")
                                        bitRate.title = item.optString("title")
                                        bitRate.cdnEncypt = cdnConfigEncrypt
                                        xVideoItem.bitRates!!.add(bitRate)

                                    }

                                    val ite: MutableIterator<XVideoBitRate?> =
                                        xVideoItem.bitRates!!.iterator()

                                    // Bit rates whose title contains "源码" are dropped, then the
                                    // remaining list is reversed, flipping the address order from
                                    // VideoAddressGet.
                                    while (ite.hasNext()) {
                                        val item = ite.next()

                                        if (item?.title != null && item.title!!.contains("源码")) {
                                            ite.remove()
                                        }
                                    }

                                    xVideoItem.bitRates!!.reverse()

                                    if (xVideoItem.bitRates!!.size > 0) {
                                        // 优先预加载 1080P，没有则取最后一个码率
                                        var cacheBitRate: XVideoBitRate? = null
                                        // Example: titles [720p, 1080p] pick 1080p because titles
                                        // are upper-cased with Locale.ROOT before matching; titles
                                        // [480P, 720P] have no match, so the last entry, 720P, is
                                        // preloaded.
                                        for (bitRate in xVideoItem.bitRates!!) {
                                            val title: String =
                                                bitRate.title.toString().uppercase(Locale.ROOT)
                                            if (title.contains("1080P")) {
                                                cacheBitRate = bitRate
                                                break
                                            }
                                        }
                                        if (cacheBitRate == null) {
                                            cacheBitRate =
                                                xVideoItem.bitRates!!.get(xVideoItem.bitRates!!.size - 1)
                                        }
                                        XPlayerPreloadManager.getInstance(context)
                                            .addPreloadTask(cacheBitRate.path)
                                        // xVideoItem is attached only when at least one bit rate
                                        // survives the filter.
                                        articleItem.xVideoItem = xVideoItem
                                    }

                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                }


                                cmsItems.add(articleItem)
                                i++

                            }

                        }
                    }
                    // hasMore is ORed with pageNum < lastPage, so it stays true if either source
                    // has more. For example articles reporting no more on page 2 with lastPage 3
                    // still leave hasMore true; a missing paging block gives 0 and adds nothing.
                    val optInt =
                        dataObj?.optJSONObject("paging")?.optInt("lastPage") ?: 0
                    preLoadKit?.let {
                        it.hasMore = it.hasMore || it.pageNum < optInt
                    }

                }

                // Before article i a CMS item is taken whenever i is a multiple of smallSize and
                // CMS items remain; leftovers go to the end. With smallSize 4, articles A0..A9 and
                // CMS items C0..C3 the result is C0 A0-A3 C1 A4-A7 C2 A8 A9 C3.
                if (articles.isNotEmpty() && cmsItems.isNotEmpty()) {

                    val articlessize = articles.size

                    // 每 smallSize 条文章前插入一条 CMS 内容
                    for (i in 0 until articlessize) {

                        if (i % smallSize == 0 && cmsItems.isNotEmpty()) {
                            t.articleList.add(cmsItems.removeAt(0))
                        }

                        t.articleList.add(articles.get(i))
                    }

                    t.articleList.addAll(cmsItems)


                } else if (articles.isEmpty()) {
                    // With no articles the list is just the CMS items, possibly none; with no CMS
                    // items it is just the articles.
                    t.articleList.addAll(cmsItems)
                } else if (cmsItems.isEmpty()) {
                    t.articleList.addAll(articles)
                }


            }

            t
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<InfoFlowItem?> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: InfoFlowItem) {
                    // A response arriving after the view or the activity has gone changes nothing,
                    // as the whole body sits inside this check.
                    if(activity!= null && view != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()



                        // The delivered page is also recorded in the preload helper's buffer
                        // before being shown.
                        preLoadKit?.preLoadData?.add(t)


                        if (preLoadKit?.pageNum == 1) {
                            // Only page 1 is cached, as fastjson text under CACHE_INFO_FLOW plus
                            // the catalog id; onError reads it back.
                            MMKV.defaultMMKV().putString("CACHE_INFO_FLOW" + catalogID, JSON.toJSONString(t))
                        }


                        setData(t)
                        dataReady = true
                        // Exposure is reported at once only if the tab is already chosen;
                        // otherwise choosed or setUserVisibleHint schedules it later.
                        if (hadChoosed) {
                            app_jhapp_video_imp()
                        }

                        // With more pages the helper starts fetching the next one in the
                        // background; otherwise the footer switches to its no-more-data state.
                        if (preLoadKit?.hasMore == true) {
                            preLoadKit?.preload()
                        } else {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                        }

                        try {

                            // One second after data is set, autoplay is tried if the fragment is
                            // visible by user hint or not hidden; errors from the kit are caught
                            // and printed.
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).postDelayed({
                                if (userVisibleHint || !hidden) {
                                    if (mRVListVideoKit != null) {
                                        try {
                                            mRVListVideoKit?.initPendingPlay()
                                        } catch (e: java.lang.Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                }
                            }, 1000)
                        } catch (ex: java.lang.Exception) {
                            ex.printStackTrace()
                        }



                        closeStateView()

                    }
                }

                // A failure of either request lands here; the cached first page is shown when one
                // exists, and the network error state appears only without a cache.
                override fun onError(e: Throwable) {
                    if(activity!= null && view != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()


                            val s = MMKV.defaultMMKV().getString("CACHE_INFO_FLOW" + catalogID, "")
                            if (!TextUtils.isEmpty(s)) {
                                val idem: InfoFlowItem = JSON.parseObject(s, InfoFlowItem::class.java)
                                closeStateView()
                                setData(idem)
                            } else {
                                showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                            }

                    }
                }

                override fun onComplete() {}
            })
    }

    /**
     * Every item id, and the single article's id if set, is added to TXReportManager.pickedIds
     * before display. On page 1 the adapter's items become the component items followed by the
     * articles; on any other page only the articles are appended.
     */
    private fun setData(t: InfoFlowItem) {
        if(activity!= null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {

            if (t.articleList != null && t.articleList.size > 0) {
                for (i in t.articleList.indices) {
                    TXReportManager.getInstance()?.pickedIds
                        ?.add(t.articleList[i].id)
                }
            }

            if (t.article != null) {
                TXReportManager.getInstance()?.pickedIds?.add(t.article!!.id)

            }



            tempList.clear()

            if (preLoadKit!!.pageNum == 1) {
                if (t.componentItems != null) {
                    tempList.addAll(t.componentItems!!)
                }
                tempList.addAll(t.articleList!!)

                adapter?.setItems(tempList)
            } else {
                tempList.addAll(t.articleList!!)

                adapter?.addItems(tempList)
            }


        }
    }

    /**
     * Fetches page preNum ahead of time with the same request pair and merge as getDate, but hands
     * the result to preLoadKit instead of the adapter and skips the activity check and the page
     * cache. Its video preload takes the first bit rate after reversal instead of looking for
     * 1080P.
     */
    private fun preload(preNum: Int) {
        val content =
            DataInvokeUtil.getContentList(catalogID, preNum, pageSize, null)


        val IntruestParamHashMap: MutableMap<String, Any> = HashMap()
        IntruestParamHashMap["catalog_id"] = second_catalog_id
        IntruestParamHashMap["type"] = second_model
        IntruestParamHashMap["page"] = preNum
        IntruestParamHashMap["perPage"] = multiple
        IntruestParamHashMap["client"] = "android"


        val inresult = DataInvokeUtil.lanmeLorApi.getCMSList(IntruestParamHashMap)


        Observable
            .zip(
                content,
                inresult,
                { contentResponse: Response<JSONObject?>, cmsResponse: Response<JSONObject?> ->

                    val t = InfoFlowItem()

                    val articles: MutableList<ArticleItem> = ArrayList()
                    if (contentResponse.isSuccessful()) {
                        val articleListData = ArticleListData()

                        articleListData.readFromJson(contentResponse.body())

                        t.componentItems = articleListData.componentItems
                        articles.addAll(articleListData.articleList)
                        preLoadKit?.hasMore = articleListData.more
                    }

                    val cmsItems: MutableList<ArticleItem> = ArrayList()

                    if (cmsResponse.isSuccessful() && cmsResponse.body()?.optBoolean("state") == true) {
                        val dataObj = cmsResponse.body()?.optJSONObject("data")
                        if (dataObj != null) {
                            val metaarray = dataObj.optJSONArray("meta")
                            if (metaarray != null) {

                                var i = 0
                                val len = metaarray.length()

                                while (i < len) {
                                    val optItem = metaarray.optJSONObject(i)
                                    val articleItem =
                                        JSON.parseObject("" + optItem, ArticleItem::class.java)
                                    articleItem.infoFlowBig = 1



                                    try {
                                        val videoJson = JSONObject(optItem.optString("video"))
                                        val address = VideoAddressGet.getAddress(videoJson)
                                        val xVideoItem = XVideoItem(articleItem.title)
                                        val cdnConfigEncrypt =
                                            videoJson.optString("cdnConfigEncrypt")

                                        xVideoItem.cdnIv = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv
                                        xVideoItem.cdnKey = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key

                                        for (j in 0 until address.length()) {
                                            val item = address.optJSONObject(j)

                                            val bitRate = XVideoBitRate()
                                            bitRate.path = item.optString("url")
                                            bitRate.title = item.optString("title")
                                            bitRate.cdnEncypt = cdnConfigEncrypt

                                            xVideoItem.bitRates!!.add(bitRate)
                                        }


                                        val ite: MutableIterator<XVideoBitRate?> =
                                            xVideoItem.bitRates!!.iterator()

                                        while (ite.hasNext()) {
                                            val item = ite.next()

                                            if (item?.title != null && item.title!!.contains("源码")) {
                                                ite.remove()
                                            }
                                        }

                                        xVideoItem.bitRates!!.reverse()

                                        if (xVideoItem.bitRates!!.size > 0) {
                                            XPlayerPreloadManager.getInstance(requireContext())
                                                .addPreloadTask(xVideoItem.bitRates!!.get(0).path)
                                            articleItem.xVideoItem = xVideoItem
                                        }

                                    } catch (ex: Exception) {
                                        ex.printStackTrace()
                                    }


                                    cmsItems.add(articleItem)
                                    i++

                                }

                            }
                        }

                        val optInt =
                            dataObj?.optJSONObject("paging")?.optInt("lastPage") ?: 0
                        preLoadKit?.let {
                            it.hasMore = it.hasMore || it.pageNum < optInt
                        }
                    }





                    if (articles.isNotEmpty() && cmsItems.isNotEmpty()) {

                        val articlessize = articles.size

                        // 每 smallSize 条文章前插入一条 CMS 内容
                        for (i in 0 until articlessize) {

                            if (i % smallSize == 0 && cmsItems.isNotEmpty()) {
                                t.articleList.add(cmsItems.removeAt(0))
                            }

                            t.articleList.add(articles.get(i))
                        }

                        t.articleList.addAll(cmsItems)


                    } else if (articles.isEmpty()) {
                        t.articleList.addAll(cmsItems)
                    } else if (cmsItems.isEmpty()) {
                        t.articleList.addAll(articles)
                    }

                    t
                })
            .subscribeOn(Schedulers.io())
            .onErrorReturn { null }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<InfoFlowItem?> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: InfoFlowItem) {
                    // The built page is handed to the helper together with the page number it was
                    // requested for.
                    preLoadKit?.onPreloadSuccess(t, preNum)
                }

                override fun onError(e: Throwable) {
                    // Tells the helper that page preNum did not load.
                    preLoadKit?.onPreloadFail(preNum)
                }

                override fun onComplete() {}
            })
    }


    /**
     * Starts true and is changed only by onHiddenChanged; the delayed autoplay in getDate runs
     * when userVisibleHint is true or this is false.
     */
    var hidden = true

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)


        // Becoming invisible stops playback at once; becoming visible resumes playback after 800
        // ms and schedules an exposure report after 1500 ms, which itself fires one second later
        // and only once data is ready.
        if (!userVisibleHint) {
            //不可见的时候停止播放
            if (mRVListVideoKit != null) {
                mRVListVideoKit!!.stopPlay()
            }
        } else {

            view?.findViewById<RecyclerView>(R.id.recyclerView)?.postDelayed({
                mRVListVideoKit?.pendingStopPlay = false
                mRVListVideoKit?.initPendingPlay()
            }, 800)

            view?.findViewById<RecyclerView>(R.id.recyclerView)?.postDelayed({
                app_jhapp_video_imp()
            }, 1500)


        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Keeps hidden in step with show and hide transactions; only hiding acts on playback here.
        this.hidden = hidden

        if (hidden) {
            if (mRVListVideoKit != null) {
                mRVListVideoKit!!.stopPlay()
            }
        }
    }



    override fun onDestroy() {
        // Releases the video kit and the adapter before the base class tears down.
        if (mRVListVideoKit != null) {
            mRVListVideoKit!!.onDestroy()
        }


        if(adapter != null) {
            adapter!!.destroy()
        }

        super.onDestroy()
    }



    override fun onDestroyView() {

            // Detaches this fragment from the refresh layout before the base class destroys the
            // view.
            view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshLoadMoreListener(null)

        super.onDestroyView()
    }

    /**
     * 返回顶部并开启自动刷新
     */
    override fun f5() {
        // Acts only when the list has rows: jump to the top, make sure refresh is enabled, and
        // start a refresh after 200 ms, which reaches onRefresh through the listener.
        if (requireView().findViewById<RecyclerView>(R.id.recyclerView).getChildCount() > 0) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).autoRefresh(200)
        }
    }

    /**
     * Removes loaded ArticleItems whose id equals the event id from the adapter's list and
     * redraws; an event with a null id removes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotIntrest(event: NotIntrestEvent) {
        val articleItems: MutableList<Any?>? = adapter?.articleItems

        if (articleItems != null) {
            for (i in 0 until articleItems.size) {
                // The loop bound is taken before any removal, so this guard skips indexes past the
                // shrunk list.
                if (i >= articleItems.size) continue
                if (articleItems[i] is ArticleItem) {
                    val id = (articleItems[i] as ArticleItem).id
                    if (event.id != null && id == event.id) {
                        articleItems.remove(articleItems[i])
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    private val app_jhapp_video_impRunable = Runnable {
        // The visible rows are read on the main thread; only the reports run on the exposure pool
        // thread. Any failure, such as the view being gone, is caught and printed.
        try {

            val rec = requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
            val exposed = ArrayList<Pair<ArticleItem, Int>>()

            val childCount: Int = rec.getChildCount()
            for (i in 0 until childCount) {
                val child: View = rec.getChildAt(i)
                val position: Int = rec.getChildAdapterPosition(child)
                val obj = adapter?.articleItems?.get(position)
                if (obj is ArticleItem) {
                    // The reported position is i, the child's index among attached rows; the
                    // adapter position only picks the item.
                    exposed.add(Pair(obj, i))
                }
            }
            ExposurePoolService.getExecutorService().execute {
                try {
                    for ((obj, i) in exposed) {
                        TXReportManager.getInstance()?.app_jhapp_video_imp(
                            catalogItem?.name, obj, i
                        )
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
     * 数据就绪后延迟上报当前可见条目的曝光
     */
    internal fun app_jhapp_video_imp() {
        // No report before the first page has been shown.
        if (!dataReady) return
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.let {
            // Removing a pending run before posting collapses calls within one second into a
            // single report, one second after the last call.
            it.removeCallbacks(app_jhapp_video_impRunable)
            it.postDelayed(app_jhapp_video_impRunable, 1000)
        }
    }

    override fun gun() {}

}
