/*
 * Shows paged search results for a keyword and lets a logged-in user follow or unfollow the author
 * of a result. SearchDataInvoker fetches pages and answers through onSuccess and onError.
 * SpiderAttentionInvoker sends authorization and follow requests and answers through the anonymous
 * callback built in initView. pageIndex and attentionPos are shared between the listeners and
 * those callbacks. The keyword must be set, through getInstance or updateKeyword, before data is
 * requested.
 */
package com.fenralia.app.appfactory.fragment.search

import android.content.Intent
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.adaptor.SearchResultAdapter2
import com.fenralia.app.assembly.util.GlideUtils
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.model.SearchMsgReciver
import com.fenralia.app.newsmodule.model.SearchSpiderArticleResult
import com.fenralia.app.newsmodule.model.SpiderArticleItem
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.SearchDataInvoker
import com.fenralia.app.newsmodule.utils.SpiderAttentionInvoker
import com.fenralia.app.newsmodule.utils.SpiderFactoryReceiver
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.ModuleReferenceConfig
import com.fenralia.app.user.model.UserInfo
import com.utils.ClickUtils
import com.fenralia.app.view.XSmartRefreshLayout
import com.lanmelor.details.MediaAuthorDetailActivity
import kotlinx.android.synthetic.main.fragment_search_result.*

