/*
 * Shows a two-column grid of articles for one user_id and menu item, fetched page by page from
 * getSelfMediaNumberArticle. initView builds the grid and a ListPreLoadKit, then calls loadData
 * for the kit's current page. loadData shows that page and asks the kit to preload more. Later
 * pages come back through preload and the kit, which hands them to setData. setData replaces the
 * list when the kit's pageNum is 1 and appends otherwise, so the kit's pageNum decides which of
 * the two happens.
 */
package com.lanmelor.fragment

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.ListPreLoadKit
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.newsmodule.utils.GridSpacingItemDecoration
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.lanmelor.details.adapter.XVideoCollectionAdapter
import com.lanmelor.details.been.article.ArticleListMode
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.JvmStatic

/**
 * 自媒体编号列表
 */
class XVideoCollectionFragment : BaseFragment(), OnRefreshLoadMoreListener {
    var menuItem: String? = null
    var xVideoAdapter: XVideoCollectionAdapter? = null
    lateinit var serverAppConfigInfo: AppFactoryGlobalConfig.ServerAppConfigInfo
    var user_id: String? = null
    val catalogItem = CatalogItem()

    protected var perPageSize = 15

    override fun getLayoutResID(): Int {
        return R.layout.fragment_baserecyclerlist_view
    }

    override fun initView() {
        loadingView = findViewById(R.id.mLoadingView)
        loadingView.setOnClickListener {
            // A tap retries only when nothing is loading and the empty state is not showing, so a
            // tap during a request starts no second one.
            if (currentState != TYPE_LOADING && currentState != TYPE_NO_CONTENT) {
                showStateView(TYPE_LOADING, false)
                onRefresh(requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout))
            }
        }
        serverAppConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(context)

        // These keys match the ones newInstance writes. A missing user_id becomes an empty string,
        // while a missing "data" stays null.
        menuItem = arguments?.getString("data")
        user_id = arguments?.getString("user_id", "")
        val manager: GridLayoutManager
        // The span count of 2 must match the 2 passed to GridSpacingItemDecoration, or the spacing
        // will not line up with the columns.
        manager = GridLayoutManager(requireView().findViewById<RecyclerView>(R.id.rvList).context, 2)
        requireView().findViewById<RecyclerView>(R.id.rvList).layoutManager = manager
        requireView().findViewById<RecyclerView>(R.id.rvList).addItemDecoration(GridSpacingItemDecoration(2, resources.getDimension(R.dimen.dimen16).toInt(), false))
        xVideoAdapter = XVideoCollectionAdapter(requireContext());
        requireView().findViewById<RecyclerView>(R.id.rvList).adapter = xVideoAdapter
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(this)
        // The kit must exist before loadData runs at the end of initView, because loadData and
        // setData dereference it with !!.
        preLoadKit = object : ListPreLoadKit<ArticleListMode>(requireContext(), requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)) {
            override fun onPreload(preNum: Int) {
                this@XVideoCollectionFragment.preload(preNum)
            }

            override fun onSetData(t: ArticleListMode) {
                this@XVideoCollectionFragment.setData(t)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvList).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                //滑到最后一项时加载更多
                if (manager.findLastVisibleItemPosition() == manager.itemCount - 1) {
                    if (preLoadKit != null) {
                        preLoadKit!!.onLoadMore()
                    }
                }
            }
        })
        loadData()
    }


    @JvmField
    var preLoadKit: ListPreLoadKit<ArticleListMode>? = null
    fun setData(t: ArticleListMode) {
        // A reply can arrive after the activity has finished, so it is dropped then rather than
        // touching the adapter.
        if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) return
        // Page 1 means a first load or a refresh, so the list is replaced and the empty state is
        // checked. Later pages are only appended.
        if (preLoadKit!!.pageNum == 1) {
            xVideoAdapter?.setDatas(t.data.meta)
            if (xVideoAdapter?.datas?.size == 0) {
                showStateView(TYPE_NO_CONTENT, false)
            } else {
                closeStateView()
            }
        } else {
            xVideoAdapter?.addDatas(t.data.meta)
        }
    }

    fun preload(preNum: Int) {
        // Asks for page preNum with 10 items per page, the same size loadData uses.
        DataInvokeUtil.getLanmeLorApi()
                .getSelfMediaNumberArticle(user_id, menuItem, preNum, 10)
                .compose(TransUtils.fastJSonTransform(ArticleListMode::class.java))
                .subscribeOn(Schedulers.io())
                .onErrorReturn { null }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ArticleListMode> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(t: ArticleListMode) {
                        // A reply without paging data is routed to onError, so the kit is told the
                        // preload failed instead of getting a page it cannot judge.
                        val lastPage = t.data?.paging?.lastPage ?: return onError(NullPointerException())
                        // More pages exist only while preNum is below lastPage. For example,
                        // preNum 3 with lastPage 3 gives hasMore false.
                        preLoadKit?.hasMore = preNum < lastPage
                        preLoadKit?.onPreloadSuccess(t, preNum)
                    }

                    override fun onError(e: Throwable) {
                        preLoadKit?.onPreloadFail(preNum)
                    }

                    override fun onComplete() {}
                })
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The loading itself is left to the kit, which serves it from its preloaded pages through
        // onSetData.
        preLoadKit?.getMoreDate()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The kit is reset first so that loadData requests the kit's reset page instead of the
        // last page reached.
        preLoadKit?.onRefresh()
        loadData()
    }

    /**
     * Fetches the kit's current page, ends any refresh or load-more animation, and on success
     * hands the page to the kit and to the adapter before starting preload.
     */
    private fun loadData() {
        DataInvokeUtil.getLanmeLorApi()
                .getSelfMediaNumberArticle(user_id, menuItem, preLoadKit!!.pageNum, 10)
                .compose(TransUtils.fastJSonTransform(ArticleListMode::class.java))
                .compose(RxUtils.schedulersTransformer())
                .subscribe({ result ->
                    if (null == activity || null == view) {
                        return@subscribe
                    }
                    // Both animations are ended because this call can come from a pull-to-refresh
                    // or from the retry tap.
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    if (result.isState) {
                        // For example, pageNum 1 with lastPage 4 gives hasMore true, so preload
                        // goes on to later pages.
                        preLoadKit?.hasMore = preLoadKit!!.pageNum < result.data.paging.lastPage
                        // The page is stored in the kit before setData runs and before preload is
                        // called.
                        preLoadKit?.preLoadData?.add(result)
                        setData(result)
                        preLoadKit?.preload()
                    }
                }) { error ->
                    if (null == activity || null == view) {
                        return@subscribe
                    }
                    // Passing false marks the refresh as failed. Existing items stay on screen,
                    // and the empty state shows only when the adapter has no items.
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    if (xVideoAdapter?.datas?.size == 0) {
                        showStateView(TYPE_NO_CONTENT, false)
                    } else {
                        closeStateView()
                    }
                }
    }

    companion object {
        /**
         * 自媒体分类列表
         */
        @JvmStatic
        fun newInstance(mentItem: String,user_id: String): XVideoCollectionFragment {
            val fragment = XVideoCollectionFragment()
            // The keys "data" and "user_id" are the ones initView reads back from the arguments.
            val args = bundleOf("data" to mentItem,
                    "user_id" to user_id,
            )
            fragment.arguments = args
            return fragment
        }
    }
}
