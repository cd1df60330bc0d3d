/*
 * Shows paged article search results for one keyword in a RecyclerView and reports the loaded rows
 * for exposure tracking. The keyword arrives through getInstance or updateKeyword, and getData
 * sends a request for the current pageIndex and perPage through a SearchDataInvoker that is built
 * once and answers on onSuccess or onError. onSuccess replaces the rows on page 1 and appends them
 * on later pages, sets the load-more footer from haveMore, and then converts every loaded row into
 * an ArticleItem for exposureEvent. Row taps open the article and record it in the result_content
 * fields, while the follow button and author area act on the row's spiderInfo. pageIndex is shared
 * by the refresh listeners, getData and both callbacks, so it must be set before each request.
 */
package com.fenralia.app.appfactory.fragment.search

import android.content.Intent
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quaroTo.TXExposureEvnet
import com.google.gson.Gson
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.search.SearchResultActivity
import com.fenralia.app.appfactory.adaptor.SearchResultAdapter2
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.model.SearchMsgReciver
import com.fenralia.app.newsmodule.model.SearchSpiderArticleResult
import com.fenralia.app.newsmodule.model.SpiderArticleItem
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.SearchDataInvoker
import com.fenralia.app.newsmodule.utils.spider.FollowKit
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall
import com.fenralia.app.reslib.util.ModuleReferenceConfig
import com.fenralia.app.user.model.UserInfo
import com.lanmelor.details.MediaAuthorDetailActivity
import kotlinx.android.synthetic.main.fragment_search_result.*

