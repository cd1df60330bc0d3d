/*
 * Fragment that shows paged search results for a keyword, using search_type 37. getInstance stores
 * the keyword in the arguments, and initView reads it, sets up the state view, enables load-more
 * only, and fetches page 1. updateKeyword resets to page 1 and fetches again. getData cancels any
 * pending request, then either replaces the list (page 1) or appends to it (later pages), and sets
 * the no-more-data flag from the paging block. After every response it copies the whole list into
 * ArticleItems for txExposureEvnet. keyword, pageIndex, startTime and searchDisposable are shared
 * between the setup code, the callbacks and the adapter.
 */
package com.fenralia.app.appfactory.activity.search

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaroTo.TXExposureEvnet
import com.google.gson.Gson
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
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class SearchWikiFragment : HqyNavFragment(), ISearch {
    /**
     * A null key becomes an empty string. Resetting pageIndex to 1 makes the response replace the
     * list instead of appending to it.
     */
    override fun updateKeyword(key: String?) {
        keyword = key ?: ""
        pageIndex = 1
        showStateView(TYPE_LOADING, false)
        getData()
    }

    /**
     * Set to the request start time in getData, then overwritten in onNext with the elapsed time.
     * For example, a start of 1000 and a response at 1350 leave 350.
     */
    var startTime = 0L
    private var keyword = ""

    private lateinit var contentAdapter: ContentAdapter
    /**
     * Page numbers start at 1. Load-more increments this before requesting, and a failed response
     * decrements it again.
     */
    private var pageIndex = 1
    /**
     * Holds the in-flight request. It is disposed before each new request and in onDestroyView.
     */
    private var searchDisposable: Disposable? = null
    private var txExposureEvnet: TXExposureEvnet = TXExposureEvnet()
    override fun getLayoutResID(): Int {
        return R.layout.search_normal_fragment
    }

    override fun initView() {
        val arg = arguments
        // Reads the keyword that getInstance stored, and falls back to an empty string when there
        // are no arguments.
        keyword = arg?.getString("keyword", "") ?: ""
        loadingView = requireView().findViewById(R.id.mLoadingView)
        showStateView(TYPE_LOADING, false)
        (loadingImage.layoutParams as LinearLayout.LayoutParams).also {
            // Makes the loading image a square whose sides come from the dimen150 resource.
            it.width = requireContext().resources.getDimensionPixelOffset(R.dimen.dimen150)
            it.height = requireContext().resources.getDimensionPixelOffset(R.dimen.dimen150)
            loadingImage.layoutParams = it
        }
        setImgRes(R.drawable.empty_search)
        emptyText.text = "未找到关键词相关的内容\n换个关键词试试哦～"
        loadingView.setOnClickListener {
            // A tap on the state view retries only when it is in neither the loading nor the
            // no-content state.
            if (currentState == TYPE_LOADING || currentState == TYPE_NO_CONTENT) return@setOnClickListener
            pageIndex = 1
            getData()
            showStateView(TYPE_LOADING, false)
        }
        // Pull-to-refresh is off, so more results arrive only through load-more, which requests
        // the next page.
        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh_layout).setEnableRefresh(false)
        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(true)
        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener {
            pageIndex += 1
            getData()
        }
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayout.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.content).layoutManager = layoutManager
        contentAdapter = ContentAdapter()
        requireView().findViewById<RecyclerView>(R.id.content).adapter = contentAdapter
        // Builds an ArticleItem from the tapped row with the fields the opener needs, a fixed "0"
        // favor count and an empty CatalogItem, then re-attaches exposure tracking to the list.
        contentAdapter.setOnItemClickListener { adapter, _, position ->
            val searchBykesItem = adapter.getItem(position) as SearchByesitem
            val articleItem = ArticleItem()
            articleItem.logo = searchBykesItem.logo;
            articleItem.commentCount = searchBykesItem.commentCount.toLong();
            articleItem.favorCount_format = "0";
            articleItem.type = searchBykesItem.type;
            articleItem.title = searchBykesItem.title;
            articleItem.logo = searchBykesItem.logo;
            articleItem.id = searchBykesItem.docId.toLong();
            articleItem.catalogId = searchBykesItem.catalogId

            NewsItemClickUtils.OpenItemNewsHandle(
                requireContext(),
                articleItem.getType(),
                articleItem,
                CatalogItem()
            );

            txExposureEvnet.initExposureEventForRecyclerView(
                requireView().findViewById<RecyclerView>(R.id.content),
                1000001
            );
        }

        // Initial fetch for the keyword from the arguments, at page 1.
        getData()
    }

    fun getData() {
        // Cancelling the previous request keeps a late response for an older keyword or page from
        // being applied to the list.
        searchDisposable?.dispose()
        startTime = System.currentTimeMillis()
        val map = HashMap<String, Any>()
        map["keyword"] = this.keyword
        map["page"] = this.pageIndex
        map["search_type"] = 37
        txExposureEvnet.refreshRequestTime()
        // The request is subscribed on the computation scheduler, and results arrive on the main
        // thread, where the views are updated.
        DataInvokeUtil.getLanmeLorApi().getSearchByes(map).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<JSONObject> {
                    override fun onSubscribe(d: Disposable) {
                        searchDisposable = d
                    }
                    override fun onNext(t: JSONObject) {
                        // Results are dropped once the view or the host activity is gone or finishing.
                        if (activity == null || view == null || requireActivity().isFinishing || requireActivity().isDestroyed) return
                        val dt = System.currentTimeMillis() - startTime
                        startTime = dt
                        closeStateView()
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                        // optBoolean returns false when "state" is missing, so a response without
                        // it takes the failure branch.
                        val ret = t?.optBoolean("state")
                        if (ret!!) {
                            val c = t.optJSONObject("data")
                            val paging = c?.optJSONObject("paging")
                            // lastPage and currentPage both default to 1, so missing fields count
                            // as the last page. For example, lastPage 3 with currentPage 2 keeps
                            // load-more enabled.
                            paging?.let {
                                // On the last page there is nothing more to load
                                if (it.optInt("lastPage", 1) == it.optInt("currentPage", 1)) {
                                    requireView().findViewById<XSmartRefreshLayout>(R.id.refresh_layout)
                                            .setNoMoreData(true)
                                } else requireView().findViewById<XSmartRefreshLayout>(R.id.refresh_layout)
                                        .setNoMoreData(false)
                            }
                            c?.let {
                                val arr = c.optJSONArray("meta")
                                // The parsed list is applied only when the "meta" array exists. A
                                // data block without it leaves the adapter unchanged.
                                val list = JSON.parseArray(
                                        arr?.toString(),
                                        SearchByesitem::class.java
                                )
                                if (arr != null) {
                                    // Page 1 replaces the list and later pages append to it, so a
                                    // new keyword never mixes with old rows.
                                    if (pageIndex == 1)
                                        contentAdapter.setNewData(list)
                                    else {
                                        contentAdapter.addData(list)
                                    }
                                    // Checked after the data is applied, so an empty page 1 shows
                                    // the empty-search state.
                                    if (contentAdapter.itemCount == 0) showStateView(TYPE_NO_CONTENT, true)
                                }
                            }
                        } else {
                            // On failure, page 1 shows the empty state. A later page rolls
                            // pageIndex back, so if page 3 fails the next load-more asks for page
                            // 3 again.
                            if (pageIndex == 1) showStateView(TYPE_NO_CONTENT, true) else pageIndex--
                        }
                        val dataObject=t.optJSONObject("data")
                        val paging=dataObject?.optJSONObject("paging")
                        // Total from the paging block, or 0 when it is absent. It is passed on to
                        // the exposure tracker.
                        val total=paging?.optInt("total",0);

                        val artList: ArrayList<ArticleItem> = ArrayList()
                        val len = contentAdapter.data.size
                        // Copies every row currently in the adapter, not just the new page.
                        // positionInList is the row's index in the whole list.
                        for (i in 0 until len) {
                            val bykesItem=contentAdapter.data[i]
                            val item = ArticleItem()
                            item.type = bykesItem.type
                            item.id = bykesItem.docId.toLong()
                            item.title = bykesItem.title
                            item.positionInList = i
                            item.publishDate=bykesItem.publishDate;
                            // Both spellings of the publish-date and author fields are filled with
                            // the same values.
                            item.publishdate=bykesItem.publishDate;

                            item.hitCount=bykesItem.hitCount.toLong();
                            item.hitCount_format=bykesItem.hitCount_format.toString();
                            item.commentCount=bykesItem.commentCount.toLong();

                            item.referName=bykesItem.referName;
                            item.authorId=bykesItem.authorId;
                            item.Author=bykesItem.author;
                            item.author=bykesItem.author;
                            artList.add(item)
                        }
                        // The copied list is sent as Gson JSON, together with the total, the
                        // keyword, the user and the current visibility hint.
                        txExposureEvnet.refreshDatas(
                            total ?: 0,
                            Gson().toJson(artList),
                            keyword,
                            UserInfo.getUserInfo(context),
                            userVisibleHint
                        )
                    }

                    // Uses the same lifecycle guard as onNext. Only load-more is finished here,
                    // and the page number is rolled back just as in the failure branch.
                    override fun onError(e: Throwable) {
                        if (activity == null || view == null || requireActivity().isFinishing || requireActivity().isDestroyed) return
                        closeStateView()
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                        if (pageIndex == 1) showStateView(TYPE_NO_CONTENT, true) else pageIndex--
                    }

                    override fun onComplete() {
                    }

                })
    }

    /**
     * Passes visibility changes to the exposure tracker.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (txExposureEvnet != null) txExposureEvnet!!.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * Disposing the request before the view is torn down stops its callbacks from working on views
     * that are gone.
     */
    override fun onDestroyView() {
        searchDisposable?.dispose()
        searchDisposable = null
        super.onDestroyView()
    }

    /**
     * An inner class, so that binding reads the fragment's current keyword.
     */
    internal inner class ContentAdapter :
            BaseQuickAdapter<SearchByesitem, BaseViewHolder>(R.layout.search_bk_item) {
        override fun convert(helper: BaseViewHolder, item: SearchByesitem?) {
            val title: TextView = helper.getView(R.id.tvTitle)
            val ivLogo: ImageView = helper.getView(R.id.ivLogo)
            val tvRighteousness: TextView = helper.getView(R.id.tvRighteousness)
            val tvDescription: TextView = helper.getView(R.id.tvDescription)
            val bottomContent: LinearLayout = helper.getView(R.id.bottomContent)
            item?.let {
                // Rows without a logo hide the image view entirely and do not load a placeholder.
                if (TextUtils.isEmpty(item.logo)) {
                    ivLogo.visibility = View.GONE
                } else {
                    ivLogo.visibility = View.VISIBLE

                    // Loads the logo URL built by buildUrl and getLogoUrl from the item's logo and
                    // logoImgSize, and shows the loading drawable until it arrives.
                    ivLogo.loadX(
                            buildUrl(
                            2, getLogoUrl(
                                9, 16, item.logo,
                                item.logoImgSize
                            )
                    ), 1, false,
                            ContextCompat.getDrawable(title.context, com.fenralia.app.newsmodule.R.drawable.cctv7_loading_img_v),
                            null
                    );
                }

                // The title, short title and summary all go through parseSearchKwData with the
                // current keyword and are rendered as HTML.
                title.text=Html.fromHtml(parseSearchKwData(item.title,keyword,title.context))
                tvRighteousness.text=Html.fromHtml(parseSearchKwData(item.shortTitle,keyword,title.context))
                tvDescription.text=Html.fromHtml(parseSearchKwData(item.summary,keyword,title.context))
            }
        }

    }

    companion object {
        /**
         * Stores the keyword in the arguments Bundle, which initView reads when the view is
         * created.
         */
        fun getInstance(keyword: String): SearchWikiFragment {
            val fragment = SearchWikiFragment()
            val arg = Bundle()
            arg.putString("keyword", keyword)
            fragment.arguments = arg
            return fragment
        }
    }
}
