/*
 * Shows a user's audio articles as a three-column grid with pull-to-refresh and paged loading.
 * initView builds the list and a ListPreLoadKit, then calls loadData for the page the kit holds.
 * On success, loadData records whether more pages exist, stores the result in the kit, shows it
 * through setData and asks the kit to preload. The kit calls back into preload(preNum) to fetch
 * later pages and into setData to show them. setData replaces the list while the kit's pageNum is
 * 1 and appends otherwise.
 */
package com.lanmelor.fragment

import android.content.Context
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.news.ArticleItem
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
import com.lanmelor.details.adapter.XAudioCollectionAdapter
import com.lanmelor.details.been.BaseData
import com.lanmelor.details.been.article.ArticleListMode
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 音频
 */
class XAudioCollectionFragment : BaseFragment(), OnRefreshLoadMoreListener {
    /**
     * Created in initView; setData and the error handler read its datas to choose between the
     * empty page and the list.
     */
    var xAudioAdapter: XAudioCollectionAdapter? = null
    /**
     * Built in initView; its pageNum, hasMore and preLoadData are shared by loadData, preload and
     * setData.
     */
    var preLoadKit: ListPreLoadKit<ArticleListMode>? = null

    /**
     * Read from the "data" argument and passed to each request together with user_id; both are
     * null until initView runs.
     */
    var menuItem: String? = null
    var user_id: String? = null
    val catalogItem: CatalogItem = CatalogItem()
    /**
     * Page size for both loadData and preload, so every request asks for 20 items.
     */
    protected var perPageSize = 20
    lateinit var serverAppConfigInfo: AppFactoryGlobalConfig.ServerAppConfigInfo

    override fun getLayoutResID(): Int {
        return R.layout.fragment_baserecyclerlist_view
    }

    override fun initView() {
        loadingView = findViewById(R.id.mLoadingView)
        // Tapping the state view retries a refresh, except while it already shows the loading or
        // empty state.
        loadingView.setOnClickListener {
            if (currentState == TYPE_LOADING || currentState == TYPE_NO_CONTENT) {
                return@setOnClickListener
            }
            showStateView(TYPE_LOADING, false)
            val refreshLayout = requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
            onRefresh(refreshLayout)
        }
        // Set here because it is lateinit; reading it before initView runs would throw.
        serverAppConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(context)
        menuItem = arguments?.getString("data")
        user_id = arguments?.getString("user_id", "")
        val mContext: Context = requireView().findViewById<RecyclerView>(R.id.rvList).context
        val layoutManager = GridLayoutManager(mContext, 3)
        requireView().findViewById<RecyclerView>(R.id.rvList).setLayoutManager(layoutManager)
        requireView().findViewById<RecyclerView>(R.id.rvList).addItemDecoration(
            GridSpacingItemDecoration(
                3,
                resources.getDimension(R.dimen.dimen16).toInt(), false
            )
        )
        xAudioAdapter = XAudioCollectionAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rvList)
            .setAdapter(xAudioAdapter)

        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(this)
        // Delegates the kit's callbacks to this fragment, so data it delivers goes through setData
        // and pages it requests go through preload.
        preLoadKit = object : ListPreLoadKit<ArticleListMode>(
            requireContext(),
            requireView().findViewById(R.id.refreshLayout)
        ) {
            override fun onSetData(data: ArticleListMode) {
                setData(data)
            }

            override fun onPreload(preNum: Int) {
                preload(preNum)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvList).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Fires only when the last adapter item is visible; with 20 items that is position
                // 19, the same as itemCount 20 minus one.
                if (layoutManager.findLastVisibleItemPosition() == layoutManager.itemCount -1) {
                    preLoadKit?.onLoadMore()
                }
            }
        })
        // Runs after the kit exists, because loadData reads preLoadKit!!.pageNum.
        loadData()
    }


    fun setData(t: ArticleListMode) {
        // Results can arrive after the screen closes; this return keeps a finishing or destroyed
        // activity from being touched.
        if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
            return
        }
        // Page 1 replaces the whole list and picks the empty or content state; later pages are
        // only appended, so the state view stays as it is.
        if (preLoadKit!!.pageNum == 1) {
            xAudioAdapter?.setDatas((t.data as BaseData).meta as MutableList<ArticleItem>)
            //没有数据时显示空页面
            if (xAudioAdapter?.datas
                    ?.size == 0
            ) {
                showStateView(TYPE_NO_CONTENT, false)
            } else {
                closeStateView()
            }
        } else {
            xAudioAdapter?.addDatas((t.data as BaseData).meta as MutableList<ArticleItem>)
        }
    }

    /**
     * preNum is the page to fetch; success or failure is reported back to the kit with that same
     * number.
     */
    fun preload(preNum: Int) {
        DataInvokeUtil.getLanmeLorApi().getSelfMediaNumberArticle(user_id, menuItem, preNum, perPageSize)
            .compose(TransUtils.fastJSonTransform(ArticleListMode::class.java))
            .subscribeOn(Schedulers.io())
            .onErrorReturn { null }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ArticleListMode> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(t: ArticleListMode) {
                    // A response with no paging or lastPage is routed to onError, so the kit gets
                    // onPreloadFail for that page.
                    val lastPage = t.data?.paging?.lastPage ?: return onError(NullPointerException())
                    // With preNum 3 and lastPage 3, hasMore becomes false; with lastPage 5 it
                    // stays true.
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
        // Loading more is left to the kit, which holds the preloaded pages.
        preLoadKit?.getMoreDate()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The kit is reset before loadData, because loadData requests the kit's pageNum.
        preLoadKit?.onRefresh()
        loadData()
    }

    private fun loadData() {
        // Success path: both refresh and load-more spinners are stopped whether or not isState()
        // holds, and data is applied only when it does.
        val first = { result:ArticleListMode ->
            if (activity != null && view != null) {
                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                if (result.isState()) {
                    // The page is added to preLoadData before setData and preload run, so the kit
                    // already has it when it looks ahead.
                    preLoadKit?.hasMore = preLoadKit!!.pageNum < result.getData()!!.paging!!.lastPage
                    preLoadKit?.preLoadData?.add(result)
                    setData(result)
                    preLoadKit?.preload()
                }
            }
             }
        // Failure path: the refresh ends as failed, and the empty page is shown only when the
        // adapter holds no items.
        val second = {throwable: Throwable ->
            if (view != null) {
            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            if (xAudioAdapter?.datas?.size == 0) {
                showStateView(TYPE_NO_CONTENT, false)
            } else {
                closeStateView()
            }
            }}

        DataInvokeUtil.getLanmeLorApi().getSelfMediaNumberArticle(
            user_id, menuItem,
            preLoadKit!!.pageNum, perPageSize
        ).compose(TransUtils.fastJSonTransform(ArticleListMode::class.java))
            .compose<ArticleListMode>(RxUtils.schedulersTransformer<ArticleListMode>())
            .subscribe(first,second
            )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(mentItem: String, user_id: String): XAudioCollectionFragment {
            val xAudioCollectionFragment = XAudioCollectionFragment()
            xAudioCollectionFragment.setArguments( bundleOf(
                Pair("data", mentItem),
                Pair("user_id", user_id)));
            return xAudioCollectionFragment
        }
    }
}
