/*
 * Shows a pull-to-refresh, pageable list of followed articles, with an optional header built from
 * catalog components. initArgs reads the catalog id and item, then initView wires the recycler and
 * refresh layout and calls getData. getData loads the catalog's content list for the header and
 * also starts getArticleList, which calls getDataX to fetch the attention list with the user's
 * token when logged in. The shared page field drives both requests and is changed by the refresh
 * and load-more listeners before each call. Every subscription goes into disposables, which is
 * cleared when the view is destroyed.
 */
package com.lanmelor.fragment

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.component.ComponentListItemStyleAdaptor
import com.fenralia.app.newsmodule.fragment.searchId
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.NotifyEvent
import com.fenralia.app.reslib.enums.GlobalSwitch
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.lanmelor.adapter.AttentionAdapter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_attention_rikaze.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import retrofit2.Response

class AttentionListFragment : HqyNavFragment() {
    var catalogID: String? = null
    var catalogItem: CatalogItem? = null
    /**
     * Created on first access without synchronization, so it should only be touched from the main
     * thread.
     */
    val mAdapter : AttentionAdapter  by lazy(LazyThreadSafetyMode.NONE) { AttentionAdapter() }
    /**
     * 1-based page shared by getData and getDataX: reset to 1 on refresh, raised before load-more,
     * and lowered again by getDataX when a later page fails.
     */
    var page = 1
    var pageSize = 20
    /**
     * Built in initRecycler and used only to render the component header view for page 1.
     */
    var componentAdapter: ComponentListItemStyleAdaptor? = null
    /**
     * Holds every request subscription so onDestroyView can drop pending results before the views
     * they update are gone.
     */
    private val disposables = CompositeDisposable()
    override fun getLayoutResID(): Int {
        return R.layout.fragment_attention_rikaze
    }

    override fun initArgs() {
        super.initArgs()
        navPaddingTopMatch()
        // Fresh fragment arguments take priority and are copied into saveInstanceArguments;
        // otherwise arguments saved earlier are reused, for example after the fragment is
        // recreated.
        if (getFragmentArguments() != null) {
            saveInstanceArguments = getFragmentArguments()
            catalogID = saveInstanceArguments!!.getString("id")
            catalogItem = saveInstanceArguments!!.getParcelable("catalog")
        } else if (saveInstanceArguments != null) {
            catalogID = saveInstanceArguments!!.getString("id")
            catalogItem = saveInstanceArguments!!.getParcelable("catalog")
        }

        // Ensures a non-null catalog for the component adapter and item clicks even when none was
        // passed.
        if (catalogItem == null) {
            catalogItem = CatalogItem()
        }

    }

    override fun initView() {
        initRecycler()
        getData()
    }

    private fun initRecycler(){
        componentAdapter = ComponentListItemStyleAdaptor(requireContext(),catalogItem)
        // Pull-to-refresh restarts at page 1 and load-more advances page first; both reload only
        // the attention list, never the component header.
        refreshLayout.setOnRefreshListener { page = 1 ;getArticleList() }
        refreshLayout.setOnLoadMoreListener { page++;getArticleList() }
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        mAdapter.bindToRecyclerView(recyclerView)
        // Each row is cast to ArticleItem, so the adapter must hold only articles.
        mAdapter.setOnItemClickListener { adapter, view, i ->
            val item = adapter.getItem(i) as ArticleItem
            NewsItemClickUtils.OpenItemNewsHandle(requireContext(), item.getType(), item, catalogItem)
        }
    }

    /**
     * Requests the catalog content list for the current page, used on page 1 to build the
     * component header. It then starts the attention list request separately, so the two responses
     * may arrive in either order.
     */
    private fun getData() {
        DataInvokeUtil.getContentList(catalogID, page, pageSize, null)
            .map(object : Function<Response<*>, ArticleListData?> {
                @Throws(Exception::class)
                override fun apply(response: Response<*>): ArticleListData {
                    val articleListData = ArticleListData()
                    articleListData.readFromJson(response.body() as JSONObject)
                    return articleListData
                }
            })
            .onErrorReturn { null }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ArticleListData?> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }
                override fun onNext(t: ArticleListData) {
                    // Skips UI work when the host activity is missing, finishing or destroyed,
                    // since refreshLayout belongs to a view that may be gone.
                    if (activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                        refreshLayout.finishRefresh(true)
                        refreshLayout.finishLoadMore()
                        // The header is added only when the first page carries components; getData
                        // runs once per view creation, so one header is added each time.
                        if (page == 1) {
                            val componentItems = t.componentItems
                            if (componentItems.isNotEmpty() == true) {
                                addComponent(t.componentItems)
                            }
                        } else {
                            mAdapter.addData(t.articleList)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    if (activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                        refreshLayout.finishRefresh(false)
                        refreshLayout.finishLoadMore()
                    }
                }

                override fun onComplete() {
                }
            })

