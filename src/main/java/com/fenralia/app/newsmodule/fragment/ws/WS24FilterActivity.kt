/*
 * Shows the timeline items for one date and one navigation id, both taken from the intent, in a
 * list that supports pull-to-refresh and load-more. getNewsListData builds the request from the
 * shared fields pageNum, pageSize, the date range and catalogID. On an io thread it turns the JSON
 * response into TimeLineItem rows and sets hasMore, then on the main thread it either replaces the
 * adapter data (page 1) or appends to it. onRefresh resets pageNum before requesting and
 * onLoadMore increments it, and a failed later page rolls that increment back. Tapping a row
 * records its id in MMKV, which WS24ListAdapter reads to grey the title, and then hands the item
 * to NewsItemClickUtils.
 */
package com.fenralia.app.newsmodule.fragment.ws

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.VideoAddressGet
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.mmkv.MMKV

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONObject

import retrofit2.Response

class WS24FilterActivity : BaseBackActivity(), OnRefreshLoadMoreListener {

    var adapter: BaseQuickAdapter<TimeLineItem, BaseViewHolder>? = null
    /**
     * Holds only the most recent request's subscription, because each getNewsListData call
     * overwrites it in onSubscribe.
     */
    var mDisposable: Disposable? = null
    var catalogID: String? = ""
    /**
     * Start and end are both set to the intent's DATE in onCreate, so the request covers that
     * single day.
     */
    var publish_date_start: String? = null
    var publish_date_end: String? = null
    /**
     * Page numbering starts at 1, and page 1 is the signal in onNext and onError to replace the
     * list instead of appending to it.
     */
    protected var pageNum: Int = 1
    protected var pageSize: Int = 200
    /**
     * Written inside the io-thread map step and read later in onNext on the main thread to decide
     * setNoMoreData.
     */
    var hasMore: Boolean = false
    var catalog: CatalogItem? = null

    override fun getLayoutResID(): Int {
        return R.layout.activity_ws24_filter
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the latest subscription keeps a late response from reaching the views after
        // the activity is gone.
        if (mDisposable != null) mDisposable!!.dispose()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // The same DATE string is used as the title text and as both bounds of the date filter.
        publish_date_start = intent?.getStringExtra("DATE")
        findViewById<TextView>(R.id.titleTv).setText(publish_date_start)
        publish_date_end = publish_date_start
        catalogID = intent?.getStringExtra("NAV_ID")
        // May be null; the click handler then passes an empty CatalogItem instead.
        catalog = intent?.getParcelableExtra("CATALOG")
        initStateView()
        loadingView = findViewById(R.id.mLoadingView)
        // Retry always starts over from the first page.
        retryTips?.setOnClickListener {
            pageNum = 1
            getNewsListData()
        }
        initStateView()
        // The loading state stays visible until the first response or error replaces it.
        showStateView("loading", false)
        findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshLoadMoreListener(this)
        findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager =
            LinearLayoutManager(this)
        adapter = WS24ListAdapter()
        findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = adapter
        adapter?.bindToRecyclerView(findViewById(R.id.recyclerView))
        findViewById<AppCompatImageView>(R.id.backIco).setOnClickListener {
            finish()
        }
        // Copies the tapped row into an ArticleItem, marks it read, redraws the row and opens it
        // through NewsItemClickUtils.
        adapter?.setOnItemClickListener { adapter1, view, position ->
            val item = adapter1.getItem(position)

            if (item is TimeLineItem) {
                val articleItem = ArticleItem()
                articleItem.id = item.id
                articleItem.title = item.title
                articleItem.type = item.type
                articleItem.logo = item.logo
                articleItem.positionInList = position
                articleItem.setParentId(catalogID)
                val mmkv = MMKV.defaultMMKV()
                // The key is the id as a string, the same key WS24ListAdapter.convert reads to
                // choose the title colour; notifyItemChanged reruns convert so the row turns grey
                // at once.
                mmkv.putBoolean("" + articleItem.id, true)
                adapter1?.notifyItemChanged(position)

                NewsItemClickUtils.OpenItemNewsHandle(this@WS24FilterActivity,
                    articleItem.type,
                    articleItem,
                    catalog ?: CatalogItem())
            }

        }
        // First load, with pageNum still 1.
        getNewsListData()
    }

