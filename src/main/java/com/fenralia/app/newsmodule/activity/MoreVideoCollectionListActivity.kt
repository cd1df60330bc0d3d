/*
 * Shows one catalog's articles in a two-column grid, loaded 20 at a time. onCreate reads the
 * catalog id and title from the intent, builds the list and makes the first request. Refresh and
 * the retry tap reset pageNum to 1, and load-more increments it. getList then fetches that page,
 * parses it into NavLiveData off the main thread and applies the result on the main thread. Page 1
 * replaces the adapter's data and later pages append to it.
 */
package com.fenralia.app.newsmodule.activity

import android.graphics.Color
import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.navlive.NavLiveData
import com.fenralia.app.newsmodule.utils.GridSpacingItemDecorationX
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale

import org.json.JSONObject

import retrofit2.Response

class MoreVideoCollectionListActivity : BaseBackActivity(), OnRefreshLoadMoreListener {
    /**
     * One-based page index sent as "pageNumber". A value of 1 makes onNext replace the adapter
     * data or show the empty state, and any other value makes it append.
     */
    var pageNum = 1
    var catalog_id: String? = null

    var moreAdapter: MoreVideoCollectionAdapter? = null

    override fun getLayoutResID(): Int {
        return R.layout.activity_more_normal_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "id" extra becomes an empty string, and getList passes that string unchanged
        // to getContentList.
        catalog_id = intent.getStringExtra("id") ?: ""

        title = intent.getStringExtra("title") ?: ""

        loadingView = findViewById(R.id.mLoadingView)
        initStateView()
        showStateView("loading", false)

        // The retry tap only refetches when the state view is not already showing "loading", so
        // repeated taps during a pending request do not start another one.
        loadingImage.setOnClickListener {
            if (currentState != "loading") {
                showStateView("loading", false)
                pageNum = 1
                getList()
            }
        }
        findViewById<XSmartRefreshLayout>(R.id.fresh).setOnRefreshLoadMoreListener(this)

        findViewById<RecyclerView>(R.id.rvlist).layoutManager = GridLayoutManager(this, 2)
        // The span count of 2 given to the decoration matches the two columns of the
        // GridLayoutManager above.
        findViewById<RecyclerView>(R.id.rvlist).addItemDecoration(GridSpacingItemDecorationX(
            2,
            resources.getDimensionPixelSize(R.dimen.dimen8),
            resources.getDimensionPixelSize(R.dimen.dimen16),
            false
        ))
        moreAdapter = MoreVideoCollectionAdapter()
        findViewById<RecyclerView>(R.id.rvlist).adapter = moreAdapter

        // Each adapter item is cast to ArticleItem and opened by its type, with a freshly created
        // CatalogItem as the catalog argument.
        moreAdapter?.setOnItemClickListener { adapter, view, position ->
            val item: ArticleItem = adapter.getItem(position) as ArticleItem
            NewsItemClickUtils.OpenItemNewsHandle(view.context, item.type, item, CatalogItem())
        }
        getList()
    }

    /**
     * Requests page pageNum with a fixed page size of 20 and client "android". The map step runs
     * on the io scheduler, because subscribeOn is set further down the chain, and the observer
     * callbacks run on the main thread.
     */
    private fun getList() {
        val hashMap = HashMap<String, String>()
        hashMap["pageNumber"] = pageNum.toString()
        hashMap["pageSize"] = "20"
        hashMap["client"] = "android"
        DataInvokeUtil.lanmeLorApi.getContentList(catalog_id, hashMap)
            .map { it: Response<JSONObject> ->
                val sdf = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
                val modifiedSdf = SimpleDateFormat("MM/dd", Locale.CHINA)
                val info = NavLiveData()
                val json: JSONObject? =it.body()
                info.readFromJson(json)
                // Dates are rewritten only when the response's state flag is true, so a failed
                // response is passed on without parsing any dates.
                if (info.state) {
                    info.weekList?.let {
                        for (item in it) {
                            item.date_format = modifiedSdf.format(sdf.parse(item.date))
                        }
                    }
                }
                info
            }
            .onErrorReturn { t ->
                null
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<NavLiveData> {
                override fun onSubscribe(d: Disposable) {
                }

                // Both refresh spinners are stopped. The "noContent" view appears only when the
                // adapter holds nothing, so items already shown stay visible after a failed load.
                override fun onError(e: Throwable) {
                    findViewById<XSmartRefreshLayout>(R.id.fresh).finishRefresh()
                    findViewById<XSmartRefreshLayout>(R.id.fresh).finishLoadMore()
                    if (moreAdapter?.data.isNullOrEmpty()) {
                        showStateView("noContent", false)
                    }
                }

                override fun onComplete() {
                }

                override fun onNext(navLiveData: NavLiveData) {
                    // Skips all view work once the activity is finishing or destroyed, because the
                    // response can arrive after the screen has closed.
                    if (!isFinishing && !isDestroyed) {
                        closeStateView()
                        findViewById<XSmartRefreshLayout>(R.id.fresh).finishRefresh()
                        findViewById<XSmartRefreshLayout>(R.id.fresh).finishLoadMore()
                        // On page 1 an empty articleList shows "noContent" and leaves the old
                        // adapter data in place. On later pages the list is appended even when it
                        // is empty.
                        if (pageNum == 1) {
                            if (navLiveData.articleList.size > 0) {
                                moreAdapter?.setNewData(navLiveData.articleList)
                            } else {
                                showStateView("noContent", false)
                            }
                        } else {
                            moreAdapter?.addData(navLiveData.articleList)
                        }
                    }
                }
            })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum = 1
        getList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNum++
        getList()
    }

    /**
     * Paints the title bar white and returns "#333333" as the colour for the top content.
     */
    override fun getContent_show_top_color(): String {
        mTitileBar.setBackgroundColor(Color.WHITE)
        return "#333333"
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }
}
