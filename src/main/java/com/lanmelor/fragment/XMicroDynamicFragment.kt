/*
 * Shows a pull-to-refresh, vertically scrolling list of articles for one user and menu item,
 * fetched from getSelfMediaNumberArticle with a page size of 10. initView wires the RecyclerView,
 * the refresh layout and a ListPreLoadKit, then loadData fetches the kit's current page, shows it
 * through setData and asks the kit to preload. The kit's onSetData and onPreload hooks call back
 * into setData and preload, so the kit's pageNum decides which page is requested and whether
 * results replace or extend the list. Pulling down resets the kit and reloads. Pulling up, or
 * scrolling to the last item, asks the kit for more. Subscriptions made by loadData are held in a
 * CompositeDisposable that onDestroyView clears.
 */
package com.lanmelor.fragment

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.ListPreLoadKit
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.lanmelor.details.adapter.XMicroDynamicAdapter
import com.lanmelor.details.been.BaseData
import com.lanmelor.details.been.article.ArticleListMode
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class XMicroDynamicFragment : BaseFragment(), OnRefreshLoadMoreListener {

    /**
     * Read from the "data" argument and sent as the menu parameter of every article request.
     */
    var menuItem: String? = null
    var user_id: String? = null
    /**
     * Shared page state: setData, preload and loadData all read its pageNum and write its hasMore.
     */
    var preLoadKit: ListPreLoadKit<ArticleListMode>? = null
    lateinit var serverAppConfigInfo : AppFactoryGlobalConfig.ServerAppConfigInfo
    val catalogItem = CatalogItem()
    protected var perPageSize = 15

    override fun getLayoutResID(): Int {
        return R.layout.fragment_baserecyclerlist_view
    }

    override fun initView() {
        loadingView = findViewById(R.id.mLoadingView)
        // Tapping the state view retries only when it is not already loading and not showing the
        // no-content state.
        loadingView.setOnClickListener {
            if (currentState != TYPE_LOADING && currentState != TYPE_NO_CONTENT) {
                showStateView(TYPE_LOADING, false)
                onRefresh(requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout))
            }
        }
        serverAppConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(context)

        menuItem = arguments?.getString("data")
        user_id = arguments?.getString("user_id","")

        requireView().findViewById<RecyclerView>(R.id.rvList).setPadding(0, 0, 0, 0)
        val inforesult = requireView().findViewById<RecyclerView>(R.id.rvList)
        val manager = LinearLayoutManager(requireView().findViewById<RecyclerView>(R.id.rvList).context)
        manager.orientation = LinearLayoutManager.VERTICAL
        inforesult.layoutManager = manager
        xMicroAdapter = XMicroDynamicAdapter(requireContext())
        (requireView().findViewById<RecyclerView>(R.id.rvList).itemAnimator)?.apply { changeDuration = 0 }
        (requireView().findViewById<RecyclerView>(R.id.rvList).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        requireView().findViewById<RecyclerView>(R.id.rvList).adapter = xMicroAdapter
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(this)
        // The kit receives the refresh layout, and its two hooks route back into this fragment's
        // setData and preload.
        preLoadKit = object : ListPreLoadKit<ArticleListMode>(requireContext(),
            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)) {
            override fun onSetData(t: ArticleListMode) {
                setData(t)
            }

            override fun onPreload(pageNum: Int) {
                preload(pageNum)
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rvList).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Load the next page once the last item becomes visible
                if (manager.findLastVisibleItemPosition() == manager.itemCount - 1) {
                    // On an empty list both sides are -1, so this also fires there.
                    preLoadKit?.onLoadMore()
                }
            }
        })

        loadData()
    }

    /**
     * Returns without touching the list if the activity is gone or finishing. Page 1 replaces the
     * adapter's items and shows the no-content view when they come back empty. Any other page
     * appends.
     */
    fun setData(t: ArticleListMode?) {
        if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) return
        if (preLoadKit!!.pageNum == 1) {
            xMicroAdapter?.setDatas((t?.data as BaseData).meta as List<ArticleItem>)
            val datas: List<ArticleItem>? = xMicroAdapter?.datas
            if (datas != null && datas.size == 0) {
                showStateView(TYPE_NO_CONTENT, false)
            } else {
                closeStateView()
            }
        } else {
            xMicroAdapter?.addDatas((t?.data as BaseData).meta as List<ArticleItem>)
        }
    }

    /**
     * Fetches one page for the kit's preloading and reports success or failure back to it. RxJava
     * 2 rejects the null from onErrorReturn, so a failed request still ends in onError and then
     * onPreloadFail.
     */
    fun preload(pageNum : Int) {
                DataInvokeUtil.getLanmeLorApi().getSelfMediaNumberArticle(user_id,menuItem, pageNum,10)
                .compose(TransUtils.fastJSonTransform(ArticleListMode::class.java))
                .subscribeOn(Schedulers.io())
                .onErrorReturn { null }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ArticleListMode?> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: ArticleListMode) {
                        // A response without paging is treated as a failure for this page.
                        val lastPage = t.data?.paging?.lastPage ?: return onError(NullPointerException())
                        // For example, page 2 with lastPage 3 leaves hasMore true, and page 3 sets
                        // it false.
                        preLoadKit?.hasMore = pageNum < lastPage
                        preLoadKit?.onPreloadSuccess(t, pageNum)
                    }

                    override fun onError(e: Throwable) {
                        preLoadKit?.onPreloadFail(pageNum)
                    }

                    override fun onComplete() {}
                })
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        preLoadKit?.getMoreDate()
    }

    /**
     * The kit is reset first, because loadData requests whatever pageNum the kit holds afterwards.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        preLoadKit?.onRefresh()
        loadData()
    }
    var xMicroAdapter: XMicroDynamicAdapter? = null
    private val disposables = CompositeDisposable()

    private fun loadData() {

                // Both the refresh and the retry tap end here, so the success path stops both the
                // refresh and load-more indicators.
                disposables.add(DataInvokeUtil.getLanmeLorApi()
                    .getSelfMediaNumberArticle(user_id,menuItem,preLoadKit!!.pageNum, 10)
                    .compose(TransUtils.fastJSonTransform(ArticleListMode::class.java))
                    .compose(RxUtils.schedulersTransformer())
                    .subscribe({ result ->
                        if (activity == null) return@subscribe
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        // A response with isState false only stops the indicators and leaves the
                        // list and the kit unchanged.
                        if (result.isState) {
                            // Same rule as in preload: with pageNum 1 and lastPage 1 there is
                            // nothing further to load.
                            preLoadKit?.hasMore = preLoadKit!!.pageNum < result.data!!.paging!!.lastPage
                            // The page is stored in the kit and shown before preload is started,
                            // so the next page is fetched only once this one is displayed.
                            preLoadKit?.preLoadData?.add(result)
                            setData(result)
                            preLoadKit?.preload()
                        }
                    }) { e ->
                        if (view == null) return@subscribe
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        val datas: List<ArticleItem>? = xMicroAdapter?.datas
                        if (datas != null && datas.size == 0) {
                            showStateView(TYPE_NO_CONTENT, false)
                        } else {
                            closeStateView()
                        }
                    })
    }

    /**
     * Pending loads are disposed before the adapter is destroyed, so a late result from loadData
     * cannot reach a torn-down view.
     */
    override fun onDestroyView() {
        disposables.clear()
        xMicroAdapter?.destroy()
        super.onDestroyView()
    }

    companion object {

        @JvmStatic
        fun newInstance(mentItem: String,user_id: String) =
            XMicroDynamicFragment().apply {
                // These keys must match the ones initView reads back into menuItem and user_id.
                arguments = bundleOf("data" to mentItem, "user_id" to user_id)
            }
    }
}
