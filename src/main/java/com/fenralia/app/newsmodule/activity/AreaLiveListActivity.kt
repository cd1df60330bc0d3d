/*
 * Lists the articles of one catalog, page by page, for an article passed in through the intent.
 * onCreate reads the catalog id from the article's appCustomParams JSON and builds a CatalogItem
 * from the article's catalog fields. It then sets up the list and pull-to-refresh and loads page
 * 1. Refresh and load-more both go through getList, where mPageIndex decides whether a response
 * replaces the list or extends it. Each request's Disposable joins compositeDisposable, which
 * onDestroy disposes.
 */
package com.fenralia.app.newsmodule.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.album.live.AreaLiveListAdapter
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import com.utils.ClickUtils
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.json.JSONArray
import org.json.JSONObject

class AreaLiveListActivity : BaseBackActivity(), OnRefreshLoadMoreListener {

    private var mTitleStr: String? = null
    private var areaArticleItem: ArticleItem? = null
    private var mRcatalogid: String? = null
    private var mAdapter: AreaLiveListAdapter? = null
    private val mDataList: MutableList<ArticleItem> = ArrayList<ArticleItem>()
    /**
     * The page to request next, starting at 1. Load-more raises it before the request, and a
     * failed load-more lowers it again.
     */
    private var mPageIndex: Int = 1
    private var PAGE_SIZE: Int = 20
    private var catalogItem: CatalogItem? = CatalogItem()

    override fun getLayoutResID(): Int {
        return R.layout.activity_area_live_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mTitleStr = intent.getStringExtra("title")
        areaArticleItem = intent.getParcelableExtra("data")
        // When the article or the field is null, toString() gives the text "null", not a Kotlin
        // null.
        catalogItem?.catid = areaArticleItem?.catalogId.toString()
        catalogItem?.catname = areaArticleItem?.catalogName.toString()
        // Any parse failure, including missing appCustomParams, is printed and leaves mRcatalogid
        // null. A movie object without Rcatalogid gives an empty string from optString.
        try {
            val appCustomParamsJson = JSONObject(areaArticleItem?.appCustomParams)
            val movie = appCustomParamsJson.optJSONObject("movie")
            mRcatalogid =
                if (movie != null)
                    movie.optString("Rcatalogid")
                else
                    null
        } catch (e: Exception) {
            e.printStackTrace()
        }


        setTitle(mTitleStr)

        initView()
        initRecyclerView()
        initListener()
        // Loads the first page at once, without waiting for a pull gesture.
        onRefresh()



    }

    fun initView() {
        loadingView = findViewById(R.id.mLoadingView)
        initStateView()
    }

