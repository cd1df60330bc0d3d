/*
 * Shows paged e-book search results for one keyword and reports clicks and exposures. initView
 * sets up the state view, the load-more layout and the adapter, then getData requests a page. Its
 * observer replaces the list for page 1 and appends for later pages. pageIndex is shared: callers
 * set it before getData, and the observer lowers it again when a later page fails.
 */
package com.fenralia.app.appfactory.activity.search

import android.os.Bundle
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.quaroTo.TXExposureEvnet
import com.quaroTo.TXReportManager
import com.google.gson.Gson
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.fragment.search.ISearch
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.model.SearchByesitem
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import org.json.JSONObject

class SearchEBookFragment : HqyNavFragment(), ISearch {

    companion object {
        /**
         * The keyword goes into the arguments bundle under "keyword", where initView reads it
         * back; the framework keeps arguments when it recreates the fragment.
         */
        fun getInstance(keyword: String): SearchEBookFragment {
            return SearchEBookFragment().apply {
                val bundle = Bundle()
                bundle.putString("keyword", keyword)
                arguments = bundle
            }
        }
    }

    override fun getLayoutResID(): Int {
        return R.layout.search_ebook_fragment
    }

    //搜索列表adapter
    var ebookAdapter: SearchEBookAdapter? = null
    /**
     * One-based page sent with each request; a value of 1 makes the observer replace the list
     * instead of appending to it.
     */
    private var pageIndex = 1
    /**
     * Holds the request start time while a request runs; onNext overwrites it with the elapsed
     * milliseconds, so after a response it is a duration.
     */
    var startTime: Long = 0
    private var keyword = ""
    /**
     * Collects in-flight request subscriptions so they can all be disposed at once.
     */
    private val searchDisposables = CompositeDisposable()

    /**
     * A null key becomes an empty keyword and paging restarts at 1. Before initView the adapter is
     * null, so no request is made, and initView then reloads keyword from the arguments.
     */
    override fun updateKeyword(key: String?) {
        keyword = key ?: ""
        pageIndex = 1
        showStateView(TYPE_LOADING, false)
        ebookAdapter?.let {
            it?.updataKeyWord(keyword)
            // Disposing the older requests first stops a late response for the previous keyword
            // from landing in the new list.
            searchDisposables.clear()
            getData()
        }
    }