class SearchAriticalResultFragment :BaseFragment(),ISearch,
    DataInvokeCallBack<SearchMsgReciver>, SearchDataInvoker.SearchSpiderCallback {


    companion object {
        /**
         * The keyword is only stored here; the first request is sent from initView, so no search
         * runs before the view is built.
         */
        fun getInstance(keyWord: String): SearchAriticalResultFragment {

            val fragment = SearchAriticalResultFragment()
            fragment.keyWord = keyWord
            return fragment
        }
    }

    // Restarts the search for a new keyword at page 1 and clears the no-more-data flag so
    // load-more works again; onSuccess with pageIndex 1 then clears the old rows. The safe call
    // skips the footer reset when refreshLayout resolves to null.
    override fun updateKeyword(keyWord: String?) {
        SearchAriticalResultFragment()
        showStateView(TYPE_LOADING, false)
        this.keyWord = keyWord
        pageIndex = 1
        refreshLayout?.setNoMoreData(false)
        getData(keyWord)

    }


    private lateinit var recyclerView: RecyclerView
    private var searchDataInvoker: SearchDataInvoker? = null

    private lateinit var searchResultAdapter: SearchResultAdapter2


    // Stays false, and the three result_content fields stay null, until a row is tapped.
    var searched: Boolean =false
    var result_content_id:String?=null
    var result_content_title:String?=null
    var result_content_type:String?=null
    // The 1-based page to request. Load-more raises it before the request, and onError lowers it
    // again if that later page fails.
    private var pageIndex=1
    private val perPage=10
    private var keyWord:String?=null

    override fun getLayoutResID(): Int {

        return R.layout.fragment_search_result
    }


    // initRecycler must run before getData, because getData writes searchResultAdapter.keyWord and
    // the lateinit adapter would throw if it were not yet set.
    override fun initView() {

        loadingView=findViewById(R.id.mLoadingView)
        recyclerView=findViewById(R.id.recyclerView)
        initRecycler()
        initRefresh()
        showStateView(TYPE_LOADING, false)

        // Sizes the empty-state image to a dimen150 square and sets the picture and text that
        // TYPE_NO_CONTENT shows.
        var params= loadingImage.layoutParams as LinearLayout.LayoutParams

        params.width=requireContext().resources.getDimensionPixelOffset(R.dimen.dimen150)
        params.height=requireContext().resources.getDimensionPixelOffset(R.dimen.dimen150)
        loadingImage.layoutParams=params

        setImgRes(R.drawable.empty_search)
        emptyText.text="未找到关键词相关的内容\n换个关键词试试哦～"

        getData(keyWord)
    }


    // Holds the request start in milliseconds until onSuccess overwrites it with the elapsed time:
    // for example, a start of 10000 and a response at 10350 leave 350.
    var startTime:Long = 0

    var exposureEvent:TXExposureEvnet = TXExposureEvnet()
    // The invoker is created on the first call with the user's mobile and then reused. When key is
    // null, no request is sent. Logged-in users send spider_userid and others send null, and this
    // fragment is passed as the callback that receives onSuccess or onError.
    private fun getData(key: String?) {
        startTime = System.currentTimeMillis()
    
        var userinfo=UserInfo.getUserInfo(activity)
        if (searchDataInvoker==null){
            searchDataInvoker= SearchDataInvoker(this, UserInfo.getUserInfo(context).mobile)
        }
        key?.let {
            searchResultAdapter.keyWord = it
            exposureEvent.refreshRequestTime()
            if(userinfo.isLogin){
                searchDataInvoker?.searchArticleListNew(it,userinfo.spider_userid,this.pageIndex,this.perPage, this)
            }else
            {
                searchDataInvoker?.searchArticleListNew(it,null,this.pageIndex,this.perPage, this)
            }
        }

    }

    // Pull-to-refresh is disabled, so in practice only load-more fires. Load-more raises pageIndex
    // first, for example from 1 to 2, so getData asks for page 2 with the same keyword.
    private fun initRefresh() {
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setOnRefreshListener {
            this.pageIndex=1
            getData(keyWord)
        }
        refreshLayout.setOnLoadMoreListener {
            this.pageIndex++
            getData(keyWord)
        }
    }


    // Binds the adapter to the list and attaches exposure tracking to the same RecyclerView before
    // any data arrives.
    private fun initRecycler() {
        recyclerView.layoutManager=LinearLayoutManager(activity)
        searchResultAdapter = SearchResultAdapter2(R.layout.adaptor_item_search_result)

        searchResultAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        searchResultAdapter.bindToRecyclerView(recyclerView)
        exposureEvent.initExposureEventForRecyclerView(recyclerView,1000001)
        // Builds a minimal ArticleItem from the tapped row, with the id converted to Long, and
        // passes it with an empty CatalogItem to NewsItemClickUtils. It then records the id, title
        // and type as strings and calls searching() when the host is SearchResultActivity.
        searchResultAdapter.setOnItemClickListener { adapter, view, position ->

            val item=adapter.data[position] as SpiderArticleItem
            val articleItem = ArticleItem()
            articleItem.type=item.type
            articleItem.title=item.title
            articleItem.url=item.url
            articleItem.logo=item.logo

            articleItem.id= item.id.toLong()

            articleItem.logoImgSize=item.logoImgSize
            articleItem.referSourceID=item.referSourceId
            NewsItemClickUtils.OpenItemNewsHandle(context, item.type, articleItem, CatalogItem())

            searched =true
            result_content_id=item.id.toString()
            result_content_title=item.title
            result_content_type=item.type.toString()
            if(activity!=null && activity is SearchResultActivity) (activity  as SearchResultActivity).searching()
        }
        // For btn_focus, logged-out users are sent to the login screen with request code 123, and
        // onActivityResult only passes that result to super. Logged-in users toggle following the
        // row's spider author, and the callback redraws the whole list rather than one row. Rows
        // with a null spiderInfo are ignored.
        searchResultAdapter.setOnItemChildClickListener { adapter, view, position ->
            val userinfo = UserInfo.getUserInfo(requireContext())
            val spiderArticleItem = adapter.data.get(position) as SpiderArticleItem
            val viewId = view.id
            when(viewId){
                R.id.btn_focus->{
                    if(!userinfo.isLogin){
                        val intent = Intent()
                        if (activity != null) {
                            intent.setClassName(activity!!, ModuleReferenceConfig.LoginActivity)
                            startActivityForResult(intent,123)
                        }
                    }else{
                        if (spiderArticleItem.spiderInfo!=null){
                            var item = ArticleItem()
                            item.setId(spiderArticleItem.id.toLong())
                            item.title=spiderArticleItem.title
                            item.type=spiderArticleItem.type
                            FollowKit.followOrNot(
                                null,
                                requireContext(),
                                spiderArticleItem.spiderInfo.userId,
                                spiderArticleItem.spiderInfo.userNickName,
                                object : IAttentionCall {
                                    override fun onAttentionResult(isFollow: Boolean) {
                                        searchResultAdapter.notifyDataSetChanged()
                                    }
                                },
                                item
                            )
                        }

                    }
                }
                // Opens the author page with spiderInfo.userId as author_id; a tap on a row
                // without spiderInfo does nothing.
                R.id.author_layout->{
                    if (spiderArticleItem.spiderInfo!=null){
                        val intent = Intent(activity, MediaAuthorDetailActivity::class.java)
                        intent.putExtra("author_id", spiderArticleItem.spiderInfo.userId)
                        activity?.startActivity(intent)
                    }
                }
            }

        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    // Left empty: the article list is filled only through onSuccess, and the search-message
    // results are not used.
    override fun success(searchArticleResult: SearchMsgReciver?) {

    }

    override fun fault(data: Any?) {}

    // Releases the invoker together with the fragment.
    override fun onDestroy() {
        super.onDestroy()
        if (searchDataInvoker!=null){
            searchDataInvoker!!.destory()
        }
    }
    // Returns early once the activity is gone or finishing, so late responses touch no views.
    // Otherwise both refresh indicators are stopped even when data is null.
    override fun onSuccess(data: SearchSpiderArticleResult?) {
        if(activity==null || requireActivity().isFinishing || requireActivity().isDestroyed)
            return
        startTime = System.currentTimeMillis() - startTime

        closeStateView()
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()

        data?.let {

            // Page 1 clears the old rows first, and an empty first page shows the no-results view.
            // An empty later page only appends nothing.
            if (pageIndex == 1) {
                searchResultAdapter.data.clear()
                if (it.data.meta.isEmpty()) {

                    showStateView(TYPE_NO_CONTENT, true)
                } else {
                    searchResultAdapter.data.addAll(it.data.meta)

                }
            } else {
                searchResultAdapter.data.addAll(it.data.meta)
            }
            // haveMore decides whether the footer allows another load-more. When it is false, the
            // footer shows no-more-data until updateKeyword clears that flag.
            if (data.haveMore()) {
                refreshLayout.finishLoadMore()
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
            searchResultAdapter.notifyDataSetChanged()
        }

        // Rebuilds the exposure list from every loaded row, not just the new page, with
        // positionInList equal to the row's index; after two full pages it holds 20 items indexed
        // 0–19. Both spellings of the date and author fields are copied, and spider is set only
        // when spiderInfo exists.
        var list = ArrayList<ArticleItem>()

        searchResultAdapter.data.size.let {
            for (index in 0..it - 1) {
                val spiderArticleItem = searchResultAdapter.data.get(index) as SpiderArticleItem

                var item = ArticleItem()
                item.type=spiderArticleItem.type
                item.id=spiderArticleItem.id.toLong()
                item.title=spiderArticleItem.title
                item.positionInList=index
                item.publishDate=spiderArticleItem.publishDate
                item. publishdate=spiderArticleItem.publishdate
                item. supportCount=spiderArticleItem.supportCount.toLong()
                item. hitCount=spiderArticleItem.hitCount.toLong()
                item. hitCount_format=spiderArticleItem.hitCount_format.toString()
                item. commentCount=spiderArticleItem.commentCount.toLong()
                item. shareCount=spiderArticleItem.shareCount.toLong()
                if (spiderArticleItem.spiderInfo != null) {
                    item.spider = com.fenralia.app.model.news.Spider()
                    item.spider.userId=spiderArticleItem.spiderInfo.userId
                    item.spider.userName=spiderArticleItem.spiderInfo.userName
                }
                item.referName=spiderArticleItem.refername
                item. authorId=spiderArticleItem.authorId
                item. Author=spiderArticleItem.author
                item. author=spiderArticleItem.author
                list.add(item)
            }
        }

        // A null response or missing paging skips the exposure refresh.
        data?.data?.paging?.total?.let { total -> exposureEvent.refreshDatas(
            total,Gson().toJson(list),keyWord,UserInfo.getUserInfo(context),userVisibleHint) }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
    // Forwards visibility to exposureEvent so its tracking follows whether this fragment is shown;
    // onSuccess also passes userVisibleHint along with the data.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if(exposureEvent!=null)exposureEvent.setUserVisibleHint(isVisibleToUser)
    }
    override fun onError() {
        //刷新状态
        if(activity==null || requireActivity().isFinishing || requireActivity().isDestroyed)
            return

        // A failed first-page request shows the same no-results view as an empty search. A failed
        // later page steps pageIndex back instead. Both refresh indicators are then stopped.
        closeStateView()
        // For example, a failed page 3 leaves pageIndex at 2, so the next load-more asks for page
        // 3 again.
        if (pageIndex > 1) pageIndex-- else showStateView(TYPE_NO_CONTENT, true)
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }
}
