/*
 * Shows a three-column grid of short-video articles for one user and menu item, and pages through
 * them with pull-to-refresh, load-more and a scroll-to-end trigger. initView builds the grid and
 * adapter, wires a ListPreLoadKit to the refresh layout, then calls loadData for the page the kit
 * reports as current. loadData fetches that page, records whether more pages exist, passes the
 * result to setData and asks the kit to preload. preload fetches whatever page number the kit
 * passes and reports success or failure back to it. The kit's pageNum is the shared state that
 * decides whether setData replaces the list or appends to it.
 */
package com.lanmelor.fragment

import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvarex.project.shanshipin.activity.TikTokActivity
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.video.vod.XSmallVideoListAdapter
import com.fenralia.app.newsmodule.fragment.ListPreLoadKit
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.newsmodule.utils.BindEventBus
import com.fenralia.app.newsmodule.utils.FacadeInvoker
import com.fenralia.app.newsmodule.utils.GridSpacingItemDecoration
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.lanmelor.details.been.article.ArticleListMode
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class XSmallVideoFragment : BaseFragment(), OnRefreshLoadMoreListener {
    var xSmallVideoAdapter: XSmallVideoListAdapter? = null
    /**
     * Page size sent with every getSelfMediaNumberArticle request, in both loadData and preload.
     */
    protected var perPageSize = 20

    private val catalogItem = CatalogItem()
    var menuItem: String? = null
    /**
     * Assigned in initView and dereferenced with !! in setData and loadData, so those methods must
     * only run after initView has created it.
     */
    private var preLoadKit: ListPreLoadKit<ArticleListMode>? = null
    lateinit var serverAppConfigInfo: AppFactoryGlobalConfig.ServerAppConfigInfo
    /**
     * Read from the "user_id" argument; getString with a default gives "" when the key is absent.
     */
    var user_id: String? = null

    override fun getLayoutResID(): Int {
        return R.layout.fragment_baserecyclerlist_view
    }

    override fun initView() {
        loadingView = findViewById(R.id.mLoadingView)
        // Tapping the loading view retries, except while a load is already shown or the no-content
        // state is up.
        loadingView.setOnClickListener(View.OnClickListener {
            if (currentState == TYPE_LOADING || currentState == TYPE_NO_CONTENT) return@OnClickListener

            showStateView(TYPE_LOADING, false)
            // A retry runs the same path as a pull-to-refresh.
            onRefresh(requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout))
        })
        serverAppConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(context)
        // Both values come from the bundle built in newInstance; menuItem stays null if the "data"
        // key is missing.
        menuItem = arguments?.getString("data")
        user_id = arguments?.getString("user_id", "")
        val layoutManager = GridLayoutManager(context, 3)
        layoutManager.orientation = RecyclerView.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.rvList).layoutManager = layoutManager
        // The spacing comes from dimen2 and is truncated to whole pixels by toInt().
        requireView().findViewById<RecyclerView>(R.id.rvList).addItemDecoration(GridSpacingItemDecoration(3, resources.getDimension(R.dimen.dimen2).toInt(), false))
        requireView().findViewById<RecyclerView>(R.id.rvList).setPadding(0, 0, 0, 0)
        xSmallVideoAdapter = XSmallVideoListAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rvList).adapter = xSmallVideoAdapter
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(this)
        xSmallVideoAdapter?.setItemClickListener { position, _, adapter ->
            if (isFastClick()) {
                val item = adapter.getItem(position) as ArticleItem
                FacadeInvoker.getFacadeData(context, item.id.toString())
                // Passes the adapter's whole list together with the tapped position and the item's
                // catalog id.
                TikTokActivity.startActivity(requireContext(), xSmallVideoAdapter?.data as ArrayList<ArticleItem>, position, item.catalogId.toString(), 1, 0, true)
            }
        }
        // The kit calls back into setData to display a page and into preload to fetch one, so it
        // decides when pages are shown and requested.
        preLoadKit = object : ListPreLoadKit<ArticleListMode>(requireContext(), requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)) {
            override fun onSetData(data: ArticleListMode) {
                this@XSmallVideoFragment.setData(data)
            }

            override fun onPreload(preNum: Int) {
                preload(preNum)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvList).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Load the next page once the last item is visible
                if (layoutManager.findLastVisibleItemPosition() == layoutManager.itemCount - 1) {
                    if (preLoadKit != null) {
                        preLoadKit!!.onLoadMore()
                    }
                }
            }
        })
        // loadData must come after the kit is built, because it reads preLoadKit!!.pageNum.
        loadData()
        BindEventBus(this, xSmallVideoAdapter)
    }

    fun setData(t: ArticleListMode) {
        // Drops the result if the host activity is gone, finishing or destroyed.
        if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) return

        // On page 1 the result replaces the list and the empty state is shown when it has no
        // items. Later pages only end the load-more animation and append.
        if (preLoadKit!!.pageNum == 1) {
            view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()

            if (xSmallVideoAdapter != null) {
                xSmallVideoAdapter!!.data?.clear()
            }
            if (xSmallVideoAdapter != null) {
                xSmallVideoAdapter!!.addAll(t.data.meta as MutableList<ArticleItem>?)
            }
            val isEmpty = xSmallVideoAdapter?.data?.size == 0
            if (isEmpty) showStateView(TYPE_NO_CONTENT, false) else closeStateView()
        } else {
            view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()

            if (xSmallVideoAdapter != null) {
                xSmallVideoAdapter!!.addAll(t.data.meta as MutableList<ArticleItem>?)
            }
        }
    }

    private fun preload(preNum: Int) {
        DataInvokeUtil.getLanmeLorApi().getSelfMediaNumberArticle(this.user_id, menuItem, preNum, perPageSize)
            .compose(TransUtils.fastJSonTransform(ArticleListMode::class.java)).subscribeOn(Schedulers.io()).onErrorReturn { null }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ArticleListMode> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(articleListMode: ArticleListMode) {
                    if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) return

                    // A missing paging block is routed to onError, so the kit hears of a failed
                    // preload instead of receiving an incomplete result.
                    val lastPage = articleListMode.data?.paging?.lastPage ?: return onError(NullPointerException())
                    if (preLoadKit != null) {
                        // For example, preNum 2 with lastPage 5 sets hasMore to true, and preNum 5
                        // with lastPage 5 sets it to false.
                        preLoadKit!!.hasMore = preNum < lastPage
                    }
                    if (preLoadKit != null) {
                        preLoadKit!!.onPreloadSuccess(articleListMode, preNum)
                    }
                }

                override fun onError(e: Throwable) {
                    if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) return

                    if (preLoadKit != null) {
                        // Reports the failed page number so the kit can react to that particular
                        // page.
                        preLoadKit!!.onPreloadFail(preNum)
                    }
                }

                override fun onComplete() {}
            })
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Load-more from the refresh layout is handed to the kit's getMoreDate.
        if (preLoadKit != null) preLoadKit!!.getMoreDate()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The kit's onRefresh runs before loadData, so loadData reads pageNum only after the kit
        // has handled the refresh.
        if (preLoadKit != null) preLoadKit!!.onRefresh()
        loadData()
    }

    private fun loadData() {
        DataInvokeUtil.getLanmeLorApi().getSelfMediaNumberArticle(this.user_id, menuItem, preLoadKit!!.pageNum, perPageSize)
                .compose(TransUtils.fastJSonTransform(ArticleListMode::class.java))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(
                { result: ArticleListMode ->
                    if (activity == null || view == null || requireActivity().isFinishing || requireActivity().isDestroyed) return@subscribe

                    // Both finishRefresh and finishLoadMore are called because loadData serves
                    // either gesture and the initial load.
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    // When isState is false, nothing is added or displayed and the list keeps its
                    // current contents.
                    if (result.isState) {
                        if (preLoadKit != null) {
                            // For example, pageNum 1 with lastPage 3 sets hasMore to true.
                            preLoadKit!!.hasMore = preLoadKit!!.pageNum < result.data.paging.lastPage
                        }
                        if (preLoadKit != null) {
                            // The fetched page is also appended to the kit's preLoadData list,
                            // when that list exists, before it is displayed.
                            if (preLoadKit!!.preLoadData != null) {
                                preLoadKit!!.preLoadData!!.add(result)
                            }
                        }
                        setData(result)
                        if (preLoadKit != null) {
                            // Preloading starts only after the current page has been shown.
                            preLoadKit!!.preload()
                        }
                    }
                }
        ) { throwable: Throwable ->
            if (activity == null || view == null || requireActivity().isFinishing || requireActivity().isDestroyed) return@subscribe

            // finishRefresh(false) marks the refresh as failed. The empty state appears only if
            // the list has no items; otherwise the existing items stay visible.
            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            val isEmpty = xSmallVideoAdapter?.data?.size == 0
            if (isEmpty) showStateView(TYPE_NO_CONTENT, false) else closeStateView()
        }
    }

    /**
     * Returns the same CatalogItem instance that was created with the fragment; nothing in this
     * class fills it in.
     */
    fun getCatalogItem(): CatalogItem {
        return catalogItem
    }

    companion object {
        @JvmStatic fun newInstance(mentItem: String, user_id: String): XSmallVideoFragment {
            val fragment = XSmallVideoFragment()
            // Stores the arguments under the "data" and "user_id" keys that initView reads.
            val args = bundleOf(Pair("data", mentItem), Pair("user_id", user_id))
            fragment.arguments = args
            return fragment
        }
    }
}
