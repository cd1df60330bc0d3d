/*
 * Shows paged app search results for a keyword and reports which items were exposed. Either
 * initView or updateKeyword calls getData, which asks the search invoker for page pageIndex of
 * perPage items. The invoker answers through resultData or fault. resultData replaces the list on
 * page 1 and appends on later pages. It then sends every loaded item's id and position to the
 * exposure tracker. A keyword must be set first, through getInstance or updateKeyword, or no
 * request is sent.
 */
package com.fenralia.app.appfactory.fragment.search

import android.graphics.Color
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaroTo.TXExposureEvnet
import com.google.gson.Gson
import com.fenralia.app.appfactory.R
import com.fenralia.app.asr.SearchAppAdapter
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.model.SearchAppItem
import com.fenralia.app.newsmodule.model.SearchAppResult
import com.fenralia.app.newsmodule.model.SearchMsgReciver
import com.fenralia.app.newsmodule.utils.SearchDataInvoker
import com.fenralia.app.user.model.UserInfo
import kotlinx.android.synthetic.main.fragment_search_result.*

class SearchAppFragment : BaseFragment(), DataInvokeCallBack<SearchMsgReciver?>, SearchDataInvoker.SearchCallBack,
    ISearch {
    // Stays null until getInstance or updateKeyword sets it; while it is null, getData sends
    // nothing and the loading state stays on screen.
    private var keyWord: String? = null
    // Created on the first getData call and reused for later pages; released in onDestroy.
    private var searchDataInvoker: SearchDataInvoker? = null
    private lateinit var searchAppAdapter: SearchAppAdapter
    // One-based page number: set back to 1 for a new keyword, raised by load-more, and lowered
    // again by fault so the failed page can be asked for again.
    private var pageIndex = 1
    private val perPage = 10
    private lateinit var recyclerView : RecyclerView
    private val txExposureEvnet = TXExposureEvnet()

    override fun updateKeyword(keyWord: String?) {
        SearchHaoResultFragment()
        this.showStateView(TYPE_LOADING, false);
        this.keyWord = keyWord
        pageIndex = 1
        // Turns load-more back on in case finishLoadMoreWithNoMoreData turned it off for the
        // previous keyword.
        refreshLayout?.setNoMoreData(false)
        getData(keyWord)
    }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_search_result
    }

    override fun initView() {
        loadingView  = findViewById(R.id.mLoadingView)
        recyclerView = findViewById(R.id.recyclerView)
        initRecycler()
        initRefresh()
        this.showStateView(TYPE_LOADING, false);

        // Sets the loading image to the dimen150 size in both width and height.
        var layoutParams  = loadingImage.layoutParams as LinearLayout.LayoutParams
        layoutParams.width = requireContext().resources.getDimensionPixelOffset(R.dimen.dimen150)
        layoutParams.height = requireContext().resources.getDimensionPixelOffset(R.dimen.dimen150)
        loadingImage.layoutParams = layoutParams;

        setImgRes(R.drawable.empty_search)
        emptyText.text = "未找到关键词相关的内容\n" +
                "换个关键词试试哦～"
        getData(keyWord)
    }

    private fun initRefresh() {
        // Pull-down refresh is turned off, so paging goes through the load-more listener below.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setOnRefreshListener {
            pageIndex = 1
            getData(keyWord)
        }
        refreshLayout.setOnLoadMoreListener {
            // The page number goes up before the request is made; if it fails, fault undoes it,
            // for example 2 to 3 and back to 2.
            pageIndex = pageIndex.plus(1)
            getData(keyWord)
        }
    }

    private fun getData(key: String?) {

        if(searchDataInvoker == null)
            searchDataInvoker = SearchDataInvoker(this, UserInfo.getUserInfo(context).mobile)
        // A null key sends no request and leaves the exposure request time as it was.
        if (key != null) {
            txExposureEvnet.refreshRequestTime()
            searchDataInvoker?.searchNewsAndApp(key, pageIndex, perPage,false,true, this)
        }
    }

    private fun initRecycler() {
        recyclerView.layoutManager = LinearLayoutManager(activity)
        searchAppAdapter = SearchAppAdapter(activity!!.applicationContext, R.layout.voice_search_appitem)
        searchAppAdapter.onItemClickListenerV2 = object : SearchAppAdapter.OnItemClickListenerV2{
            // A click only records the item's id and name in the public fields below; the type is
            // left empty.
            override fun onItemClick(position: Int, item: SearchAppItem?) {
                searched = true
                result_content_id = item?.id.toString()
                result_content_title = item?.name
                result_content_type = ""
            }

        }
        txExposureEvnet.initExposureEventForRecyclerView(recyclerView, 1000001)
    }

    var result_content_id : String? = null
    var result_content_title : String? = null
    var result_content_type : String? = null
    // Set to true by the first item click; nothing in this class sets it back.
    var searched : Boolean = false

    override fun success(data: SearchMsgReciver?) {}

    override fun fault(data: Any?) {}

    override fun resultData(news: SearchMsgReciver?, app: SearchAppResult?) {
        // Ignores results that arrive after the activity is gone or finishing, so no views are
        // touched then.
        if (activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
            this.closeStateView();
            refreshLayout.finishRefresh()
            if (app != null) {
                // Page 1 replaces the data and reattaches the adapter; later pages are added to
                // the adapter's list in place, and notifyDataSetChanged redraws every row.
                if (pageIndex == 1) {
                    searchAppAdapter.setData(app.data.meta)
                    recyclerView.adapter = searchAppAdapter
                } else {
                    searchAppAdapter.data.addAll(app.data.meta)
                }
                // When haveMore is false, load-more stays off until updateKeyword turns it back
                // on.
                if (app.haveMore())
                    refreshLayout.finishLoadMore()
                else
                    refreshLayout.finishLoadMoreWithNoMoreData()
                searchAppAdapter.notifyDataSetChanged()
            } else {
                refreshLayout.finishLoadMore()
            }

            // Checked after merging, so an empty later page does not show the empty state while
            // earlier pages still have items.
            if (searchAppAdapter.data == null || searchAppAdapter.data.isEmpty()) {
                contentLayout?.setBackgroundColor(Color.parseColor("#ffffff"))
                this.showStateView(TYPE_NO_CONTENT, true);
            }

            // Covers the whole adapter list, not just the new page; after two pages of 10 this
            // gives 20 entries at positions 0 to 19.
            val dataList: MutableList<ArticleItem> = ArrayList()
            run {
                var position = 0
                val size = searchAppAdapter.data.size
                while (position < size) {
                    val item = searchAppAdapter.data[position]
                    val dataItem = ArticleItem()
                    dataItem.id = item.id
                    dataItem.positionInList = position
                    dataList.add(dataItem)
                    position++
                }
            }

            txExposureEvnet.refreshDatas(
                app?.data?.paging?.total ?: 0,
                Gson().toJson(dataList),
                keyWord, UserInfo.getUserInfo(context), userVisibleHint
            )

        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Tells the exposure tracker whether the page is visible, so it knows when items can count
        // as exposed.
        txExposureEvnet?.setUserVisibleHint(isVisibleToUser)
    }

    override fun fault() {
        if (activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
            this.closeStateView();
            // Undoes the increase made by load-more; page 1 is never lowered.
            if (pageIndex > 1)
                pageIndex = pageIndex.minus(1)
            if (searchAppAdapter.data == null || searchAppAdapter.data.isEmpty())
                this.showStateView(TYPE_NO_CONTENT, true);
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the invoker created in getData.
        searchDataInvoker?.destory()
    }
    companion object {
        /**
         * Sets the keyword before the view exists, so initView makes the first request.
         */
        fun getInstance(keyWord: String?): SearchAppFragment {
            val fragment = SearchAppFragment()
            fragment.keyWord = keyWord;
            return fragment
        }
    }
}
