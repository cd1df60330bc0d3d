/*
 * Shows a paged, pull-to-refresh list of articles for one catalog item and passes a tapped article
 * to an IChangeProgram handler. initArgs reads the catalog item from the arguments and connects a
 * NewsListDataInvoker to the inner callback. The first refresh runs once, from either choosed() or
 * onResume(), and later pages come from the refresh layout's load-more. Both paths set mPageIndex
 * and then call getList(). The callbacks read that same index to decide whether to replace or
 * append items and which state view to show.
 */
package com.fenralia.app.newsmodule.fragment.audio.live

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.IChangeProgram
import com.fenralia.app.newsmodule.adaptor.audio.live.AudioLiveColumnHomeRecommendListAdapter
import com.fenralia.app.newsmodule.utils.NewsListDataInvoker
import com.utils.ClickUtils
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 *@功能描述 音频直播的栏目-首页-推荐列表
 */
class AudioLiveColumnHomeRecommendListFragment(var iChangeProgram:IChangeProgram? = null) : HqyNavFragment(), OnRefreshLoadMoreListener {
    /**
     * Declared with an out-projection so it can hold any callback subclass; initDataInvoker stores
     * the same object it passes to the invoker.
     */
    var dataCallback: BaseDataInvokeCallBack<out BaseMessageReciver>? = null

    //数据
    private val mDataList: MutableList<ArticleItem> = mutableListOf()

    // 栏目
    private var programCatalogItem: CatalogItem? = null

    //分页
    private var mPageIndex = 1
    /**
     * Sent as the page size with every request; page numbers start at 1.
     */
    private var PAGE_SIZE = 20

    //适配器
    private var mAdapterProgramme: AudioLiveColumnHomeRecommendListAdapter? =null

   //数据接口
   var dataInvoker: NewsListDataInvoker? = null

    override fun getLayoutResID(): Int {
        return R.layout.fragment_program_home_recommend_list
    }

    protected override fun initArgs() {
        super.initArgs()
        val arguments = arguments
        // Its id scopes every request; when the argument is absent, getList sends a null id.
        programCatalogItem = arguments?.getParcelable(KEY_CATALOG_ITEM)
        initDataInvoker()
    }
    protected fun initDataInvoker(){
        dataCallback = BaseNewsDataInvokeCallBack()
        // The invoker reports results through this callback, so success and fault run against the
        // fragment's current mPageIndex.
        dataInvoker = NewsListDataInvoker(dataCallback as DataInvokeCallBack<out BaseMessageReciver>?)
    }

    override fun initView() {
        loadingView = requireView().findViewById(R.id.mLoadingView)
        initStateView()
    }

    override fun initOther() {
        super.initOther()
        // Shows the loading state before the first request; the callbacks later switch it to
        // content, noContent or network.
        showStateView(TYPE_LOADING, false)
        initRecyclerView()
        initListener()
    }