    private fun initRecyclerView() {
        mAdapter = AreaLiveListAdapter(mDataList)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            ViewUtils.generateRecyclerLinearLayoutManager(this, true)
        mAdapter?.bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))

    }

    private fun initListener() {
        findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(this)
        loadingView.setOnClickListener {
            // A tap on the state view retries the first page, but taps are ignored while the
            // loading state is showing.
            if ("loading" == currentState) return@setOnClickListener
            showStateView("loading", false)
            onRefresh()
        }

        mAdapter?.setOnItemClickListener { adapter, view, position ->
            ClickUtils.delayClickable(view)
            // Reads from the adapter's own data and returns without action if that list is null.
            val item = mAdapter?.data?.get(position) ?: return@setOnItemClickListener
            NewsItemClickUtils.OpenItemNewsHandle(
                this@AreaLiveListActivity,
                item.type,
                item,
                catalogItem,
            )
        }


    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        onRefresh()
    }

    private fun onRefresh() {
        mPageIndex = 1
        getList()
    }


    override fun onLoadMore(refreshLayout: RefreshLayout) {
        onLoadMore()
    }

    private fun onLoadMore() {
        mPageIndex++
        getList()
    }


    fun getList() {
        val params: MutableMap<String?, Any?> = HashMap<String?, Any?>()
        // Without a catalog id the request is still sent, with an empty string as the id.
        params.put("catalog_id", (mRcatalogid ?: "").toString())
        params["page"] = mPageIndex
        params["perPage"] = PAGE_SIZE
        DataInvokeUtil.getLanmeLorApi().getArticleCmsList(params)
            .compose(RxUtils.schedulersTransformer<JSONObject>())
            .subscribe({ response: JSONObject? ->
                if (this@AreaLiveListActivity.isFinishing) return@subscribe
                // A first-page response ends the refresh animation and clears the list before the
                // new items are added. Later pages only end the load-more animation and append.
                if (mPageIndex == 1) {
                    findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    mDataList.clear()
                    mAdapter?.replaceData(mDataList)
                } else {
                    findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                }

                var data: JSONArray? = null
                val items: MutableList<ArticleItem> = ArrayList<ArticleItem>()
                var isHasData: Boolean = false
                var jsonObj: JSONObject? = null
                var paging: JSONObject? = null
                if (response != null) {
                    // When state is false, data stays null, so no items are added and the list is
                    // marked as having no more data.
                    if (response.optBoolean("state")) {
                        jsonObj = response.optJSONObject("data")
                        data = jsonObj?.optJSONArray("meta")
                        paging = jsonObj?.optJSONObject("paging")
                        // More pages exist while lastPage differs from currentPage, both read with
                        // a default of 1. currentPage 2 of lastPage 5 gives true; 5 of 5 gives
                        // false; missing paging gives false.
                        isHasData =
                            if (paging != null)
                                paging.optInt("lastPage", 1) != paging.optInt("currentPage", 1)
                            else
                                false
                    }
                    // A parse error ends the loop, but the items read before it are kept and still
                    // added below.
                    try {
                        if (data != null) {
                            val j = data.length()
                            for (i in 0 until j) {
                                jsonObj = data.optJSONObject(i)
                                val item: ArticleItem = ArticleItem.parse(jsonObj)
                                items.add(item)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }


                mAdapter?.addData(items)

                // The empty or content state is decided only on the first page, after the new
                // items are in.
                if (mPageIndex == 1) {
                    if (mAdapter?.data != null) {
                        if (mAdapter?.data?.size == 0) {
                            showStateView("noContent", false)
                        } else {
                            closeStateView()
                        }
                    } else {
                        showStateView("noContent", false)
                    }
                }

                // Load-more stays enabled when another page exists; otherwise the footer shows
                // that there is no more data.
                if (isHasData) {
                    findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                    findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
                } else {
                    findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
                }
            }, { e: Throwable? ->
                if (this@AreaLiveListActivity.isFinishing) return@subscribe
                if (mPageIndex == 1) {
                    findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    // When a first page fails and the list is empty, the network error state
                    // shows. If earlier items remain, they stay on screen and the state view
                    // closes.
                    if (e != null) {
                        if (mAdapter?.data == null) {
                            showStateView("network", false)
                            e.printStackTrace()
                            return@subscribe
                        }
                        if (mAdapter?.data?.size == 0) {
                            showStateView("network", false)
                            e.printStackTrace()
                            return@subscribe
                        }
                    }
                    if (mAdapter?.data != null) {
                        if (mAdapter?.data?.size == 0) {
                            showStateView("noContent", false)
                        } else {
                            closeStateView()
                        }
                    } else {
                        showStateView("noContent", false)
                    }
                } else {
                    findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    // A failed load-more steps the page back, so the next load-more asks for the
                    // same page again: failing on page 3 leaves mPageIndex at 2.
                    if (mPageIndex > 1) {
                        mPageIndex--
                    }
                }
            }, { }) { disposable: Disposable ->
                compositeDisposable.add(disposable)
            }
    }

    /**
     * Collects each request's Disposable from the subscribe callback. Disposing it in onDestroy
     * stops pending responses from reaching the callbacks.
     */
    val compositeDisposable: CompositeDisposable = CompositeDisposable()

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
    }

    companion object {
        @JvmStatic
        fun startActivity(context: Context?, areaArticleItem: ArticleItem?) {
            // A null context starts nothing. The title and the article are put under the keys that
            // onCreate reads back.
            if (context == null) return
            val intent = Intent(context, AreaLiveListActivity::class.java)
            intent.putExtra("title", areaArticleItem?.title)
            intent.putExtra("data", areaArticleItem as Parcelable?)
            context.startActivity(intent)
        }
    }

}