        // Started right after the content request is subscribed, without waiting for the header to
        // arrive.
        getArticleList()

    }

    /**
     * A logged-in user's access_token is passed on; otherwise an empty string, which getDataX
     * treats as no token.
     */
    fun getArticleList(){
        val userInfo = UserInfo.getUserInfo(requireContext())
        if(userInfo.isLogin){
            getDataX(userInfo.access_token)
        }else{
            getDataX("")
        }
    }

    fun getDataX(access_token:String?) {
        // param stays null when there is neither a token nor a searchId, so a logged-out user with
        // no searchId sends no extra parameters.
        var param: HashMap<String,String>? = null
        if(!TextUtils.isEmpty(access_token)){
            param = HashMap()
            param["access_token"] = access_token.toString()
        }
        // When searchId is set, only articles are requested and searchId is sent as catid_cover;
        // with a token as well, the map holds three entries.
        if( searchId != null ){
            if(param == null){ param = HashMap() }
            param["only_article"]="1"
            param["catid_cover"]= searchId!!
        }
        DataInvokeUtil.getAttentionList(page, pageSize,param)
            .map(object : Function<Response<*>, ArticleListData?> {
                @Throws(Exception::class)
                override fun apply(response: Response<*>): ArticleListData {
                    val articleListData = ArticleListData()
                    articleListData.readFromJson(response.body() as JSONObject)
                    // Copies the global display switches onto each article so rows follow app-wide
                    // visibility settings; articles with no mShowSwitch are left unchanged.
                    for (item in articleListData.articleList){
                        item.mShowSwitch?.allowShowHitCount = GlobalSwitch.allowShowHitCount
                        item.mShowSwitch?.allowShowInteractionCount = GlobalSwitch.allowShowInteractionCount
                        item.mShowSwitch?.allowShowPublishDate =  GlobalSwitch.allowShowPublishDate
                        item.mShowSwitch?.allowShowSource = GlobalSwitch.allowShowSource
                        item.mShowSwitch?.allowShowComment = GlobalSwitch.allowShowComment
                    }
                    return articleListData
                }
            })
            .subscribeOn(Schedulers.io())
            .onErrorReturn { null }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ArticleListData?> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }
                override fun onNext(t: ArticleListData) {
                    if (activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                        refreshLayout.finishRefresh(true)
                        refreshLayout.finishLoadMore()
                        // The first page replaces every row. Later pages are appended to the
                        // current rows.
                        if(page == 1){
                            mAdapter.setNewData(t.articleList)
                        }else{
                            mAdapter.addData(t.articleList)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    // Rolls page back after a failed load-more so the next attempt asks for the
                    // same page: page 3 fails, page becomes 2, and the next load-more requests 3
                    // again. Page 1 is never lowered.
                    if (page > 1) page--
                    if (activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                        refreshLayout.finishRefresh(false)
                        refreshLayout.finishLoadMore()
                    }
                }

                override fun onComplete() {
                }
            })

    }

    /**
     * Rebinds every row, header included, whenever a NotifyEvent is posted, without fetching new
     * data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotifyEvent(event: NotifyEvent) {
        // UI updates must run on MainThread
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Feeds the components into componentAdapter and uses one view from it as a list header; each
     * call adds a further header.
     */
    private fun addComponent(componentList: List<ComponentItem?>?) {
        if (componentAdapter != null) {
            componentAdapter!!.setListContentData(componentList)
        }
        // Asks for position 0 with no view to reuse and no parent, so a new view is built on every
        // call.
        val view: View? = componentAdapter?.getView(0, null, null)
        mAdapter.addHeaderView(view)
    }

    /**
     * Cancels outstanding requests before the view hierarchy is torn down, so callbacks never
     * touch released views; clear rather than dispose keeps the container usable if the view is
     * created again.
     */
    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
