/*
 * Shows a paged list of articles for one catalog, limited to a single publish date, opened through
 * openActivity with the catalog id, date, title and a type flag. onCreate reads those extras into
 * fields, sets up the loading state view, the pull-to-refresh layout and the adapter, then
 * requests page 1 through getList. onRefresh and onLoadMore only change pageNum before calling
 * getList again, so pageNum is the shared state that tells the response handler whether to replace
 * the list or append to it.
 */
package com.fenralia.app.newsmodule.fragment.simulcast

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.Response

class SimulcastMoreListActivity :BaseBackActivity(), OnRefreshLoadMoreListener {

    /**
     * Read from the intent in onCreate and falls back to an empty string, so it is never null by
     * the time getList dereferences it with !!.
     */
    var catalog_id: String? = null

    /**
     * One-based page index sent as "page"; 1 means the adapter's data is replaced, anything higher
     * means rows are appended.
     */
    var pageNum = 1
    /**
     * Used as both the start and the end of the publish-time filter, so each request covers just
     * this one value.
     */
    var selectDate: String? = null
    var simulcastMoreAdapter: SimulcastMoreAdapter? = null

    companion object {
        /**
         * Every value is passed as an intent extra under the same key that onCreate reads back, so
         * the keys here and there must stay in step.
         */
        fun openActivity(context: Context, type: Int, catalogId: String, selectDate: String, title: String) {
            context.startActivity(Intent(context, SimulcastMoreListActivity::class.java).apply {
                putExtra("type", type)
                putExtra("catalog_id", catalogId)
                putExtra("selectDate", selectDate)
                putExtra("title", title)
            })
        }
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_more_normal_layout
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val type = intent.getIntExtra("type", 0)
        catalog_id = intent.getStringExtra("catalog_id") ?: ""
        selectDate = intent.getStringExtra("selectDate") ?: ""
        val title = intent.getStringExtra("title") ?: ""

        // An explicit title wins; only when it is empty does type pick one of two fixed titles,
        // with 1 choosing the first and any other value (including the default 0) the second.
        if (TextUtils.isEmpty(title)) {
            if (type == 1) {
                setTitle("本期资讯")
            } else {
                setTitle("政声")
            }
        } else {
            setTitle(title)
        }

        loadingView = findViewById(R.id.mLoadingView)
        initStateView()
        showStateView("loading", false)
        // Tapping the state image retries from page 1, but only when a load is not already
        // showing, so repeated taps do not start parallel first-page requests.
        loadingImage.setOnClickListener {
            if(currentState != "loading" ){
                showStateView("loading", false)
                pageNum = 1
                getList()
            }
        }

        // The activity itself handles both pull-to-refresh and load-more through onRefresh and
        // onLoadMore.
        findViewById<XSmartRefreshLayout>(R.id.fresh).setOnRefreshLoadMoreListener(this)

        findViewById<RecyclerView>(R.id.rvlist).layoutManager =
                ViewUtils.generateRecyclerLinearLayoutManager(this, true)

        simulcastMoreAdapter = SimulcastMoreAdapter()
        findViewById<RecyclerView>(R.id.rvlist).adapter = simulcastMoreAdapter

        // Rows are cast to ArticleItem and opened with an empty CatalogItem, since this screen has
        // no catalog object of its own.
        simulcastMoreAdapter?.setOnItemClickListener { adapter, view, position ->
            var adapterItem = adapter.getItem(position)
            var articleItem = adapterItem as ArticleItem
            NewsItemClickUtils.OpenItemNewsHandle(view.context, articleItem.type, articleItem, CatalogItem())
        }

        // First page load; pageNum is still 1 here, so the response replaces the adapter data.
        getList()

    }

    /**
     * Builds the query from the current fields, fetches on the io scheduler and handles the result
     * on the main thread; which page is requested depends entirely on pageNum at call time.
     */
    private fun getList() {
        var paramsMap = HashMap<String, Any>()
        paramsMap["catalog_id"] = catalog_id!!
        paramsMap["page"] = pageNum
        paramsMap["perPage"] = 20
        paramsMap["client"] = "android"
        // With start and end both set to selectDate, the server is asked for items published
        // within that one value, oldest first by publishDate, 20 per page.
        paramsMap["publish_start_time"] = selectDate!!
        paramsMap["publish_end_time"] = selectDate!!
        paramsMap["order_field"] = "publishDate"
        paramsMap["order_direction"] = "asc"


        DataInvokeUtil.lanmeLorApi.getCMSList(paramsMap).subscribeOn(Schedulers.io()).onErrorReturn { null }.
                observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Response<JSONObject>> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(response: Response<JSONObject>) {
                        // Both refresh and load-more are finished on every response, because this
                        // handler does not know which gesture started the request.
                        closeStateView()
                        findViewById<XSmartRefreshLayout>(R.id.fresh).finishRefresh()
                        findViewById<XSmartRefreshLayout>(R.id.fresh).finishLoadMore()

                        if (response.isSuccessful) {
                            //成功连接服务器
                            if (response.body()?.optBoolean("state") == true) {
                                //数据请求正常
                                var innerDataList = ArrayList<ArticleItem>()
                                var data = response.body()?.optJSONObject("data")
                                if (data != null) {
                                    var dataJSONArray = data.optJSONArray("meta")
                                    if (dataJSONArray != null) {
                                        for (i in 0 until dataJSONArray.length()) {
                                            var optJSONObject = dataJSONArray.optJSONObject(i)
                                            // Each element of data.meta is turned back into JSON
                                            // text and parsed with fastjson into an ArticleItem.
                                            var itemBanner = JSON.parseObject("" + optJSONObject, ArticleItem::class.java)
                                            innerDataList.add(itemBanner)
                                        }
                                    }
                                }
                                // An empty first page shows the no-content state, while an empty
                                // later page is still appended and adds no rows.
                                if (pageNum == 1) {
                                    if(innerDataList.size > 0){
                                        simulcastMoreAdapter?.setNewData(innerDataList)
                                    }else{
                                        showStateView("noContent", false)
                                    }
                                } else {
                                    simulcastMoreAdapter?.addData(innerDataList)
                                }
                            }
                        }
                    }

                    // A failed request only hides the loading view and stops the refresh
                    // indicators; the list and pageNum are left as they are.
                    override fun onError(e: Throwable) {
                        closeStateView()
                        findViewById<XSmartRefreshLayout>(R.id.fresh).finishRefresh()
                        findViewById<XSmartRefreshLayout>(R.id.fresh).finishLoadMore()
                    }

                    override fun onComplete() {
                    }
                })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum = 1
        getList()
    }

    /**
     * pageNum is raised before the request, so the next call asks for, for example, page 3 after
     * pages 1 and 2 were loaded.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNum += 1
        getList()
    }

    /**
     * Sets the title bar to white and returns a dark grey text colour so the title stays readable
     * on it.
     */
    override fun getContent_show_top_color(): String {
        mTitileBar.setBackgroundColor(Color.WHITE)
        return "#333333"
    }


    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

}
