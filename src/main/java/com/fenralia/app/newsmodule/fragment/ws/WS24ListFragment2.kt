/*
 * Shows a paged, date-grouped timeline for one navigation id and one date inside a WS24Fragment
 * parent. getData loads the current page, saves the raw response in MMKV, and falls back to that
 * saved copy on error. preload fetches later pages in the background and hands them to
 * ListPreLoadKit, which applies them through setData. setData replaces or appends adapter items,
 * then cache() and setContentData store the body text of up to ten type-1 articles per catalog id.
 * Scrolling loads more pages and reports the first visible item's group date to the parent, and
 * RVListVideoKit playback starts or stops as the fragment is chosen, shown or hidden.
 */
package com.fenralia.app.newsmodule.fragment.ws

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaroTo.TXReportManager
import com.google.gson.Gson
import com.fenralia.app.fbnavsk.SecondNav
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.component.IExposure
import com.fenralia.app.newsmodule.fragment.ListPreLoadKit
import com.fenralia.app.newsmodule.fragment.video.x.RVListVideoKit
import com.fenralia.app.newsmodule.utils.BindEventBus
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.tencent.mmkv.MMKV
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import org.json.JSONObject

/**
 * List page of the WS24 screen: it serves as the refresh layout's load-more listener and reports
 * which of its items are on screen through IExposure.
 */
