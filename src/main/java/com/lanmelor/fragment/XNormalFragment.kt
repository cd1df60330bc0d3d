/*
 * Shows a paged article list for one user id and menu item, fetched from a remote API, inside a
 * pull-to-refresh list. initView wires the RecyclerView, the refresh layout and a ListPreLoadKit,
 * then calls loadData for the kit's current page. loadData hands the result to setData and asks
 * the kit to preload. The kit calls back into preload to fetch a given page and into setData to
 * show one. Page 1 replaces the adapter's items and later pages are appended, so every fetch path
 * goes through the kit's pageNum.
 */
package com.lanmelor.fragment

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.fragment.ListPreLoadKit
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.lanmelor.details.adapter.XNormalAdapter
import com.lanmelor.details.been.article.ArticleListMode
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Implements OnRefreshLoadMoreListener because initView registers this fragment with the refresh
 * layout, which then routes pull-down to onRefresh and pull-up to onLoadMore.
 */
class XNormalFragment : BaseFragment(), OnRefreshLoadMoreListener {

    override fun getLayoutResID(): Int = com.fenralia.app.newsmodule.R.layout.fragment_baserecyclerlist_view

    /**
     * Assigned in initView; reading it earlier throws because it is lateinit.
     */
    lateinit var serverAppConfigInfo: AppFactoryGlobalConfig.ServerAppConfigInfo
    val catalogItem = CatalogItem()
    /**
     * Filled from the "data" argument written by newInstance and sent with every article request.
     */
    var menuItem: String? = null
    var user_id: String? = null
    var xNormalAdapter: XNormalAdapter? = null
    /**
     * Created in initView; setData and loadData dereference it with !!, so they must not run
     * before initView.
     */
    internal var preLoadKit: ListPreLoadKit<ArticleListMode>? = null
    protected var perPageSize: Int = 15;
    /**
     * Holds the request started by loadData so that onDestroyView can drop it.
     */
    private val disposables = CompositeDisposable()

    override fun onDestroyView() {
        // Cleared before super so a pending loadData callback is disposed rather than reaching a
        // torn-down view.
        disposables.clear()
        super.onDestroyView()
    }

