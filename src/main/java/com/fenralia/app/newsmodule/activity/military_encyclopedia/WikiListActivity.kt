/*
 * Shows one ranking list as pages of records, loaded from SpiderCmsApi. The ranking type comes
 * from the launching intent and is used both in each request and by the adapter. Pull-to-refresh
 * sets page to 1 and load-more adds one, and both then call getBkData. Its callback replaces the
 * list for page 1, appends for later pages, tells the refresh layout whether more pages exist, and
 * on network failure moves page back one step. page, perPage and rankType are the state shared
 * between the listeners and the callback.
 */
package com.fenralia.app.newsmodule.activity.military_encyclopedia

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.component.WikiRankList
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.ClickUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WikiListActivity : BaseBackActivity(), OnLoadMoreListener, OnRefreshListener {
    var wikiList: RecyclerView? = null
    var wikiFresh: XSmartRefreshLayout? = null
    var wikiListAdapter: WikiListAdapter? = null
    /**
     * Comes from the "wikiType" extra (0 when missing), is sent as the ranking filter, and is
     * copied to the adapter, where the value 3 switches the shown count.
     */
    var rankType = 0
    /**
     * 1-based page of the latest request: onRefresh sets it to 1, onLoadMore adds one, and
     * onFailure moves it back.
     */
    var page = 1
    /**
     * Number of records asked for in each request, passed as the page size to getWikiRanking.
     */
    var perPage = 20

    override fun getLayoutResID(): Int {
        return R.layout.activity_wikilist
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        rankType = intent.getIntExtra("wikiType", 0)
        val wikiTitle = intent.getStringExtra("wikiTitle")
        // isEmpty is true for both null and "", so a missing title extra falls back to the fixed
        // default title.
        if (!TextUtils.isEmpty(wikiTitle)) {
            setTitle(wikiTitle)
        } else {
            setTitle("百科榜单")
        }

        mTitileBar.setBackgroundColor(Color.WHITE)
        loadingView = findViewById(R.id.mLoadingView)
        wikiList = findViewById(R.id.wikiList)
        wikiFresh = findViewById(R.id.wikiFresh)
        wikiFresh?.setOnLoadMoreListener(this)
        wikiFresh?.setOnRefreshListener(this)

        wikiList?.layoutManager = ViewUtils.generateRecyclerLinearLayoutManager(this, true)
        wikiListAdapter = WikiListAdapter()
        // Must be set before any rows bind, because convert reads it for every row.
        wikiListAdapter?.rankType = rankType
        wikiList?.adapter = wikiListAdapter

        // Builds an ArticleItem that carries only the ranked entry's id and type, and lets
        // NewsItemClickUtils choose the screen from that type.
        wikiListAdapter?.setOnItemClickListener { adapter, view, position ->
            ClickUtils.delayClickable(view)
            val wikiItem = adapter.getItem(position) as WikiRankList
            val item = ArticleItem()
            item.id = wikiItem.id
            item.type = wikiItem.type
            NewsItemClickUtils.OpenItemNewsHandle(view.context, item.type, item, null)
        }
        // First load: page is still 1, so the result fills the list rather than appending to it.
        getBkData()
    }

    /**
     * Sends an asynchronous request for the current page, perPage and rankType, and applies the
     * result in the callback below.
     */
    private fun getBkData() {
        SpiderCmsApi.getSpiderCmsApi(this).getWikiRanking(page, perPage, rankType).enqueue(object :
            Callback<BaseDataListBean<WikiRankList>> {
            override fun onResponse(
                call: Call<BaseDataListBean<WikiRankList>>,
                response: Response<BaseDataListBean<WikiRankList>>
            ) {
                // A response that arrives after the activity is finishing or destroyed is dropped,
                // so no views are touched.
                if (isFinish || isDestroyed) return

                closeStateView()
                // Comparing with true also treats a null body as a failure.
                if (response.body()?.isSuccess == true) {
                    val wiki = response.body()?.data
                    wiki?.let {
                        wikiFresh?.finishRefresh()
                        // When there is no next page, the layout is told no more data exists, so
                        // further load-more gestures stop.
                        if (it.isHasNextPage) {
                            wikiFresh?.finishLoadMore()
                        } else {
                            wikiFresh?.finishLoadMoreWithNoMoreData()
                        }
                        // Page 1 replaces the whole list. For example, a refresh after scrolling
                        // to page 3 swaps the 60 shown rows for the new 20. An empty first page
                        // shows the no-content state instead.
                        if (page == 1) {
                            if (it.pageRecords.isNotEmpty()) {
                                wikiListAdapter?.setNewData(it.pageRecords)
                            } else {
                                showStateView("noContent", false)
                            }
                        } else {
                            // Later pages are appended after the rows already shown.
                            wikiListAdapter?.addData(it.pageRecords)
                        }
                    }
                } else {
                    wikiFresh?.finishRefresh()
                    wikiFresh?.finishLoadMore()
                    showStateView("noContent", false)
                }
            }

            override fun onFailure(call: Call<BaseDataListBean<WikiRankList>>, t: Throwable) {
                // The page number moves back so the next load-more asks for the same page again.
                // For example, a failed request for page 3 leaves page at 2, and the next
                // onLoadMore requests 3. Page 1 is never lowered.
                if (page > 1) page -= 1
                wikiFresh?.finishRefresh()
                wikiFresh?.finishLoadMore()
                showStateView("network", false)
            }
        })
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page += 1
        getBkData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        getBkData()
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }
}