class WS24ListFragment2 : BaseFragment(), OnLoadMoreListener, IExposure {
    /**
     * Comes from the parent WS24Fragment's view, not this fragment's layout, and is shared with
     * ListPreLoadKit; every response path calls finishLoadMore on it.
     */
    var refreshLayout: SmartRefreshLayout? = null
    var catalog: CatalogItem? = null
    /**
     * Holds the current page number, the hasMore flag and the pages loaded ahead; getData, preload
     * and setData all read or change it.
     */
    var preLoadKit: ListPreLoadKit<List<Any>>? = null
    var adapter: WS24VideoListAdapter? = null
    var manager: LinearLayoutManager? = null
    /**
     * Subscription of the current getData request; refresh() disposes it so a stale response is
     * not applied after a reload.
     */
    var mDisposable: Disposable? = null
    /**
     * Subscription of the running preload request, disposed by refresh() for the same reason.
     */
    var preloadDisposable: Disposable? = null
    /**
     * Both date bounds come from the DATE argument, so a request asks for a single day; empty
     * values are left out of the query.
     */
    var publish_date_start: String? = null
    var publish_date_end: String? = null
    /**
     * Set from the first visible TimeLineItem while scrolling, just before wsParent.changeDate()
     * is called.
     */
    var group_date_time: Long = 0
    var group_date_time_fromat: String? = null
    /**
     * sdf0 parses each item's publishdate, sdf1 builds the day key used for grouping and for
     * headers, and sdf4 gives the hour-minute title.
     */
    val sdf0 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    val sdf1 = SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)
    val sdf2 = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
    val sdf3 = SimpleDateFormat("M月d日 HH:mm", Locale.CHINA)
    val sdf4 = SimpleDateFormat("HH:mm", Locale.CHINA)
    /**
     * Items per request, sent as perPage on both getData and preload.
     */
    protected var pageSize = 100
    /**
     * Read from NAV_ID; it is part of the MMKV cache key and also names the MMKV instance that
     * holds the article bodies.
     */
    var catalogID: String? = ""
    var cacheCatalogID: String = ""
    val color1 = Color.parseColor("#666666")
    /**
     * JSON copies of at most ten type-1 items; cache() fills it with empty content and
     * setContentData adds the bodies before saving it.
     */
    private val cachArticleItem = ArrayList<JSONObject>()
    /**
     * Comma-separated ids of the items in cachArticleItem, rebuilt on each cache() call.
     */
    private val ids = StringBuffer()
    private var mRVListVideoKit: RVListVideoKit? = null
    private var scrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Starts as true and follows onHiddenChanged; together with userVisibleHint it decides whether
     * onNextPlay starts video.
     */
    var hidden = true

    override fun getLayoutResID(): Int {
        return R.layout.ws24_list_fragment2
    }

    /**
     * Reads the arguments, wires the RecyclerView, video kit, preload kit and scroll listener,
     * then starts the first load; the kit, refresh layout and listener are created only once and
     * reused if the view is rebuilt.
     */
    override fun initView() {
        catalogID = arguments?.getString("NAV_ID")
        catalog = arguments?.getParcelable("CATALOG")
        publish_date_start = arguments?.getString("DATE")
        // The end date equals the start date, so the query covers exactly the day passed in.
        publish_date_end = publish_date_start


        loadingView = findViewById(R.id.mLoadingView)
        initStateView()
        // The loading state stays up until setData or the error path closes it or swaps it for the
        // empty state.
        showStateView("loading", false)
        adapter = WS24VideoListAdapter(requireContext())
        manager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = manager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // The video kit watches this RecyclerView; when the parent is a SecondNav its view pager
        // is handed to the player view.
        mRVListVideoKit = RVListVideoKit(requireContext(), requireView().findViewById(R.id.recyclerView), this)
        val fragment = parentFragment
        if (fragment != null && fragment is SecondNav) {
            mRVListVideoKit?.playerView?.viewPlayer = fragment.viewPager
        }

        BindEventBus(this, adapter)

        // A hard cast: a parent that is not a WS24Fragment throws ClassCastException here.
        val wsParent = parentFragment as WS24Fragment

        // Taken from the parent's view, so the parent's layout must already be inflated; the !! on
        // the next use fails otherwise.
        if (refreshLayout == null) {
            refreshLayout = wsParent.view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
        }

        if (preLoadKit == null) {
            // The kit calls back into setData to show a page it holds and into preload to fetch a
            // page ahead.
            preLoadKit = object : ListPreLoadKit<List<Any>>(requireContext(), refreshLayout!!) {
                override fun onSetData(data: List<Any>) {
                    setData(data)
                }

                override fun onPreload(pageNum: Int) {
                    preload(pageNum)
                }
            }
        }

        // Built once and added on every initView; onDestroyView removes it, so it is never
        // registered twice on one RecyclerView.
        if (scrollListener == null) {
            scrollListener = object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val firstVisible = manager!!.findFirstVisibleItemPosition()
                    val lastVisible = manager!!.findLastVisibleItemPosition()
                    val itemCount = manager!!.itemCount
                    // When the last row is on screen the kit is asked for more; for example, with
                    // 20 rows and row 19 visible, onLoadMore runs, and a list with one row or none
                    // never triggers it.
                    if (itemCount > 1 && lastVisible == manager!!.itemCount - 1) preLoadKit?.onLoadMore()
                    if (adapter!!.items.isNullOrEmpty()) return
                    // Only a TimeLineItem carries a group date; when a WSDateItem header is at the
                    // top, nothing is reported.
                    val item = adapter?.items?.get(firstVisible)
                    if (item != null && item is TimeLineItem) {
                        group_date_time = item.group_date_time
                        group_date_time_fromat = item.group_date_time_fromat
                        wsParent.changeDate()
                    }
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(scrollListener!!)

        getData()
    }

    /**
     * Cancels both requests in flight, resets the preload kit and the video kit, then loads the
     * current page again.
     */
    fun refresh() {
        mDisposable?.dispose()
        preloadDisposable?.dispose()
        preLoadKit?.onRefresh()
        mRVListVideoKit?.reset()
        getData()
    }

    /**
     * Loads the page whose number the preload kit holds; the parsing runs on an io thread and the
     * results are delivered on the main thread.
     */
    fun getData() {
        val urlParameter = HashMap<String, String>()
        if (!TextUtils.isEmpty(publish_date_start)) urlParameter["publish_date_start"] = publish_date_start.toString()
        if (!TextUtils.isEmpty(publish_date_end)) urlParameter["publish_date_end"] = publish_date_end.toString()
        urlParameter["client"] = "android"
        urlParameter["navigate_id"] = catalogID.toString()
        urlParameter["page"] = "${preLoadKit?.pageNum}"
        urlParameter["perPage"] = "${pageSize}"
        DataInvokeUtil.lanmeLorApi.getTimeLine(urlParameter)
                .subscribeOn(Schedulers.io())
                .map { response ->
                    preLoadKit?.hasMore = false
                    val list = ArrayList<TimeLineItem>()
                    if (response.body()?.optBoolean("state") == true) {
                        //缓存
                        response.body()?.optJSONObject("data")?.let {
                            // The whole data object is stored per catalog id, and the onError path
                            // parses it again when a later request fails.
                            MMKV.defaultMMKV().putString("CACHE_WS24_DATA" + catalogID, "${it}")
                            val paging = it.optJSONObject("paging")
                            paging?.let {
                                // More pages exist only while currentPage is below lastPage: page
                                // 2 of 3 gives true, page 3 of 3 gives false.
                                preLoadKit?.hasMore = it.optInt("currentPage") < it.optInt("lastPage")
                                Log.e("XCXXXCCC", "${preLoadKit?.hasMore} ${this.hashCode()}")
                            }
                            it.optJSONArray("meta")?.let { meta ->
                                var i = 0
                                val j = meta.length()
                                while (i < j) {
                                    val obj = meta.optJSONObject(i)
                                    val type = obj.optInt("type")
                                    // Types 5, 15 and 28 keep their video object as a JSON string,
                                    // or "{}" when it is absent; every other type gets an empty
                                    // string.
                                    if (type == 5 || type == 15 || type == 28) {
                                        var jsonObject = obj.optJSONObject("video")
                                        if (null == jsonObject) {
                                            jsonObject = JSONObject()
                                        }
                                        val item = TimeLineItem(obj.optLong("id"), obj.optString("title"),
                                                obj.optString("publishdate"), obj.optString("publishdate_format"),
                                                type, obj.optString("logo"), obj.optString("prop4"), jsonObject.toString())
                                        //保留作者字段
                                        item.author = obj.optString("ReferName")
                                        list.add(item)
                                    } else {
                                        val item = TimeLineItem(obj.optLong("id"), obj.optString("title"),
                                                obj.optString("publishdate"), obj.optString("publishdate_format"),
                                                type, obj.optString("logo"), obj.optString("prop4"), "")
                                        //保留作者字段
                                        item.author = obj.optString("ReferName")
                                        list.add(item)
                                    }
                                    i++
                                }
                            }
                        }
                    }
                    // The adapter's last entry is passed so that a page continuing the same day
                    // adds no new header. That entry is a TimeLineItem because buildGroup adds
                    // headers only before items.
                    buildGroup(list, adapter?.items?.let { if (it.isNotEmpty()) it.get(it.size - 1) as TimeLineItem else null })
                }.onErrorReturn {
                    // RxJava 2 rejects a null fallback and signals a NullPointerException instead,
                    // so a failure still reaches onError below.
                    null
                }.observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<List<Any>> {
                    override fun onSubscribe(disposable: Disposable) {
                        mDisposable = disposable
                    }

                    // Records the page in the kit's preloaded data, shows it, asks a parent that
                    // implements IExposure for its exposures, then starts preloading and tries
                    // autoplay one second later.
                    override fun onNext(list: List<Any>) {
                        if (isDispose()) return
                        refreshLayout?.finishLoadMore()
                        preLoadKit?.preLoadData?.add(list)
                        setData(list)
                        if (parentFragment is IExposure) (parentFragment as IExposure).getExposureArticles()
                        Log.e("XCXXXCCC","2 "+preLoadKit?.hasMore+" "+this@WS24ListFragment2.hashCode())
                        preLoadKit?.preload()
                        view?.findViewById<RecyclerView>(R.id.recyclerView)?.postDelayed({ onNextPlay() }, 1000)
                    }

                    override fun onComplete() {
                    }

                    // On failure the last saved response for this catalog is shown instead. It is
                    // grouped with no previous item, so it always begins with a header.
                    override fun onError(e: Throwable) {
                        refreshLayout?.finishLoadMore()
                        closeStateView()
                        // 加载缓存数据
                        val cacheData = MMKV.defaultMMKV().getString("CACHE_WS24_DATA" + catalogID, "")
                        if (!TextUtils.isEmpty(cacheData)) {
                            val list = ArrayList<TimeLineItem>()
                            val dataJSONObject: JSONObject = JSONObject(cacheData)
                            dataJSONObject.optJSONArray("meta")?.let { meta ->
                                var i = 0
                                val j = meta.length()
                                while (i < j) {
                                    val obj = meta.optJSONObject(i)
                                    val type = obj.optInt("type")
                                    if (type == 5 || type == 15 || type == 28) {
                                        var jsonObject = obj.optJSONObject("video")
                                        if (null == jsonObject) {
                                            jsonObject = JSONObject()
                                        }
                                        val item = TimeLineItem(obj.optLong("id"), obj.optString("title"),
                                                obj.optString("publishdate"), obj.optString("publishdate_format"),
                                                type, obj.optString("logo"), obj.optString("prop4"), jsonObject.toString())
                                        //保留作者字段
                                        item.author = obj.optString("ReferName")
                                        list.add(item)
                                    } else {
                                        val item = TimeLineItem(obj.optLong("id"), obj.optString("title"),
                                                obj.optString("publishdate"), obj.optString("publishdate_format"),
                                                type, obj.optString("logo"), obj.optString("prop4"), "")
                                        //保留作者字段
                                        item.author = obj.optString("ReferName")
                                        list.add(item)
                                    }
                                    i++
                                }
                            }
                            setData(buildGroup(list, null))
                        } else {
                            // With no saved data, the empty state appears only if nothing is
                            // already listed.
                            if (adapter!!.items.size== 0) showStateView(TYPE_NO_CONTENT, false) else closeStateView()
                        }
                    }
                })
    }

    /**
     * Collects the type-1 items among the first ten adapter entries and sends their ids to
     * setContentData. The ten include date headers, so fewer than ten articles may be kept; for
     * example, ids 11, 12 and 13 become "11,12,13".
     */
    fun cache() {
        //限制缓存前十条正文内容
        cachArticleItem.clear()
        ids.delete(0, ids.length)
        // Slices up to ten entries; a list with fewer entries is taken whole.
        val articleItems = adapter?.items?.let { if (it.size < 10) it.subList(0, it.size) else it.subList(0, 10) }
        articleItems?.let {
            for (obj in it) {
                if (obj is TimeLineItem) {
                    if (obj.type == 1) {
                        //转移所有文章id，请求正文内容
                        if (ids.toString().isNotEmpty()) {
                            ids.append(",")
                            ids.append(obj.id)
                        } else {
                            ids.append(obj.id)
                        }
                        // Content is left empty here and filled by setContentData once the bodies
                        // arrive.
                        val articleItemCache = ArticleItem()
                        articleItemCache.setId(obj.id)
                        articleItemCache.setType(obj.type)
                        articleItemCache.setTitle(obj.title)
                        articleItemCache.setPublishdate(obj.publishdate)
                        articleItemCache.setLogo(obj.logo)
                        articleItemCache.setContent("")
                        val json = Gson().toJson(articleItemCache)
                        val jsonArticle = JSONObject(json)
                        cachArticleItem.add(jsonArticle)
                    }
                }
            }
        }
        //请求文章拼接cache数据
        setContentData(ids.toString())
    }


    /**
     * Page 1 replaces the list and scrolls to the top when it is not empty; later pages are
     * appended. The article cache and the empty or content state are then refreshed.
     */
    fun setData(data: List<Any>) {
        if (preLoadKit?.pageNum == 1) {
            adapter?.setDataItems(data)
            if (preLoadKit?.let { it.pageNum == 1 && data.size > 0 } == true) requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
        } else adapter?.addItems(data)
        cache()
        if (adapter!!.items.size== 0) showStateView(TYPE_NO_CONTENT, false) else closeStateView()
    }

    /**
     * Fetches the bodies for the comma-separated ids and copies each one into the cached item
     * whose id matches article_id as a string. It then replaces that catalog's MMKV store with the
     * list under DETAIL_CACHE.
     */
    protected fun setContentData(ids: String) {
        val urlParameter = HashMap<String, String>()
        urlParameter["article_id"] = ids
        DataInvokeUtil.lanmeLorApi.getArticleContent(urlParameter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<JSONObject> {
                    override fun onSubscribe(disposable: Disposable) {
                    }

                    override fun onNext(jsonObject: JSONObject) {
                        if (jsonObject.optBoolean("state")) {
                            val jsonArray = jsonObject.optJSONArray("data")
                            // A missing data array gives zero passes; a row that fails to parse is
                            // skipped without stopping the rest.
                            for (i in 0 until (jsonArray?.length() ?: 0)) {
                                try {
                                    val json = jsonArray.get(i).toString()
                                    val jsonObject = JSONObject(json)
                                    val id = jsonObject.optString("article_id")
                                    val content = jsonObject.optString("content")
                                    for (l in 0 until cachArticleItem.size) {
                                        if (id == cachArticleItem[l].optString("id")) {
                                            cachArticleItem[l].put("content", content)
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            // Clears everything in this catalog's MMKV instance before writing, so
                            // only the newest list remains.
                            MMKV.mmkvWithID(catalogID).clearAll()
                            val json = Gson().toJson(cachArticleItem)
                            MMKV.mmkvWithID(catalogID).putString("DETAIL_CACHE", json)
                        }
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {}
                })
    }

    /**
     * Same request as getData but for an explicit page, with no MMKV saving; the result or failure
     * goes to the kit with its page number.
     */
    fun preload(pageNum: Int) {
        val urlParameter = HashMap<String, String>()
        if (!TextUtils.isEmpty(publish_date_start)) urlParameter["publish_date_start"] = publish_date_start.toString()
        if (!TextUtils.isEmpty(publish_date_end)) urlParameter["publish_date_end"] = publish_date_end.toString()
        urlParameter["client"] = "android"
        urlParameter["navigate_id"] = catalogID.toString()
        urlParameter["page"] = "${pageNum}"
        urlParameter["perPage"] = "${pageSize}"
        DataInvokeUtil.lanmeLorApi.getTimeLine(urlParameter)
                .map { response ->
                    preLoadKit?.hasMore = false
                    val list = ArrayList<TimeLineItem>()
                    if (response.body()?.optBoolean("state") == true) {
                        response.body()?.optJSONObject("data")?.let {
                            val paging = it.optJSONObject("paging")
                            paging?.let {
                                // Same rule as in getData: hasMore stays true only while
                                // currentPage is below lastPage.
                                preLoadKit?.hasMore = it.optInt("currentPage") < it.optInt("lastPage")
                            }
                            it.optJSONArray("meta")?.let { meta ->
                                var i = 0
                                val j = meta.length()
                                while (i < j) {
                                    val obj = meta.optJSONObject(i)
                                    val type = obj.optInt("type")
                                    if (type == 5 || type == 15 || type == 28) {
                                        var jsonObject = obj.optJSONObject("video")
                                        if (null == jsonObject) {
                                            jsonObject = JSONObject()
                                        }
                                        val item = TimeLineItem(obj.optLong("id"), obj.optString("title"),
                                                obj.optString("publishdate"), obj.optString("publishdate_format"),
                                                type, obj.optString("logo"), obj.optString("prop4"), jsonObject.toString())
                                        //保留作者字段
                                        item.author = obj.optString("ReferName")
                                        list.add(item)
                                    } else {
                                        val item = TimeLineItem(obj.optLong("id"), obj.optString("title"),
                                                obj.optString("publishdate"), obj.optString("publishdate_format"),
                                                type, obj.optString("logo"), obj.optString("prop4"), "")
                                        //保留作者字段
                                        item.author = obj.optString("ReferName")
                                        list.add(item)
                                    }
                                    i++
                                }
                            }
                        }
                    }
                    // Groups against the adapter's tail as it is when this page is parsed.
                    buildGroup(list, adapter?.items?.let { if (it.isNotEmpty()) it.get(it.size - 1) as TimeLineItem else null })
                }
                .subscribeOn(Schedulers.io())
                .onErrorReturn {
                    null
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<List<Any>> {
                    override fun onSubscribe(disposable: Disposable) {
                        preloadDisposable = disposable
                    }

                    override fun onNext(list: List<Any>) {
                        preLoadKit?.onPreloadSuccess(list, pageNum)
                    }

                    override fun onError(e: Throwable) {
                        preLoadKit?.onPreloadFail(pageNum)
                    }

                    override fun onComplete() {
                    }
                })
    }

    /**
     * Synchronized because both getData and preload call it on io threads, and it shares the
     * SimpleDateFormat fields. It adds a day header whenever the day changes: items on days A, A,
     * B after a tail on day A give item, item, header B, item.
     */
    @Synchronized
    private fun buildGroup(list: List<TimeLineItem>, lastItem: TimeLineItem? = null): List<Any> {
        val data = ArrayList<Any>()
        var lastGroupTime: String? = null
        lastItem?.let {
            try {
                lastGroupTime = sdf1.format(sdf0.parse(it.publishdate)?.time)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        list.forEach { item ->
            try {
                val date = sdf0.parse(item.publishdate)
                // A null parse result becomes time 0. An unparsable date throws, and the item is
                // dropped with no header.
                val time = date?.time ?: 0
                val groupTime = sdf1.format(time)
                if (groupTime != lastGroupTime) {
                    data.add(WSDateItem(groupTime))
                    item.isGroupFirst = true
                    lastGroupTime = groupTime
                }
                item.group_date_time = time
                item.group_date_time_fromat = sdf1.format(time)
                item.timeInnerTx = item.publishdate_format
                item.timeTitleTx = sdf4.format(time)
                // Type 5 maps to item type 2 and types 36 and 28 to item type 3; every other type
                // keeps the default.
                if (item.type == 5) {
                    item.itemTypes = 2
                } else if (item.type == 36 || item.type == 28) {
                    item.itemTypes = 3
                }
                data.add(item)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return data
    }

    /**
     * Forwards the refresh layout's load-more to the kit, which decides whether a fetch is needed.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        Log.w(ListPreLoadKit.LTAG, "触发了 RefreshLayout onLoadMore")
        preLoadKit?.getMoreDate()
    }

    /**
     * Removes the scroll listener so the next initView adds it only once.
     */
    override fun onDestroyView() {
        val recyclerView = view?.findViewById<RecyclerView>(R.id.recyclerView)
        scrollListener?.let { recyclerView?.removeOnScrollListener(it) }
        super.onDestroyView()
    }

    /**
     * Turns each visible TimeLineItem row into an ArticleItem with its list position and catalog
     * id. It returns null when the adapter is missing or no such row is visible. Any exception,
     * such as a child with no adapter position, ends the scan and returns what was gathered so
     * far.
     */
    override fun getExposureArticles(): MutableList<ArticleItem>? {
        val items = adapter?.items ?: return null
        var returnList: ArrayList<ArticleItem>? = null
        try {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).let {
                val childCount = it.childCount
                var i = 0
                while (i < childCount) {
                    val view = it.getChildAt(i)
                    // TXReportManager.getVisibility decides whether a child counts as visible.
                    if (view != null && TXReportManager.getVisibility(view)) {
                        val position = it.getChildAdapterPosition(view)
                        val item = items[position]
                        if (item is TimeLineItem) {
                            val articleItem = ArticleItem()
                            articleItem.setId(item.id)
                            articleItem.setTitle(item.title)
                            articleItem.setPublishdate(item.publishdate)
                            articleItem.setPublishdate_format(item.publishdate_format)
                            articleItem.setType(item.type)
                            articleItem.setLogo(item.logo)
                            articleItem.setProp4(item.prop4)
                            articleItem.positionInList = position
                            articleItem.setParentId(catalogID)
                            if (returnList == null) returnList = ArrayList()
                            returnList!!.add(articleItem)
                        }
                    }
                    ++i
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return returnList
    }

    /**
     * After 800 ms it clears pendingStopPlay, sets mDy to 1 and asks the video kit to begin
     * pending playback.
     */
    fun choosed() {
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.postDelayed({
            mRVListVideoKit?.pendingStopPlay = false
            mRVListVideoKit?.mDy = 1
            mRVListVideoKit?.initPendingPlay()
        }, 800)
    }

    /**
     * Stops playback when the fragment stops being the selected one.
     */
    fun unChoose() {
        mRVListVideoKit?.stopPlay()
    }

    /**
     * Hiding stops playback at once; showing restarts pending playback after 800 ms, if the view
     * still exists.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!userVisibleHint) mRVListVideoKit?.stopPlay() else view?.findViewById<RecyclerView>(R.id.recyclerView)?.postDelayed({
            mRVListVideoKit?.pendingStopPlay = false
            mRVListVideoKit?.initPendingPlay()
        }, 800)
    }

    /**
     * Stores the flag for onNextPlay and stops video when the fragment is hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        this.hidden = hidden
        if (hidden) mRVListVideoKit?.stopPlay()

    }

    /**
     * Releases the video kit and the adapter before the base fragment is destroyed.
     */
    override fun onDestroy() {
        mRVListVideoKit?.onDestroy()
        adapter?.destroy()
        super.onDestroy()
    }

    /**
     * Plays only while the fragment is visible to the user or not hidden; an exception from the
     * kit is logged and otherwise ignored.
     */
    private fun onNextPlay() {
        if (userVisibleHint || !hidden) mRVListVideoKit?.let {
            try {
                it.initPendingPlay()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * This list reports no component item for exposure.
     */
    override fun getExposureComponentItem(): ComponentItem? {
        return null
    }

    companion object {
        /**
         * Packs the arguments that initView reads: DATE and NAV_ID always, and CATALOG only when
         * given.
         */
        fun newInstance(id: String, catalog: CatalogItem? = null, date: String? = null): WS24ListFragment2 {
            return WS24ListFragment2().apply {
                arguments = Bundle().apply {
                    putString("DATE", date)
                    putString("NAV_ID", id)
                    catalog?.let { putParcelable("CATALOG", it) }
                }
            }
        }
    }
}
