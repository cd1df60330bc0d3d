/*
 * Shows search results of type 36 as a two-column grid, with paging, load-more, loading, empty and
 * error states, and exposure reporting. initView reads the keyword, sets up the views and calls
 * getData. updateKeyword starts a new search by resetting to page 1 and cancelling the pending
 * request before fetching again. getData replaces or appends the parsed "data.meta" items
 * depending on pageIndex, then rebuilds the exposure list from everything in the adapter.
 * Load-more raises pageIndex before the request, and a failed or unsuccessful later page lowers it
 * back, so the next load-more asks for the same page again.
 */
package com.fenralia.app.appfactory.activity.search

import android.os.Bundle
import android.text.Html
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaroTo.TXExposureEvnet
import com.quaroTo.TXReportManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.fragment.search.ISearch
import com.fenralia.app.appfactory.utils.parseSearchKwData
import com.fenralia.app.assembly.util.buildUrl
import com.fenralia.app.assembly.util.getLogoUrl
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.model.SearchByesitem
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class SearchTiktokFragment : HqyNavFragment(), ISearch {

    companion object {
        /**
         * Stores the keyword under "keyword", which initView reads back, falling back to "" when
         * it is missing.
         */
        fun getInstance(keyword: String): SearchTiktokFragment {
            val fragment = SearchTiktokFragment()
            val bundle = Bundle()
            bundle.putString("keyword", keyword)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var keyword: String = ""
    private lateinit var contentAdapter: ContentAdapter
    /**
     * 1-based page number: page 1 replaces the adapter data and any higher page appends to it.
     */
    private var pageIndex = 1

    private var txExposureEvnet = TXExposureEvnet()

    /**
     * A null key becomes "". Disposing the old subscription stops a response for the previous
     * keyword from arriving after the reset and being mixed into the new results.
     */
    override fun updateKeyword(key: String?) {
        this.keyword = key ?: ""
        pageIndex = 1
        showStateView(TYPE_LOADING, false)
        disposable?.dispose()
        getData()

    }

    override fun getLayoutResID(): Int {
        return R.layout.search_normal_fragment;
    }

    override fun initView() {
        keyword = arguments?.getString("keyword", "") ?: ""
        loadingView = requireView().findViewById(R.id.mLoadingView)
        showStateView(TYPE_LOADING, false)
        val params = loadingImage.layoutParams as LinearLayout.LayoutParams
        params.width = requireContext().resources.getDimensionPixelOffset(R.dimen.dimen150)
        params.height = requireContext().resources.getDimensionPixelOffset(R.dimen.dimen150)
        loadingImage.layoutParams = params
        setImgRes(R.drawable.empty_search)
        emptyText.text = "未找到关键词相关的内容\n换个关键词试试哦～"
        // Tapping the state view retries from page 1, but not while loading and not in the empty
        // state, so an empty result is not fetched again by a tap.
        loadingView.setOnClickListener {
            if (currentState != TYPE_LOADING && currentState != TYPE_NO_CONTENT) {
                pageIndex = 1
                getData()
                showStateView(TYPE_LOADING, false)
            }
        }
        // list
        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh_layout).setEnableRefresh(false)
        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(true)
        // The page is raised before the fetch, and onError or an unsuccessful response lowers it
        // again for pages beyond 1.
        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener {
            pageIndex += 1
            getData()
        }
        // Despite the variable name, this is a two-column grid.
        var linearLayoutManager = GridLayoutManager(activity, 2)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.content).layoutManager = linearLayoutManager
        contentAdapter = ContentAdapter()
        requireView().findViewById<RecyclerView>(R.id.content).adapter = contentAdapter
        // Maps the tapped SearchByesitem to an ArticleItem, converting the id and comment count to
        // Long and fixing favorCount_format to "0". It then reports the click with the keyword and
        // position and opens the item with an empty CatalogItem.
        contentAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                val item = adapter.getItem(position) as SearchByesitem
                val articleItem = ArticleItem()

                articleItem.logo = item.logo
                articleItem.commentCount = item.commentCount.toLong()
                articleItem.favorCount_format = "0"
                articleItem.type = item.type
                articleItem.title = item.title
                articleItem.logo = item.logo
                articleItem.id = item.docId.toLong()
                articleItem.catalogId = item.catalogId
                articleItem.referName = item.referName
                articleItem.Author = item.author
                articleItem.authorId = item.authorId
                articleItem.publishDate = item.publishDate

                    TXReportManager.getInstance().app_jhapp_search_res_ck(keyword, position, articleItem)
                NewsItemClickUtils.OpenItemNewsHandle(requireContext(), articleItem.type, articleItem, CatalogItem())
            }

        txExposureEvnet.initExposureEventForRecyclerView(
            requireView().findViewById(R.id.content),
            1000001
        )

        getData()
        // Unlike the loading view's listener, this retry keeps the current pageIndex.
        retryTips?.setOnClickListener {
            if (currentState != TYPE_LOADING) {
                showStateView(TYPE_LOADING, false)
                getData()
            }
        }
    }

    /**
     * Holds the request start in milliseconds. On a response it is overwritten with the elapsed
     * time, e.g. a start of 1000 and a response at 1350 leave 350.
     */
    var startTime = 0L

    fun getData() {
        startTime = System.currentTimeMillis()
        var params: HashMap<String, Any> = HashMap()
        params["keyword"] = this.keyword
        params["page"] = this.pageIndex
        params["search_type"] = 36
        txExposureEvnet.refreshRequestTime()
        // The request runs on the computation scheduler and its results are delivered on the main
        // thread, where the views are touched.
        DataInvokeUtil.getLanmeLorApi().getSearchByes(params).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                    // Kept so that updateKeyword and onDestroyView can cancel this request.
                    disposable = d
                }

                override fun onNext(it: JSONObject) {
                    // Skips all UI work once the activity is gone or finishing, since requireView
                    // and requireActivity would otherwise be called on a dead screen.
                    if (activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                        startTime = System.currentTimeMillis() - startTime

                        closeStateView()
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                        // Both indicators are stopped on every response, whatever the outcome, so
                        // neither spinner stays running.
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                        var success = it.optBoolean("state")
                        if (success) {//成功
                            val data = it?.optJSONObject("data")
                            val paging = data?.optJSONObject("paging")
                            if (paging != null) {
                                // Both fields default to 1, so a paging object without them counts
                                // as the last page. Without any paging object the no-more-data
                                // flag keeps its previous value.
                                if (paging?.optInt("lastPage", 1) == paging?.optInt("currentPage", 1)) {
                                    requireView().findViewById<XSmartRefreshLayout>(R.id.refresh_layout).setNoMoreData(true)
                                } else {
                                    requireView().findViewById<XSmartRefreshLayout>(R.id.refresh_layout).setNoMoreData(false)
                                }
                            }

                            data?.let {
                                val array = data?.optJSONArray("meta")
                                // If parsing throws, items stays this empty list. On page 1 that
                                // clears the grid and leads to the empty state below.
                                var items: List<SearchByesitem>? = ArrayList()
                                try {
                                    val type = object : TypeToken<ArrayList<SearchByesitem>>() {}.type
                                    val list = JSON.parseArray(array?.toString(), SearchByesitem::class.java)
                                    items = list
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                                items?.let {
                                    if (pageIndex == 1) {
                                        contentAdapter.setNewData(it)
                                    } else {
                                        contentAdapter.addData(it)
                                    }
                                }
                                // The empty state depends on the whole adapter, so an empty later
                                // page leaves the earlier results visible.
                                if (contentAdapter.itemCount == 0) {
                                    showStateView(TYPE_NO_CONTENT, true)
                                }
                            }
                        } else {
                            // On an unsuccessful response, the first page shows the empty state,
                            // while a later page is rolled back so it can be requested again.
                            if (pageIndex == 1) {
                                showStateView(TYPE_NO_CONTENT, true)
                            } else {
                                pageIndex -= 1
                            }
                        }
                        // Runs for unsuccessful responses too. The exposure list is rebuilt from
                        // every item in the adapter across all loaded pages, with positionInList
                        // being the adapter index, and total falls back to 0 when paging or its
                        // "total" field is missing.
                        val data = it?.optJSONObject("data")
                        val paging = data?.optJSONObject("paging")
                        val total = paging?.optInt("total", 0)
                        val dataList = ArrayList<ArticleItem>()
                        for ((index, item) in contentAdapter.data.withIndex()) {
                            val articleItem = ArticleItem()
                            articleItem.type = item.type
                            articleItem.id = item.docId.toLong()
                            articleItem.title = item.title
                            articleItem.positionInList = index
                            articleItem.publishDate = item.publishDate
                            articleItem.publishdate = item.publishDate
                            articleItem.hitCount = item.hitCount.toLong()
                            articleItem.hitCount_format = item.hitCount_format.toString()
                            articleItem.commentCount = item.commentCount.toLong()
                            articleItem.referName = item.referName
                            articleItem.authorId = item.authorId
                            articleItem.Author = item.author
                            articleItem.author = item.author
                            dataList.add(articleItem)
                        }
                        // The current visibility hint is passed along with the data, the keyword
                        // and the user info.
                        txExposureEvnet.refreshDatas(total ?: 0, Gson().toJson(dataList), keyword, UserInfo.getUserInfo(context), userVisibleHint)
                    }
                }

                // Only load-more is finished here. A failure on page 1 shows the network error
                // state, and on later pages the page is rolled back.
                override fun onError(e: Throwable) {
                    if (activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                        closeStateView()
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                        if (pageIndex == 1) {
                            showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                        } else {
                            pageIndex -= 1
                        }
                    }
                }

                override fun onComplete() {
                }
            })
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Keeps the exposure tracker's visibility in step with the fragment's own hint.
        txExposureEvnet?.setUserVisibleHint(isVisibleToUser)
    }

    override fun onDestroyView() {
        // Cancels any pending request before the view goes away, so onNext never reaches a
        // destroyed view.
        disposable?.dispose()
        super.onDestroyView()
    }

    private var disposable: Disposable? = null

    /**
     * An inner class, because binding needs the fragment's current keyword to highlight matches in
     * each title.
     */
    inner class ContentAdapter : BaseQuickAdapter<SearchByesitem, BaseViewHolder>(R.layout.search_tiktok_item) {
        override fun convert(helper: BaseViewHolder, item: SearchByesitem?) {
            var title = helper.getView<TextView>(R.id.title)
            var logo = helper.getView<ImageView>(R.id.logo)

            var iconAuthor = helper.getView<CircleImageView>(R.id.iconAuthor)
            var name = helper.getView<TextView>(R.id.name)
            var tv_support_count = helper.getView<TextView>(R.id.tv_support_count)

            item?.let {
                // The cover URL comes from getLogoUrl with the item's logo and logoImgSize, and
                // the placeholder drawable is resolved through the title view's context.
                logo?.loadX(buildUrl(2, getLogoUrl(186, 300, item.logo, item.logoImgSize)), 1, false, ContextCompat.getDrawable(title!!.context!!, com.fenralia.app.newsmodule.R.drawable.cctv7_loading_img_v), null)
                // parseSearchKwData marks the keyword in the title, and Html.fromHtml renders that
                // markup.
                title?.text = Html.fromHtml(parseSearchKwData(it.title, keyword, title.context))
                iconAuthor?.loadX(buildUrl(0, item.authorAvator), 1, false, ContextCompat.getDrawable(title!!.context!!, com.fenralia.app.newsmodule.R.drawable.new_user_logo_login), null)
                name?.text = item.author
                tv_support_count?.text = "0"        //点赞数默认 0
            }

        }

    }
}