    override fun initView() {

        loadingView = findViewById(com.fenralia.app.newsmodule.R.id.mLoadingView);
        loadingView.setOnClickListener {
            // Retries only when the state view is neither already loading nor showing no-content.
            if (currentState != TYPE_LOADING && currentState != TYPE_NO_CONTENT) {
                showStateView(TYPE_LOADING, false)
                this.onRefresh(requireView().findViewById<XSmartRefreshLayout>(com.fenralia.app.newsmodule.R.id.refreshLayout))
            }
        }


        serverAppConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(context)
        menuItem = arguments?.getString("data")
        // The "" default applies only when the key is absent; if there are no arguments at all,
        // user_id stays null.
        user_id = arguments?.getString("user_id", "")

        //  将内容塞进去
        val layoutManager = XLinearLayoutManager(context, RecyclerView.VERTICAL, false);
        requireView().findViewById<RecyclerView>(com.fenralia.app.newsmodule.R.id.rvList).layoutManager = layoutManager
        xNormalAdapter = XNormalAdapter(requireContext())
        requireView().findViewById<RecyclerView>(com.fenralia.app.newsmodule.R.id.rvList).adapter = xNormalAdapter
        requireView().findViewById<XSmartRefreshLayout>(com.fenralia.app.newsmodule.R.id.refreshLayout).setOnRefreshLoadMoreListener(this)



        // The kit's two callbacks are routed into this fragment's setData and preload.
        preLoadKit = object : ListPreLoadKit<ArticleListMode>(requireContext(), requireView().findViewById<XSmartRefreshLayout>(com.fenralia.app.newsmodule.R.id.refreshLayout)) {
            override fun onSetData(data: ArticleListMode) {
                setData(data)
            }

            override fun onPreload(preNum: Int) {
                preload(preNum)
            }

        }



        requireView().findViewById<RecyclerView>(com.fenralia.app.newsmodule.R.id.rvList).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val last = layoutManager.findLastVisibleItemPosition()
                val itemCount: Int = layoutManager.getItemCount()
                // Fires on every scroll event while the final item is visible, e.g. 15 items with
                // position 14 visible.
                if (last == itemCount - 1) {
                    preLoadKit?.onLoadMore()
                }

            }
        });


        loadData();
    }


    internal fun setData(t: ArticleListMode) {
        if (activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
            // Page 1 replaces the list and decides between the no-content view and content; any
            // other page only appends.
            if (preLoadKit!!.pageNum == 1) {

                xNormalAdapter?.setDatas(t.data?.meta)
                val datas = xNormalAdapter?.datas
                // Only a present adapter whose item list exists and is empty counts as empty; a
                // null list does not.
                val isEmpty: Boolean = xNormalAdapter != null && datas != null && datas.size == 0
                if (isEmpty) {
                    showStateView(TYPE_NO_CONTENT, false)
                } else {
                    closeStateView()
                }

            } else {
                xNormalAdapter?.addDatas(t.data?.meta)
            }
        }
    }
    /**
     * Fetches page preNum with a fixed page size of 10 and reports the outcome to the kit along
     * with that page number.
     */
    internal fun preload(preNum: Int) {
        DataInvokeUtil.getLanmeLorApi().getSelfMediaNumberArticle(user_id, menuItem, preNum, 10)
                .compose(TransUtils.fastJSonTransform<ArticleListMode>(ArticleListMode::class.java))
                .subscribeOn(Schedulers.io())
                .onErrorReturn{ null}
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ArticleListMode> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(t: ArticleListMode) {
                        if (activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                            if (t.getData() != null && t.getData()?.paging != null) {
                                // With preNum 3 and lastPage 5, hasMore is true; with preNum 5 it
                                // becomes false, as it also does when data or paging is missing.
                                if (preNum < t.getData()?.paging!!.lastPage) {
                                    preLoadKit?.hasMore = true;
                                }  else {
                                    preLoadKit?.hasMore = false;
                                }

                            } else {
                                preLoadKit?.hasMore = false;
                            }
                            // The kit receives the page and its number; display happens later
                            // through onSetData.
                            preLoadKit?.onPreloadSuccess(t, preNum)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                            preLoadKit?.onPreloadFail(preNum)
                        }
                    }

                    override fun onComplete() {}
                })
    }
    /**
     * Pull-up is delegated entirely to the kit.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        preLoadKit?.getMoreDate()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The kit is told first, so the pageNum that loadData reads reflects the refresh.
        preLoadKit?.onRefresh()
        loadData()

    }


    private fun loadData() {
        // Requests the kit's current pageNum with page size 10, switching threads through RxUtils.
        disposables.add(DataInvokeUtil.getLanmeLorApi().getSelfMediaNumberArticle(user_id, menuItem, preLoadKit!!.pageNum, 10)
                .compose(TransUtils.fastJSonTransform<ArticleListMode>(ArticleListMode::class.java))
                .compose(RxUtils.schedulersTransformer())
                .subscribe({ result: ArticleListMode ->
                    if (activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                        // Both indicators are finished because this request serves the initial
                        // load as well as pull-to-refresh.
                        requireView().findViewById<XSmartRefreshLayout>(com.fenralia.app.newsmodule.R.id.refreshLayout).finishLoadMore()
                        requireView().findViewById<XSmartRefreshLayout>(com.fenralia.app.newsmodule.R.id.refreshLayout).finishRefresh()
                        // When isState is false, nothing is stored or shown and the state view is
                        // left as it was.
                        if (result.isState) {
                            // With pageNum 1 and lastPage 3, hasMore becomes true.
                            preLoadKit?.hasMore = preLoadKit!!.pageNum < result.data.paging.lastPage
                            // The result is stored in the kit, shown, and only then used to start
                            // fetching ahead.
                            preLoadKit?.preLoadData?.add(result);
                            setData(result);
                            preLoadKit?.preload();
                        }
                    }

                }) { throwable ->
                    if (activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                        // Marks the refresh as failed; items already shown stay, and only an empty
                        // list switches to the no-content view.
                        requireView().findViewById<XSmartRefreshLayout>(com.fenralia.app.newsmodule.R.id.refreshLayout).finishRefresh(false);
                        requireView().findViewById<XSmartRefreshLayout>(com.fenralia.app.newsmodule.R.id.refreshLayout).finishLoadMore();

                        val isEmpty: Boolean = xNormalAdapter != null && xNormalAdapter?.datas != null && xNormalAdapter!!.datas.size == 0
                        if (isEmpty) {
                            showStateView(TYPE_NO_CONTENT, false)
                        } else {
                            closeStateView()
                        }
                    }
                })

    }

    companion object {

        @JvmStatic
        fun newInstance(mentItem: String, user_id: String): XNormalFragment {
            return XNormalFragment().apply {
                arguments = bundleOf("data" to mentItem, "user_id" to user_id)
            }
        }
    }


}