    /**
     * Requests page pageNum and updates the list and the refresh layout from the result, which is
     * also the entry point for retry, refresh and load-more.
     */
    fun getNewsListData() {
        val map: MutableMap<String, String?> = HashMap()
        // The date keys are left out entirely when the value is null or empty.
        if (!TextUtils.isEmpty(publish_date_start)) {
            map["publish_date_start"] = publish_date_start.toString()
        }
        if (!TextUtils.isEmpty(publish_date_end)) {
            map["publish_date_end"] = publish_date_end.toString()
        }
        map["no_content"] = "1"
        map["client"] = "android"
        map["page"] = "" + pageNum
        map["perPage"] = "" + pageSize
        map["navigate_id"] = catalogID.toString()
        DataInvokeUtil.lanmeLorApi.getTimeLine(map).subscribeOn(Schedulers.io())
            .map<List<TimeLineItem>>(Function<Response<JSONObject>, List<TimeLineItem>> { response: Response<JSONObject> ->
                hasMore = false
                var state = response.body()?.optBoolean("state") ?: false
                val list: MutableList<TimeLineItem> = ArrayList()
                if (state) {
                    val jsonObject = response.body()
                    if (jsonObject != null) {
                        val data = jsonObject.optJSONObject("data")
                        if (data != null) {
                            val paging = data.optJSONObject("paging")
                            if (paging != null) {
                                // For example, currentPage 2 and lastPage 5 give true; 5 and 5
                                // give false.
                                hasMore =
                                    paging.optInt("currentPage") < paging.optInt("lastPage")
                            }
                            val meta = data.optJSONArray("meta")
                            if (meta != null) {
                                var i = 0
                                val length = meta.length()
                                while (i < length) {
                                    val opt = meta.optJSONObject(i)
                                    val type = opt.optInt("type")
                                    if (type == 5 || type == 15 || type == 28) { //视频类型，没有播放地址的跳过
                                        val videoOn = opt.optJSONObject("video")
                                        // For these entries the row image is the video poster
                                        // instead of the logo field.
                                        val picUrl = videoOn?.optString("poster") ?: ""
                                        val array = if (videoOn != null) VideoAddressGet.getAddress(videoOn) else null
                                        if (array != null && array.length() != 0) { //第一个视频地址
                                            // Only the first address's url is kept on the row.
                                            val url = array.optJSONObject(0).optString("url")
                                            val timeLineItem = TimeLineItem(
                                                opt.optLong("id"),
                                                opt.optString("title"),
                                                opt.optString("publishdate"),
                                                opt.optString("publishdate_format"),
                                                type,
                                                picUrl,
                                                opt.optString("prop4"),
                                                url
                                            )
                                            list.add(timeLineItem)
                                        }
                                    } else { //非视频类型
                                        // Other types use the logo field as the image and get an
                                        // empty url.
                                        val timeLineItem = TimeLineItem(
                                            opt.optLong("id"),
                                            opt.optString("title"),
                                            opt.optString("publishdate"),
                                            opt.optString("publishdate_format"),
                                            type,
                                            opt.optString("logo"),
                                            opt.optString("prop4"),
                                            ""
                                        )
                                        list.add(timeLineItem)
                                    }
                                    i++
                                }
                            }
                        }
                    }
                }
                list
            }).subscribeOn(Schedulers.io())
            .onErrorReturn(Function { throwable: Throwable -> null })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<TimeLineItem>> {
                // Stored so onDestroy can dispose this request.
                override fun onSubscribe(d: Disposable) {
                    mDisposable = d
                }

                override fun onNext(list: List<TimeLineItem>) {
                    // Callbacks that arrive while the activity is finishing or destroyed are
                    // ignored, because its views are no longer in use.
                    if (!isFinishing && !isDestroyed) {
                        if (findViewById<XSmartRefreshLayout>(R.id.refreshLayout) != null) {
                            findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        }
                        if (findViewById<XSmartRefreshLayout>(R.id.refreshLayout) != null) {
                            findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        }
                        // Page 1 replaces the data and scrolls back to the top only when it is
                        // non-empty; later pages are appended.
                        if (pageNum == 1) {
                            adapter?.setNewData(list)
                            if (pageNum == 1 && list.size > 0) {
                                findViewById<RecyclerView>(R.id.recyclerView)!!
                                    .scrollToPosition(0)
                            }
                        } else {
                            adapter?.addData(list)
                        }
                        if (findViewById<XSmartRefreshLayout>(R.id.refreshLayout) != null) {
                            // A false hasMore stops further load-more triggers until the next
                            // refresh or retry.
                            findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(
                                !hasMore)
                        }
                        // Checks the whole adapter data, not just this page, so an empty later
                        // page keeps the rows already shown.
                        if (adapter!!.data.size == 0) {
                            showStateView("noContent", false)
                        } else {
                            closeStateView()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    if (!isFinishing && !isDestroyed) {
                        if (findViewById<XSmartRefreshLayout>(R.id.refreshLayout) != null) {
                            findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        }
                        if (findViewById<XSmartRefreshLayout>(R.id.refreshLayout) != null) {
                            findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        }
                        // With rows already shown, a failed first page clears them and a failed
                        // later page keeps them; the network state view appears only when the list
                        // was already empty.
                        if (adapter?.data?.size!! > 0) {
                            if (pageNum == 1) {
                                adapter?.setNewData(ArrayList())
                            }
                        } else {
                            showStateView("network", false)
                        }
                        // Undoes onLoadMore's increment: a failure on page 3 sets pageNum back to
                        // 2, so the next load-more asks for page 3 again.
                        if (pageNum > 1) pageNum--
                        adapter?.notifyDataSetChanged()
                    }
                }

                override fun onComplete() {}
            })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Pull-to-refresh always reloads from page 1, which makes onNext replace the list.
        pageNum = 1
        getNewsListData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the request, so getNewsListData asks for the next page and onNext
        // appends it.
        pageNum++
        getNewsListData()
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    /**
     * The layout supplies its own title text and back icon, wired up in onCreate.
     */
    override fun showTitleBar(): Boolean {
        return false
    }
}