class SearchResultFragment2 : BaseFragment() , DataInvokeCallBack<SearchMsgReciver>,
    SearchDataInvoker.SearchSpiderCallback {
    // Created in initRecycler. It must exist before getData runs, because getData writes its
    // keyWord.
    private lateinit var searchResultAdapter: SearchResultAdapter2
    // One-based page number. Refresh and updateKeyword reset it to 1, load-more raises it before
    // requesting, and onError lowers it again after a failed load-more.
    private var pageIndex = 1
    // Adapter position of the row whose follow request is in flight, or -1 when none is recorded.
    private var attentionPos = -1
    private val perPage = 10
    private var keyWord: String? = null

    private lateinit var searchDataInvoker: SearchDataInvoker

    private lateinit var invoker: SpiderAttentionInvoker
    override fun getLayoutResID(): Int {
        return R.layout.fragment_search_result
    }


    companion object {
        /**
         * The keyword is stored before the fragment is attached, so the first getData in initView
         * can use it.
         */
        fun getInstance(keyWord: String): SearchResultFragment2 {
            val fragment = SearchResultFragment2()
            fragment.keyWord = keyWord
            return fragment
        }
    }


    private lateinit var recyclerView: RecyclerView
    override fun initView() {
        loadingView = findViewById(R.id.mLoadingView)
        recyclerView = findViewById(R.id.recyclerView)

        searchDataInvoker = SearchDataInvoker(this, UserInfo.getUserInfo(context).mobile)
        invoker = SpiderAttentionInvoker(object :
            DataInvokeCallBack<SpiderFactoryReceiver> {
            override fun success(data: SpiderFactoryReceiver) {
                // Skips updates once the hosting activity is gone or finishing, since the state
                // view and the toast need a live activity.
                if (activity != null && (!requireActivity().isFinishing && !requireActivity().isDestroyed)) {
                    closeStateView()
                    if (data.state) {
                        // A successful answer with no recorded row, such as the spiderAuth reply,
                        // changes nothing in the list.
                        if (attentionPos == -1) return
                        changeAttentionStatus()
                    } else {
                        ToastUtil.show(activity, "" + data.message)
                    }
                    // The recorded row is used once, so a later answer (an authorization) toggles
                    // nothing.
                    attentionPos = -1
                }
            }

            override fun fault(data: Any) {
                closeStateView()
                attentionPos = -1
            }

        })
        // The order matters. Invokers exist before getAccessToken uses invoker, and initRecycler
        // runs before getData, which touches the adapter.
        getAccessToken()
        initRecycler()
        initRefresh()
        getData(keyWord)
    }

    // Flips the follow flag on every row whose author userId matches the recorded row, so one
    // author shown in several results stays consistent. For example, if rows 1 and 4 share userId
    // 7 and row 4 was tapped, both flip.
    private fun changeAttentionStatus() {
        val item = searchResultAdapter.getData()[attentionPos]
        for (item1 in searchResultAdapter.getData()) {
            if (item1.spiderInfo != null && item1.spiderInfo.userId
                == item.spiderInfo.userId
            ) {
                item1.spiderInfo.attention = !item1.spiderInfo.attention
            }
        }
        searchResultAdapter.notifyDataSetChanged()
    }


    // A null keyword sends no request. A logged-in user's spider_userid is sent with the query,
    // and anonymous searches send null.
    private fun getData(keyWord: String?) {
        val userInfo = UserInfo.getUserInfo(activity)

        keyWord?.let {
            searchResultAdapter.keyWord = it
            if (userInfo.isLogin()) {
                searchDataInvoker.searchArticleListNew(
                    keyWord,
                    userInfo.spider_userid,
                    pageIndex,
                    perPage,
                    this
                )
            } else {
                searchDataInvoker.searchArticleListNew(keyWord, null, pageIndex, perPage, this)
            }
        }

    }

    private fun initRefresh() {

        (refreshLayout as XSmartRefreshLayout).setEnableRefresh(false)
        (refreshLayout as XSmartRefreshLayout)
            .setOnRefreshListener {
                pageIndex = 1
                getData(keyWord)
            }
        (refreshLayout as XSmartRefreshLayout).setOnLoadMoreListener {
            // The page is raised before the request. onError undoes it so the same page is asked
            // for again.
            pageIndex++
            getData(keyWord)
        }
    }

    // A new keyword restarts at page 1. onSuccess then replaces the list rather than appending to
    // it.
    fun updateKeyword(keyWord: String?) {
        this.keyWord = keyWord

        pageIndex = 1
        getData(keyWord)
    }

    private fun initRecycler() {
        recyclerView.layoutManager = LinearLayoutManager(activity)
        searchResultAdapter = SearchResultAdapter2(R.layout.adaptor_search_result2)
        searchResultAdapter.openLoadAnimation(1)
        searchResultAdapter.bindToRecyclerView(recyclerView)


        // The empty view loads the server-configured no-content image, with the local no_content
        // drawable passed as the fallback drawable.
        val emptyView = LayoutInflater.from(activity).inflate(R.layout.empty_new, null)
        val imageView = emptyView.findViewById<ImageView>(R.id.imageView)
        GlideUtils.loadUrl(
            AppFactoryGlobalConfig.getAppServerConfigInfo(activity).noContent,
            imageView,
            null,
            resources.getDrawable(R.drawable.no_content)
        )
        searchResultAdapter.setEmptyView(emptyView)


        searchResultAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                ClickUtils.delayClickable(view)
                var itemData: SpiderArticleItem
                // Rows are assumed to be SpiderArticleItem. The cast throws for any other type.
                var articleItem =
                    adapter!!.data[position] as SpiderArticleItem
                itemData = articleItem
                // Only type, title, url, logo and id are copied into the ArticleItem handed to
                // NewsItemClickUtils. An empty CatalogItem is passed alongside.
                var item = ArticleItem()
                item.type = itemData.type
                item.title = itemData.title
                item.url = itemData.url
                item.logo = itemData.logo
                item.id = itemData.id.toLong()
                NewsItemClickUtils.OpenItemNewsHandle(
                    context,
                    itemData.type,
                    item,
                    CatalogItem()
                )


            }
        searchResultAdapter.setOnItemChildClickListener { adapter, view, position ->
            val userInfo: UserInfo = UserInfo.getUserInfo(requireContext());
            val newsItem = adapter!!.data[position] as SpiderArticleItem
            when (view!!.id) {

                R.id.btn_focus -> {
                    // Anonymous users are sent to the login screen with request code 123. The
                    // answer comes back through onActivityResult.
                    if (!userInfo.isLogin()) {
                        var intent = Intent()
                        val activity = activity
                        if (activity != null) {
                            intent.setClassName(
                                activity,
                                ModuleReferenceConfig.LoginActivity
                            )
                            startActivityForResult(intent, 123)
                        }
                    } else {
                        // The position is recorded before the request so the invoker callback
                        // knows which author to toggle.
                        attentionPos = position
                        newsItem.spiderInfo?.let {
                            showStateView(
                                TYPE_LOADING,
                                false
                            )
                            // The row's current follow state picks the request: a followed author
                            // gets unAttention and an unfollowed one gets attention.
                            val isAttention = it.attention
                            if (isAttention) {
                                invoker.unAttention(
                                    userInfo.access_token,
                                    newsItem.spiderInfo.userId
                                )
                            } else {
                                invoker.attention(
                                    userInfo.access_token,
                                    newsItem.spiderInfo.userId
                                )
                            }
                        }
                    }
                }
                R.id.author_layout -> {
                    //打开媒体号
                    newsItem.spiderInfo?.let { item->
                        val pageIntent =
                            Intent(activity, MediaAuthorDetailActivity::class.java)
                        // The author's userId is passed under the "author_id" key.
                        pageIntent.putExtra("author_id", item.userId)
                        activity?.startActivity(pageIntent)
                    }

                }
            }
        }
    }

    // Any result, whatever its request or result code, re-runs authorization when the user is now
    // logged in.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        getAccessToken()
    }

    // Does nothing for anonymous users. Otherwise the reply arrives in the invoker callback with
    // attentionPos at -1.
    private fun getAccessToken() {
        if (UserInfo.isLogin(activity)) {
            val userInfo = UserInfo.getUserInfo(activity)
            invoker.spiderAuth(userInfo.token, userInfo.userid)
        }
    }


    // Search results arrive through onSuccess, and this callback is left empty.
    override fun success(data: SearchMsgReciver?) {

    }

    override fun onSuccess(data: SearchSpiderArticleResult?) {
        // Drops results that arrive after the activity is finishing or destroyed.
        if (activity == null || (requireActivity().isFinishing || requireActivity().isDestroyed)) {
            return
        }
        (refreshLayout as XSmartRefreshLayout).finishRefresh()
        (refreshLayout as XSmartRefreshLayout).finishLoadMore()
        data?.let {
            // Page 1 replaces the data and later pages append to it. A replaced list no longer
            // holds the recorded follow row, so that row is dropped.
            if (pageIndex == 1) {
                attentionPos = -1
                searchResultAdapter.getData().clear()
                searchResultAdapter.data.addAll(it.data.meta)
            } else {
                searchResultAdapter.data.addAll(it.data.meta)
            }
            // Reaching the server's last page marks load-more as exhausted. With lastPage 3, the
            // answer for page 3 stops further loading.
            if (pageIndex == it.getData().getPaging().getLastPage()) {
                (refreshLayout as XSmartRefreshLayout)
                    .finishLoadMoreWithNoMoreData()
            } else {
                (refreshLayout as XSmartRefreshLayout).finishLoadMore()
            }
            // The whole list is rebound because rows were cleared or appended directly on the data
            // list.
            searchResultAdapter.notifyDataSetChanged()
        }
    }

    // On error the spinners stop and a failed load-more's page is stepped back, so the next
    // load-more asks for it again. The list is left unchanged.
    override fun onError() {
        (refreshLayout as XSmartRefreshLayout).finishRefresh()
        (refreshLayout as XSmartRefreshLayout).finishLoadMore()
        if (pageIndex > 1) pageIndex--
    }

    override fun fault(data: Any?) {

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
