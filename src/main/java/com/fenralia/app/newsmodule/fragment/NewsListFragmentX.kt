/*
 * Shows one catalog's content as a pull-to-refresh, load-more list, taking the catalog ID and item
 * from the fragment arguments or from their saved copy. On setup it shows the list stored on disk
 * for that ID if that list has any articles, and otherwise asks NewsListDataInvoker for page 1.
 * The invoker gets this fragment as its DataInvokeCallBack, and its success and fault methods
 * handle each result. The page counter is shared by onRefresh, onLoadMore, success and fault. Page
 * 1 results replace the adapter items, are written back to disk and decide the float window. Every
 * successful result also points contentListCache at the next page to preload.
 */
package com.fenralia.app.newsmodule.fragment

import android.os.Bundle
import android.os.Parcelable
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.fbnavsk.initFStyle
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.view.floatwin.FloatButtonGroup
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.ugc.BaseComponentAdapter
import com.fenralia.app.newsmodule.utils.ContentListCache
import com.fenralia.app.newsmodule.utils.NewsListDataInvoker
import com.fenralia.app.newsmodule.utils.readData
import com.fenralia.app.newsmodule.utils.saveData
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class NewsListFragmentX : HqyNavFragment(), DataInvokeCallBack<ArticleListData>,
    OnRefreshLoadMoreListener {
    /**
     * Current page, counting from 1. onRefresh resets it, onLoadMore raises it before the request
     * goes out, and fault lowers it again when a later page fails.
     */
    private var page = 1
    /**
     * Page size, used both for each request and for contentListCache.pageSize.
     */
    private var perPage = 15

    override fun getLayoutResID(): Int {
        return R.layout.fragmentx_news_list
    }

    /**
     * Read from the "id" argument. It keys the request, the cache and the on-disk copy of page 1.
     */
    private var catalogID: String? = null
    private var catalogItem: CatalogItem? = null

    /**
     * hadChoosed picks the top styling: initFStyle with the refresh layout when it is true, and
     * navPaddingTopMatch otherwise.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (hadChoosed) {
            initFStyle(this, requireView().findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout), null)
        } else {
            navPaddingTopMatch(this)
        }
    }

    override fun initView() {
        // Fresh arguments win and are copied to saveInstanceArguments, so that copy is still there
        // when getFragmentArguments returns null.
        if (getFragmentArguments() != null) {
            this.saveInstanceArguments = getFragmentArguments()
            catalogID = getFragmentArguments().getString("id")
            catalogItem =
                getFragmentArguments().getParcelable<Parcelable>("catalog") as CatalogItem?
        } else if (saveInstanceArguments != null) {
            catalogID = saveInstanceArguments?.getString("id")
            catalogItem =
                saveInstanceArguments?.getParcelable<Parcelable>("catalog") as CatalogItem?
        }
        loadingView = findViewById(R.id.mLoadingView)
        // The cache takes the same page size and catalog as the requests, before it is cleared and
        // used for preloading.
        contentListCache!!.pageSize = perPage
        contentListCache!!.catalogId = catalogID!!

        requireView().findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout)
            .setOnRefreshLoadMoreListener(this@NewsListFragmentX)


        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        componentAdapter = BaseComponentAdapter(requireContext())
        componentAdapter.catalogItem = catalogItem

        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = componentAdapter

        dataInvoker = NewsListDataInvoker(this)


        // The cache and the state view are reset before any data arrives. success closes the
        // loading view, and a page 1 fault swaps it for the no-content view.
        contentListCache!!.clear()
        showStateView(TYPE_LOADING, false)
        // Show cached list first, fall back to loading from network
        val list = readData(catalogID.toString(), ArticleListData::class.java)


        // A stored list counts only if it has at least one article. It then goes through success
        // with page still 1, so no network call is made for page 1. For example, a stored list of
        // 3 articles fills the adapter and sets the cache to preload page 2.
        if (list != null && list.articleList.size > 0) success(list) else getData()
    }

    private lateinit var dataInvoker: NewsListDataInvoker
    private lateinit var componentAdapter: BaseComponentAdapter<ComponentItem>

    var contentListCache =
        ContentListCache<Any?>(null)

    /**
     * Requests whatever page the counter holds at call time, with perPage items.
     */
    private fun getData() {
        dataInvoker!!.getContentListWithAd(catalogID.toString(), page, perPage, null)
    }

    /**
     * Both gestures are re-enabled and both animations end whatever the data is. Only a non-null
     * result changes the list.
     */
    override fun success(data: ArticleListData?) {
        requireView().findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(true)
        requireView().findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setEnableLoadMore(true)
        requireView().findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
        requireView().findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMore(true)
        if (data != null) {
            // Only page 1 writes to disk, replaces the adapter items and re-decides the float
            // window.
            if (page == 1) {
                // Stored under the same catalog ID key that initView reads, so the next open can
                // start from this page.
                saveData(catalogID.toString(), "" + data.orginData.toString())
                val components: List<ComponentItem> = data.componentItems
                componentAdapter.setDate(components)


                val jsonObject = data.orginData.optJSONObject("data")

                if (FloatButtonGroup.haveFloatField(jsonObject)) {
                    initFloatWin(jsonObject)
                } else {
                    hideFloatWin()
                }

            }

            // Set on every page, so the footer stops offering more once haveMore returns false.
            requireView().findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout)
                .setNoMoreData(!data.haveMore())

            closeStateView()
            // The page after the one just shown is preloaded.
            contentListCache!!.pageNum = page + 1
            contentListCache!!.preload2()
        }
    }

    /**
     * A failed load-more steps the page back; only a failed first page shows the no-content state.
     */
    override fun fault(data: Any?) {
        // For example, if a load-more from page 2 to 3 fails, page drops back to 2 so the next
        // pull asks for 3 again. A failed page 1 shows no-content even when a stored list is on
        // screen.
        requireView().findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(true)
        requireView().findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setEnableLoadMore(true)
        requireView().findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
        requireView().findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout)
            .finishLoadMore(true)
        if (page > 1) {
            page--
        } else {
            showStateView(TYPE_NO_CONTENT, false)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to 1 makes the next success take the page 1 branch, which replaces the list
        // and the stored copy.
        page = 1
        contentListCache!!.clear()
        getData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The adapter is released in onDestroy rather than onDestroyView.
        componentAdapter.destroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
