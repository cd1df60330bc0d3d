/*
 * Shows one user's articles for one menu item as a vertical list. It supports pull-to-refresh,
 * load-more and a loading or no-content state view. initView reads the arguments, wires the
 * RecyclerView, adapter and refresh layout, then builds a ListPreLoadKit whose callbacks route
 * back into setData and preload. loadData fetches the page at the kit's pageNum, hands the result
 * to the kit and the adapter, and then asks the kit to preload. preload fetches later pages and
 * reports success or failure back to the kit.
 */
package com.lanmelor.fragment

import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.ListPreLoadKit
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.newsmodule.utils.BindEventBus
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.lanmelor.details.adapter.XZhiBoAdapter
import com.lanmelor.details.been.article.ArticleListMode
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.JvmStatic

/**
 * Registers itself as the refresh layout's refresh and load-more listener, so pull gestures reach
 * onRefresh and onLoadMore.
 */
class XZhiBoFragment : BaseFragment(), OnRefreshLoadMoreListener {

    override fun getLayoutResID(): Int {
        return R.layout.fragment_baserecyclerlist_view
    }

    var user_id: String? = null
    lateinit var serverAppConfigInfo: AppFactoryGlobalConfig.ServerAppConfigInfo
    var menuItem: String? = null
    var preLoadKit: ListPreLoadKit<ArticleListMode>? = null
    var zhiboAdapter: XZhiBoAdapter? = null
    val catalogItem = CatalogItem()

    protected var perPageSize = 15
    override fun initView() {
        loadingView = findViewById<View>(R.id.mLoadingView)

        loadingView.setOnClickListener { v: View? ->
            if (currentState != TYPE_LOADING) {
                // Clicks are ignored while loading and in the no-content state; in any other state
                // a click shows the loading view and runs a full refresh.
                if (currentState != TYPE_NO_CONTENT) {
                    showStateView(TYPE_LOADING, false)
                    onRefresh(requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout))
                }
            }
        }
        serverAppConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(context)

        // These keys match the bundle built in newInstance; user_id falls back to "" only when
        // arguments exist but lack the key.
        menuItem = arguments?.getString("data")
        user_id = arguments?.getString("user_id", "")

        val layoutManager = LinearLayoutManager(requireView().findViewById<RecyclerView>(R.id.rvList).context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.rvList).layoutManager = layoutManager
        zhiboAdapter = XZhiBoAdapter(requireContext())
        (requireView().findViewById<RecyclerView>(R.id.rvList)?.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
        requireView().findViewById<RecyclerView>(R.id.rvList).adapter = zhiboAdapter
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(this)
        // The kit drives paging, and its two hooks call back into this fragment: onSetData renders
        // a page and onPreload fetches one.
        preLoadKit = object : ListPreLoadKit<ArticleListMode>(requireContext(), requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)) {
            override fun onSetData(data: ArticleListMode) {
                setData(data)
            }

            override fun onPreload(preNum: Int) {
                preload(preNum)
            }
        }

        // Load the next page once the last item becomes visible
        requireView().findViewById<RecyclerView>(R.id.rvList).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lastItem = layoutManager.findLastVisibleItemPosition()
                val totalItemCount = layoutManager.itemCount
                // Fires when the last adapter position is on screen, e.g. 10 items with index 9
                // visible. Every further scroll event at the bottom calls onLoadMore again, so
                // repeated calls are left to the kit.
                if (lastItem == totalItemCount - 1) {
                    preLoadKit?.onLoadMore()
                }
            }
        })


        // Must run after preLoadKit is assigned, because loadData dereferences
        // preLoadKit!!.pageNum.
        loadData()
        BindEventBus(this, zhiboAdapter)

    }

    fun setData(t: ArticleListMode) {
        // Results arrive asynchronously and may land after the host activity has gone, so they are
        // dropped then.
        if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
            return
        }
        // Page 1 replaces the adapter's items and decides between the no-content view and closing
        // the state view; later pages only append.
        if (preLoadKit!!.pageNum == 1) {
            zhiboAdapter?.setDatas(t.data.meta)
            // A null adapter counts as not empty, so the state view is closed rather than showing
            // no-content.
            val isEmpty = zhiboAdapter != null && zhiboAdapter?.datas?.size == 0
            if (isEmpty) {
                showStateView(TYPE_NO_CONTENT, false)
            } else {
                closeStateView()
            }
        } else {
            zhiboAdapter?.addDatas(t.data.meta)
        }

    }

    fun preload(preNum: Int) {
        // Requests page preNum with a page size of 10 from the same endpoint loadData uses.
        DataInvokeUtil.getLanmeLorApi().getSelfMediaNumberArticle(user_id, menuItem, preNum, 10)
                .compose(TransUtils.fastJSonTransform(ArticleListMode::class.java))
                .subscribeOn(Schedulers.io())
                .onErrorReturn { throwable: Throwable? -> null }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ArticleListMode?> {

                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(t: ArticleListMode) {
                        // A response without paging data is treated as a failure and reported to
                        // the kit through onError.
                        val lastPage = t.data?.paging?.lastPage ?: return onError(NullPointerException())
                        // Example: preNum 3 with lastPage 3 sets hasMore to false, and preNum 2
                        // leaves it true.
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
        // Load-more gestures are delegated entirely to the kit.
        preLoadKit?.getMoreDate()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The kit resets its paging first, so loadData then fetches whatever page pageNum holds
        // after that reset.
        preLoadKit?.onRefresh()
        loadData()
    }

    private fun loadData() {
        DataInvokeUtil.getLanmeLorApi().getSelfMediaNumberArticle(user_id, menuItem, preLoadKit!!.pageNum, 10)
                .compose(TransUtils.fastJSonTransform(ArticleListMode::class.java))
                .compose(RxUtils.schedulersTransformer())
                .subscribe({ result: ArticleListMode ->
                    if (activity != null && view != null) {
                        // Both indicators are stopped on every successful response, whichever
                        // gesture started the request.
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        // When isState is false, nothing is added or rendered and the state view
                        // is left as it was.
                        if (result.isState) {
                            // Example: pageNum 1 with lastPage 4 sets hasMore to true.
                            preLoadKit?.hasMore = preLoadKit!!.pageNum < result.data.paging.lastPage
                            // Order matters here: the page is stored in the kit, then rendered,
                            // and only then does the kit start preloading further pages.
                            preLoadKit?.preLoadData?.add(result)
                            setData(result)
                            preLoadKit?.preload()
                        }
                    }
                }) { throwable: Throwable? ->
                    if (view == null) return@subscribe
                    // Passing false marks the refresh as failed.
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()

                    // On failure, existing items stay visible; the no-content view appears only
                    // when the adapter holds no items.
                    var isEmpty = zhiboAdapter != null && zhiboAdapter?.datas?.size == 0
                    if (isEmpty) {
                        showStateView(TYPE_NO_CONTENT, false)
                    } else {
                        closeStateView()
                    }
                }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(mentItem: String, user_id: String): XZhiBoFragment {
            val fragment = XZhiBoFragment()
            // Keys must stay in step with the getString calls in initView.
            fragment.arguments = bundleOf("data" to mentItem, "user_id" to user_id)
            return fragment
        }
    }
}