    private fun initRecyclerView() {
        mAdapterProgramme = AudioLiveColumnHomeRecommendListAdapter(mDataList)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager =
            ViewUtils.generateRecyclerLinearLayoutManager(context, true)
        mAdapterProgramme?.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recyclerview))
    }

    private fun initListener() {
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(this)
        // Tapping the state view retries from page 1, except while loading is already shown, which
        // stops repeated taps from sending duplicate requests.
        loadingView.setOnClickListener { view: View? ->
            if (TYPE_LOADING != currentState) {
                showStateView(TYPE_LOADING, false)
                onRefresh()
            }
        }
        // Picks the handler in order: the constructor-supplied IChangeProgram, then the hosting
        // activity if it implements the interface; if neither exists, the tap does nothing.
        mAdapterProgramme?.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int ->
            ClickUtils.delayClickable(view)
            val structItem = mAdapterProgramme?.data?.get(i)
            if (structItem != null) {
                (iChangeProgram ?: activity as? IChangeProgram)?.changeProgramToUpdateUI(structItem)
            }
        }
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        onRefresh()
    }

    private fun onRefresh() {
        // A refresh always restarts at page 1, which tells success to clear the list instead of
        // appending.
        mPageIndex = 1
        getList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        onLoadMore()
    }

    private fun onLoadMore() {
        // The index is raised before the request, and fault lowers it again if the request fails.
        mPageIndex++
        getList()
    }

    override fun onResume() {
        super.onResume()
        // Loads here only if the page was already chosen before it resumed; isFirstLoadingData is
        // shared with choosed(), so only one of the two starts the first refresh.
        if (isAdded && hadChoosed && isFirstLoadingData) {
            onRefresh()
            isFirstLoadingData = false
        }
    }

    private var isFirstLoadingData = true
    override fun choosed() {
        super.choosed()
        if (activity != null && isFirstLoadingData) {
            onRefresh()
            isFirstLoadingData = false
        }
    }

    fun setEnableRefresh(enable: Boolean) {
        // Skips the call once the activity is gone or finishing, because requireView or
        // requireActivity would throw then.
        if (activity != null && !requireActivity().isFinishing) {
            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(enable)
        }
    }

    abstract inner class BaseDataInvokeCallBack<T> : DataInvokeCallBack<T> {
        override fun fault(data: Any?) {
            if (activity != null && !requireActivity().isFinishing) {
                // For page 1: if data is non-null and the list is empty, it shows network; if data
                // is null and the list is empty, it shows noContent; if the list already has
                // items, it closes the state view and keeps them.
                if (mPageIndex == 1) {
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    if (data != null && mAdapterProgramme?.data == null) {
                        showStateView("network", false)
                    } else if (data != null && mAdapterProgramme?.data?.size == 0) {
                        showStateView("network", false)
                    } else if (mAdapterProgramme?.data == null || mAdapterProgramme?.data?.size == 0) {
                        showStateView("noContent", false)
                    } else {
                        closeStateView()
                    }
                } else {
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    // Example: a failed load of page 3 moves the index back to 2, so the next
                    // load-more asks for page 3 again.
                    if (mPageIndex > 1) {
                        mPageIndex--
                    }
                }
            }
        }
    }

    // 新闻列表的回调
    inner class BaseNewsDataInvokeCallBack : BaseDataInvokeCallBack<ArticleListData>() {
        override fun success(data: ArticleListData?) {
            if (activity != null && !requireActivity().isFinishing) {
                if (mPageIndex == 1) {
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    // Clears the list before the new items are added, so a refresh replaces the
                    // old ones.
                    mDataList.clear()
                    mAdapterProgramme?.replaceData(mDataList)
                } else {
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                }
                val structItems: MutableList<ArticleItem?> = ArrayList()
                var more = false
                // Items are taken only when the response reports state true; otherwise an empty
                // list is appended, so a failed page 1 ends in noContent.
                if (data != null && data.state) {
                    more = data.more
                    try {
                        val articleList = data.articleList
                        if (articleList != null) {
                            structItems.addAll(articleList)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                mAdapterProgramme?.addData(structItems)

                // 加载完数据再判断
                if (mPageIndex == 1) {
                    if (mAdapterProgramme?.data == null) {
                        showStateView("noContent", false)
                    } else if (mAdapterProgramme?.data?.size == 0) {
                        showStateView("noContent", false)
                    } else {
                        closeStateView()
                    }
                }

                /**判断是够能否加载更多  */
                if (more) {
                    // Turns load-more back on and clears no-more-data, which an earlier last page
                    // may have set before this refresh.
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
                } else {
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
                }
            }
        }
    }

    fun getList() {
        // Requests page mPageIndex for the catalog's id; the result arrives later in success or
        // fault.
        dataInvoker?.getContentListWithAd(programCatalogItem?.id, mPageIndex, PAGE_SIZE, null);
    }

    companion object {
        fun newInstance(
            title: String = "",
            articleItem: ArticleItem?,
            catalogItem: CatalogItem?,
            iChangeProgram: IChangeProgram
        ): AudioLiveColumnHomeRecommendListFragment {
            // The handler goes in through the constructor, not the Bundle; only the catalog item
            // is read back in initArgs.
            val fragment = AudioLiveColumnHomeRecommendListFragment(iChangeProgram)
            val args = Bundle()
            args.putString(KEY_TITLE, title)
            args.putParcelable(KEY_DATA, articleItem)
            args.putParcelable(KEY_CATALOG_ITEM, catalogItem)
            fragment.arguments = args
            return fragment
        }

        /**
         * These keys are shared by newInstance when writing the arguments and initArgs when
         * reading them.
         */
        private const val KEY_TITLE = "title"
        private const val KEY_DATA = "data"
        private const val KEY_CATALOG_ITEM = "catalogItem"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
