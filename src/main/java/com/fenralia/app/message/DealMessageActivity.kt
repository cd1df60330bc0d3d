/*
 * Shows a paged, pull-to-refresh list of collected messages and opens a detail screen for a tapped
 * entry. onCreate wires up the refresh layout and adapter, then fetches page 1. onRefresh,
 * onLoadMore and the retry tap each set the shared pageNumber before calling getCollectionData.
 * That call's observer replaces or appends adapter data and settles the refresh layout's state,
 * rolling pageNumber back when a page fails.
 */
package com.fenralia.app.message

import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.message.adapter.CollectionMessageAdapter
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.newsmodule.model.collection.CollectionListMode
import com.fenralia.app.newsmodule.model.collection.CollectionMeta
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class DealMessageActivity : BaseBackActivity(), OnRefreshLoadMoreListener {
    val mAdapter: CollectionMessageAdapter by lazy { CollectionMessageAdapter() }
    /**
     * The 1-based page that getCollectionData requests next; callers set it before each fetch, and
     * failed fetches step it back so it stays on the last page that loaded.
     */
    var pageNumber = 1
    var status=-1
    override fun getLayoutResID(): Int {
        return R.layout.activity_deal_message
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("收藏留言")
        loadingView = findViewById(R.id.mLoadingView)
        initStateView()
        showStateView("loading", false)
        // Retrying restarts from page 1 so the response replaces the list instead of appending to
        // it.
        retryTips?.setOnClickListener {
            pageNumber = 1
            getCollectionData()
        }
        val refreshLayout: XSmartRefreshLayout = findViewById(R.id.refreshLayout)
        refreshLayout.setOnRefreshLoadMoreListener(this)
        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)

        recyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter?.bindToRecyclerView(recyclerView)
        getCollectionData()
        mAdapter.setOnItemClickListener { _, _, position: Int ->
           val item = mAdapter.getItem(position)
            val intent =Intent(this,MessageDetailActivity::class.java)
            // The tapped item's source_id is passed as a Long under the "id" extra; the !! throws
            // if the adapter has no item at that position.
            intent.putExtra("id",item!!.source_id.toLong())
            startActivity(intent)

        }
    }

    protected fun getCollectionData() {
        val userInfo = UserInfo.getUserInfo(this)
        val map = HashMap<String, String>()
        // Asks for one page of 20 entries of type "201" for the current user; the page sent is
        // whatever pageNumber holds at call time, so callers change it first.
        map["page"] = pageNumber.toString()
        map["perPage"] = "20"
        map["type"] = "201"
        val call =
            DataInvokeUtil.getLanmeLorApi().getCollectionList(userInfo.userid, map)
        // The raw response is parsed into CollectionListMode and then passed through RxUtils'
        // schedulers transformer before the observer below touches views.
        call.compose(TransUtils.fastJSonTransform(CollectionListMode::class.java))
            .compose(RxUtils.schedulersTransformer())
            .subscribe(object : Observer<CollectionListMode>{
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: CollectionListMode) {
                    closeStateView()
                    findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    if (t.isState) {
                        // Load-more stays enabled only while pages remain: with lastPage 3, pages
                        // 1 and 2 call finishLoadMore, and page 3 marks no more data.
                        if (pageNumber < t.paging.lastPage) {
                            findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        } else {
                            findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                        }
                        val meta: List<CollectionMeta> = t.data.meta
                        // Page 1 replaces the adapter data so a refresh drops old entries, and an
                        // empty first page shows the no-content view instead; later pages are
                        // appended.
                        if (pageNumber == 1) {
                            if (meta != null && meta.size > 0) {
                                mAdapter.setNewData(meta)
                            } else {
                                showStateView("noContent", false)
                            }
                        } else {
                            mAdapter.addData(meta)
                        }
                    } else {
                        findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        // A response whose state is false undoes the increment from onLoadMore, so
                        // the next load-more asks for the same page again.
                        if (pageNumber > 1) pageNumber--
                    }
                }

                override fun onError(e: Throwable) {
                    // An error shows the empty-state view only when no items are loaded yet.
                    findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    // As with a false state, the page number is rolled back so the failed page is
                    // requested again on the next load-more.
                    if (pageNumber > 1) pageNumber--
                    if (mAdapter.data.isEmpty()) {
                        showStateView("noContent", false)
                    }
                }

                override fun onComplete() {
                }

            })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {

        // Resetting to page 1 makes the response replace the adapter data rather than extend it.
        pageNumber = 1
        getCollectionData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Advances before fetching; getCollectionData steps it back if this page fails.
        pageNumber++
        getCollectionData()
    }
}
