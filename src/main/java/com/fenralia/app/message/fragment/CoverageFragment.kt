/*
 * Shows a paged list of report items fetched from the interaction-list API, with pull-to-refresh,
 * load-more and an optional keyword filter. The fields id, pageNumber and keyWord form the request
 * state. initView reads id from the arguments and starts the first fetch unless a keyword was
 * already set. onRefresh and updateList reset to page 1, and onLoadMore advances the page before
 * calling getList. getList sends the request on the io scheduler and handles the reply on the main
 * thread, replacing the adapter data for page 1 and appending it for later pages.
 */
package com.fenralia.app.message.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.fenralia.app.assembly.util.jsonToArrayList
import com.fenralia.app.message.MsgReportItem
import com.fenralia.app.message.adapter.CoverageAdapter
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_coverage.*
import org.json.JSONObject

class CoverageFragment: BaseFragment(), OnRefreshLoadMoreListener {
    /**
     * Zero means no id: Bundle.getLong returns 0 when the key is absent, and getList then leaves
     * out the id parameter.
     */
    var id: Long = 0
    /**
     * One-based page to request; it is changed before each getList call and stepped back by
     * onError when a later page fails.
     */
    var pageNumber : Int =1
    /**
     * When non-null it is sent as the keyWord parameter and copied to the adapter; setting it
     * through updateList before initView runs skips the automatic first load.
     */
    var keyWord:String? =null
    /**
     * Collects every request's subscription so onDestroyView can dispose of any that are still
     * pending.
     */
    private val disposables = CompositeDisposable()
    val adapter: CoverageAdapter by lazy {
        CoverageAdapter()
    }

    override fun getLayoutResID(): Int = R.layout.fragment_coverage

    override fun initView() {
        arguments?.let {
           id = it.getLong("id")
        }
        loadingView = findViewById(R.id.mLoadingView)
        initStateView()
        showStateView(TYPE_LOADING, false)
        retryTips?.setOnClickListener {
            pageNumber=1
            getList()
        }
        refreshLayout.setOnRefreshLoadMoreListener(this)
        recyclerView.layoutManager=LinearLayoutManager(activity)
        adapter?.bindToRecyclerView(recyclerView)
        adapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as MsgReportItem
            // The clicked item becomes an ArticleItem by serializing it with Gson and parsing that
            // JSON, so fields with matching names carry over.
            NewsItemClickUtils.OpenItemNewsHandle(requireContext(),item.type,ArticleItem.parse(Gson().toJson(item)),CatalogItem())
        }
        if (keyWord==null){
            getList()
        }
    }
    fun getList(){
        val params= LinkedHashMap<String,Any>()
        if (id!=0.toLong()){
            params["id"]=id
        }
        params["pageNumber"]=pageNumber
        params["pageSize"]=10
        if (null!=keyWord){
            params["keyWord"]=keyWord!!
            adapter?.keyWord = keyWord!!
        }
        DataInvokeUtil.getLanmeLorApi().getInteractionList(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<JSONObject> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(t: JSONObject) {
                    // A reply can arrive after the host activity is gone; the views must not be
                    // touched then, so the reply is dropped.
                    if (activity==null||activity!!.isDestroyed) return
                    closeStateView()
                    refreshLayout.finishRefresh();
                    if (t.optBoolean("state")){
                        val jsonObject=t.optJSONObject("data")
                        if (jsonObject!=null){
                            val list= jsonToArrayList(jsonObject.optJSONArray("meta").toString(),
                                MsgReportItem::class.java)
                            // Example: with lastPage 3, pages 1 and 2 allow further loading, while
                            // page 3 marks the list as having no more data.
                            val lastPage = jsonObject.optJSONObject("paging").optInt("lastPage")
                            if (pageNumber<lastPage){
                                refreshLayout.finishLoadMore()
                            }else{
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                            if (pageNumber==1){
                                //添加新的数据
                                if (list.size>0){
                                    adapter?.setNewData(list)
                                }else{
                                    showStateView(TYPE_NO_CONTENT, false)
                                }
                            }
                            else{
                                //添加新的数据
                                adapter?.addData(list)
                            }
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                    // Undoes the increment from onLoadMore so the next load-more asks for the same
                    // page again; a failed first page shows the no-content state instead.
                    if (pageNumber>1){
                        pageNumber--
                    }else{
                        showStateView(TYPE_NO_CONTENT, false)
                    }
                }

            })
    }
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNumber=1
        getList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNumber++
        getList()
    }

    fun updateList(keyword: String) {
        keyWord=keyword
        pageNumber=1
        showStateView(TYPE_LOADING, false)
        getList()
    }
    override fun onDestroyView() {
        // Disposing of pending requests here stops onNext from touching views that no longer
        // exist.
        disposables.clear()
        super.onDestroyView()
    }

}