    override fun initView() {
        keyword = arguments?.getString("keyword", "") ?: ""
        initStateView()
        loadingView = requireView().findViewById(R.id.mLoadingView)
        showStateView(TYPE_LOADING, false);
        val lp: LinearLayout.LayoutParams = loadingImage.layoutParams as LinearLayout.LayoutParams
        lp.width = requireContext().resources.getDimensionPixelOffset(R.dimen.dimen150)
        lp.height = requireContext().resources.getDimensionPixelOffset(R.dimen.dimen150)
        loadingImage.layoutParams = lp
        setImgRes(R.drawable.empty_search)
        emptyText.text = "未找到关键词相关的内容\n换个关键词试试哦～"
        // Tapping the state view retries from page 1, but not while loading or after an empty
        // result.
        loadingView.setOnClickListener {
            if (currentState != TYPE_LOADING && currentState != TYPE_NO_CONTENT) {
                pageIndex = 1
                getData()
                showStateView(TYPE_LOADING, false)
            }
        }
        // Pull-to-refresh is off; each load-more asks getData for the next page.
        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh_layout).setEnableRefresh(false)
        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(true)
        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener {
            pageIndex++
            getData()
        }
        //列表
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.content).layoutManager = layoutManager
        ebookAdapter = SearchEBookAdapter(requireActivity())
        ebookAdapter?.updataKeyWord(keyword)
        requireView().findViewById<RecyclerView>(R.id.content).adapter = ebookAdapter
        // Copies the tapped result into an ArticleItem for the click report and the item opener;
        // its id comes from referSourceId, while the exposure list built in onNext uses docId.
        ebookAdapter?.setItemClickListener { position, _, adapter ->
            val searchByesitem = adapter!!.getItem(position) as SearchByesitem

            val subArticleItem = ArticleItem()
            subArticleItem.logo = searchByesitem.logo
            subArticleItem.commentCount = searchByesitem.commentCount.toLong()

            subArticleItem.favorCount_format = "0"

            subArticleItem.type = searchByesitem.type
            subArticleItem.title = searchByesitem.title
            subArticleItem.logo = searchByesitem.logo

            subArticleItem.id = searchByesitem.referSourceId.toLong()
            subArticleItem.catalogId = searchByesitem.catalogId
            subArticleItem.referName = searchByesitem.referName
            subArticleItem.Author = searchByesitem.author
            subArticleItem.authorId = searchByesitem.authorId

            subArticleItem.publishDate = searchByesitem.publishDate
            TXReportManager.getInstance().app_jhapp_search_res_ck(keyword, position, subArticleItem)

            val catalogItem = CatalogItem()
            NewsItemClickUtils.OpenItemNewsHandle(requireContext(), subArticleItem.type, subArticleItem, catalogItem)
        }
        txExposureEvnet.initExposureEventForRecyclerView(requireView().findViewById<RecyclerView>(R.id.content),1000001)
        getData()
        // This retry keeps the current pageIndex, which is still 1 after a failed first page.
        retryTips?.setOnClickListener {
            if (currentState != TYPE_LOADING) {
                showStateView(TYPE_LOADING, false)
                getData()
            }
        }
    }

    /**
     * Requests pageIndex for keyword on the computation scheduler and observes on the main thread,
     * so the observer can touch views directly.
     */
    fun getData() {
        startTime = System.currentTimeMillis()
        val hashMap = java.util.HashMap<String, Any>()
        hashMap["keyword"] = keyword
        hashMap["page"] = pageIndex
        hashMap["search_type"] = 34
        txExposureEvnet.refreshRequestTime()
        DataInvokeUtil.getLanmeLorApi()
            .getSearchByes(hashMap)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                    searchDisposables.add(d)
                }

                override fun onNext(t: JSONObject) {
                    // Checking activity for null first keeps requireActivity from throwing;
                    // responses that arrive after the activity is finishing or destroyed are
                    // dropped.
                    if (activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                        startTime = System.currentTimeMillis() - startTime
                        closeStateView()

                        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                        val state = t.optBoolean("state")
                        if (state) {
                            val data = t.optJSONObject("data")
                            val paging = data?.optJSONObject("paging")
                            if (paging != null) {
                                // Missing fields default to 1. lastPage 5 with currentPage 5, or
                                // neither field present, turns off load-more; lastPage 5 with
                                // currentPage 2 keeps it on.
                                val lastPage = paging.optInt("lastPage", 1)
                                val currentPage = paging.optInt("currentPage", 1)
                                if (lastPage == currentPage) {
                                    requireView().findViewById<XSmartRefreshLayout>(R.id.refresh_layout).setNoMoreData(true)
                                } else {
                                    requireView().findViewById<XSmartRefreshLayout>(R.id.refresh_layout).setNoMoreData(false)
                                }
                            }
                            if (data != null) {
                                val meta = data.optJSONArray("meta")
                                val subscriptionItems = JSON.parseArray(meta?.toString(), SearchByesitem::class.java)
                                if (meta != null) {
                                    if (pageIndex == 1) {
                                        ebookAdapter?.data?.clear()
                                        ebookAdapter?.data?.addAll(subscriptionItems)
                                    } else {
                                        ebookAdapter?.data?.addAll(subscriptionItems)
                                    }
                                    // An empty list after the merge, such as page 1 with an empty
                                    // meta array, shows the no-content state.
                                    if (ebookAdapter?.itemCount == 0) {
                                        showStateView(TYPE_NO_CONTENT, true)
                                    }
                                }
                                ebookAdapter?.notifyDataSetChanged()
                            }
                        } else {
                            // A false state on a later page rolls pageIndex back: a failure at
                            // page 3 leaves it at 2, so the next load-more asks for page 3 again.
                            if (pageIndex == 1) {
                                showStateView(TYPE_NO_CONTENT, true)
                            } else {
                                pageIndex--
                            }
                        }

                        // Runs for both true and false state. Exposure data is rebuilt from the
                        // whole adapter list, not just the new page, with each item's index as
                        // positionInList; total falls back to 0 when there is no paging.
                        val data = t.optJSONObject("data")
                        val paging = data?.optJSONObject("paging")
                        val total = paging?.optInt("total", 0) ?: 0
                        val articleItemArrayList: ArrayList<ArticleItem> = ArrayList<ArticleItem>()
                        for (i in 0 until ebookAdapter?.data!!.size) {
                            val searchSubscriptionItem = ebookAdapter?.data!![i]
                            val articleItem: ArticleItem = ArticleItem()
                            articleItem.setType(searchSubscriptionItem.type)
                            articleItem.setId(searchSubscriptionItem.docId.toLong())
                            articleItem.setTitle(searchSubscriptionItem.title)
                            articleItem.positionInList = i
                            articleItem.publishDate = searchSubscriptionItem.publishDate
                            articleItem.setPublishdate(searchSubscriptionItem.publishDate)

                            articleItem.setHitCount(searchSubscriptionItem.hitCount.toLong())
                            articleItem.setHitCount_format("${searchSubscriptionItem.hitCount_format}")

                            articleItem.setCommentCount(searchSubscriptionItem.commentCount.toLong())

                            articleItem.setReferName(searchSubscriptionItem.referName)

                            articleItem.setAuthorId(searchSubscriptionItem.authorId)
                            articleItem.Author = searchSubscriptionItem.author

                            articleItem.author = searchSubscriptionItem.author
                            articleItemArrayList.add(articleItem)
                        }
                        txExposureEvnet.refreshDatas(total!!,Gson().toJson(articleItemArrayList),keyword, UserInfo.getUserInfo(context),getUserVisibleHint())
                    }
                }

                // Only load-more is finished here. Page 1 shows the network error state, and a
                // later page is rolled back as in the false-state case.
                override fun onError(e: Throwable) {
                    if (activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                        closeStateView()
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                        if (pageIndex == 1) {
                            showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                        } else {
                            pageIndex--
                        }
                    }
                }

                override fun onComplete() {}
            })
    }
    private var txExposureEvnet=TXExposureEvnet()
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        txExposureEvnet?.setUserVisibleHint(isVisibleToUser)
    }
    override fun onDestroyView() {
        // Disposing before the view is torn down keeps onNext and onError from calling requireView
        // on a view that no longer exists.
        searchDisposables.clear()
        super.onDestroyView()
    }
}
