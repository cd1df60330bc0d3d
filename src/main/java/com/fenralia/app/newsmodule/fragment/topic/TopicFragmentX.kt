/*
 * Shows a paged list of articles for one catalog, with pull-to-refresh and load-more, using an
 * item layout chosen from the catalog's style. initArgs reads the catalog id and CatalogItem,
 * initView builds the adapter and requests page 1, and onRefresh and onLoadMore change page before
 * calling getNavContentList again. That method parses the JSON into ArticleListData and then
 * either replaces or appends the adapter data, depending on the page field at the moment the
 * response arrives. Pending requests are held in a CompositeDisposable that is cleared when the
 * view is destroyed.
 */
package com.fenralia.app.newsmodule.fragment.topic

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.topic.TopicAdapter
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.LogUtil
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject

class TopicFragmentX : HqyNavFragment(),OnRefreshLoadMoreListener{
    /**
     * The page number starts at 1. onRefresh resets it and onLoadMore increments it, in both cases
     * before the request is sent.
     */
    var page:Int=1
    var pageSize:Int=10
    var catalogID:String? = null
    var catalogItem:CatalogItem? = null
    var mAdapter: TopicAdapter? = null
    /**
     * Holds every in-flight request so that onDestroyView can dispose of them together.
     */
    private val pendingRequests = CompositeDisposable()

    override fun getLayoutResID(): Int =R.layout.fragment_topic_new
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navPaddingTopMatch(this)
    }
    override fun initView() {
        setRecycler()
        // The first load uses page 1 and pageSize 10.
        getNavContentList(""+catalogID,page,pageSize)
    }

    private fun setRecycler(){
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(this)
        requireView().findViewById<RecyclerView>(R.id.recycler_topic).layoutManager = LinearLayoutManager(activity)
        // Item layout follows the catalog's list style
        val catalogStyle = catalogItem?.catalogStyle
        // Styles 3, 4 and 5 pick their own layout. Any other value, including a null catalogItem
        // or style, falls back to style 3.
        if(catalogStyle!= null && catalogStyle == 3){
            mAdapter = TopicAdapter(R.layout.item_topic_style3)
        }else if (catalogStyle!= null && catalogStyle == 4){
            mAdapter = TopicAdapter(R.layout.item_topic_style4)
        }else if (catalogStyle!= null && catalogStyle == 5){
            mAdapter = TopicAdapter(R.layout.item_topic_style5)
        }else{
            mAdapter = TopicAdapter(R.layout.item_topic_style3)
        }

        // Binding the adapter to the RecyclerView attaches it as that view's adapter.
        mAdapter?.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recycler_topic))

        //点击
        mAdapter?.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position)
            // The cast relies on the adapter being filled only with articleList entries.
            val articleItem = item as ArticleItem
            NewsItemClickUtils.OpenItemNewsHandle(activity,articleItem.type,articleItem,CatalogItem())
        }
    }

    override fun initArgs() {
        super.initArgs()

        // Fresh fragmentArguments take priority and are copied into saveInstanceArguments so the
        // values survive. Otherwise the saved copy is read, and if both are null, catalogID and
        // catalogItem stay null.
        if(fragmentArguments != null){
            saveInstanceArguments = fragmentArguments
            catalogID = saveInstanceArguments?.getString("id")
            catalogItem = saveInstanceArguments?.getParcelable<CatalogItem>("catalog")
        }else if(saveInstanceArguments != null){
            catalogID = saveInstanceArguments?.getString("id")
            catalogItem = saveInstanceArguments?.getParcelable<CatalogItem>("catalog")
        }

    }

    /**
     * Uses the page field, not pageNumber, to decide between replace and append. A response for
     * page 1 replaces the rows, and any later page adds to them.
     */
    fun getNavContentList(navId:String,pageNumber:Int,pageSize:Int){
        pendingRequests.add(DataInvokeUtil.getLanmeLorApi().getContentList(navId, pageNumber, pageSize, "android")
            .map<ArticleListData> { json: JSONObject ->
                val data = ArticleListData()
                // Parsing happens in map, upstream of RxUtils.schedulersTransformer.
                data.readFromJson(json)
                data
            }
            .compose<ArticleListData>(RxUtils.schedulersTransformer<ArticleListData>())
            .subscribe({ articleListData: ArticleListData ->
                LogUtil.logw("AppFac", articleListData.toString())
                // The state view is closed and both refresh and load-more are finished in the
                // success path and the error path alike, so whichever gesture started the request
                // stops animating.
                closeStateView()
                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                // A false state shows a failure toast and leaves the adapter unchanged.
                if (articleListData.state) {
                    val datas = articleListData.articleList
                    val componentItems = articleListData.componentItems

                    // An empty list leaves the adapter untouched on both refresh and load-more.
                    if (datas.isNotEmpty()) {
                        if (page == 1) {
                            mAdapter?.setNewData(datas)
                        } else {
                            mAdapter?.addData(datas)
                        }
                    }
                } else {
                    ToastUtil.show(activity,"拉取数据失败")
                }
            }) { throwable: Throwable? ->
                LogUtil.logw("AppFac", throwable.toString())
                closeStateView()
                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                // Rolls back a failed load-more. If page 3 fails while page is still 3, page goes
                // back to 2 so the next load-more asks for 3 again. If a refresh has already reset
                // page to 1, it is left alone, and a failure on page 1 is never rolled back.
                if (pageNumber > 1 && page == pageNumber) page = pageNumber - 1
                ToastUtil.show(activity,"拉取数据失败")
            })
    }

    /**
     * Resetting to 1 makes the response replace the list instead of appending to it.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        this.page = 1
        getNavContentList(""+catalogID,page,pageSize)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page advances before the request, and the error handler undoes it if the request
        // fails.
        this.page ++
        getNavContentList(""+catalogID,page,pageSize)
    }

    override fun onDestroyView() {
        // Disposing of the pending requests stops their callbacks, which call requireView(), from
        // running once the view is gone.
        pendingRequests.clear()
        super.onDestroyView()
    }

}
