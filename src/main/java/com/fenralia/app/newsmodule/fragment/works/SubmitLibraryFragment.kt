/*
 * Shows the current user's articles in a paged, pull-to-refresh list. pageNumber is shared state:
 * a refresh, a tap on emptyText or a return from the preview screen resets it to 1, and load-more
 * increments it. Each of these then calls getData, which cancels any in-flight call before posting
 * a new JSON request. The response replaces the adapter data on page 1, appends it on later pages,
 * and sets the refresh layout's finish and no-more-data states. onLoadFailed rolls pageNumber
 * back, and onDestroyView cancels the pending call.
 */
package com.fenralia.app.newsmodule.fragment.works

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

class SubmitLibraryFragment : BaseFragment(), OnRefreshLoadMoreListener {
    /**
     * This is a 1-based page index. It must be updated before getData, because the callback reads
     * it to choose between replacing and appending.
     */
    var pageNumber:Int = 1
    var pageSize:Int = 20

    val adapter: SubmitLibraryAdapter by lazy { SubmitLibraryAdapter() }

    /**
     * Keeps the in-flight request so a newer fetch or onDestroyView can cancel it.
     */
    private var articleCall: Call<BaseDataListBean<ArticleBean>>? = null

    override fun getLayoutResID(): Int = R.layout.fragment_mysubmitlibrary

    override fun initView() {
        loadingView = findViewById(R.id.mLoadingView)
        initStateView()
        emptyText?.setOnClickListener {
            pageNumber = 1
            getData()
        }
        // The loading state stays up until the first response reaches closeStateView.
        showStateView(TYPE_LOADING, false)
        requireView().findViewById<XSmartRefreshLayout>(R.id.freshLayout).setOnRefreshLoadMoreListener(this)

        requireView().findViewById<RecyclerView>(R.id.rvLayout).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvLayout).adapter = adapter
        // Opens PreviewActivity by class name with the row's articleId. Request code 100 is
        // matched in onActivityResult to trigger a reload.
        adapter.setOnItemClickListener { adapter, view, position ->
            (adapter.getItem(position) as ArticleBean).apply {
                val intent = Intent().apply {
                    setClassName(requireContext(), "com.fenralia.app.appfactory.activity.contribute.PreviewActivity")
                    putExtra("articleId", articleId)
                }
                startActivityForResult(intent, 100)
            }
        }

        getData()
    }

    private fun getData() {
        val param = JSONObject().apply {
            put("pageNumber", pageNumber)
            put("pageSize", pageSize)
            // The query is scoped to the logged-in user's userid, and status is always sent as 1.
            put("addUser", UserInfo.getUserInfo(requireContext()).userid)
            put("status", 1)
        }
        val body = RequestBody.create(MediaType.parse("application/json"), param.toString())
        // Cancelling first stops an older, slower response from landing after a newer one. The
        // cancelled call ends in onFailure, which ignores it.
        articleCall?.cancel()
        articleCall = SpiderCmsApi.getSpiderCmsApi(requireContext()).getArticleList(body)
        articleCall?.enqueue(object : retrofit2.Callback<BaseDataListBean<ArticleBean>>{
            override fun onResponse(
                call: Call<BaseDataListBean<ArticleBean>>,
                response: Response<BaseDataListBean<ArticleBean>>
            ) {
                closeStateView()
                // The refresh spinner is stopped for every HTTP response, including unsuccessful
                // ones that go on to onLoadFailed.
                requireView().findViewById<XSmartRefreshLayout>(R.id.freshLayout).finishRefresh()
                if (response.isSuccessful) {
                    response.body()?.let {
                        it.data?.let { data ->
                            if (data.isHasNextPage) {
                                requireView().findViewById<XSmartRefreshLayout>(R.id.freshLayout).finishLoadMore()
                            } else {
                                requireView().findViewById<XSmartRefreshLayout>(R.id.freshLayout).finishLoadMoreWithNoMoreData()
                            }
                            data.pageRecords?.let {records->
                                if (records.isEmpty()){
                                    // An empty later page leaves the existing rows alone. Only an
                                    // empty first page shows the no-content state.
                                    if(pageNumber==1) {
                                        showStateView(TYPE_NO_CONTENT, false)
                                    }
                                }else {
                                    if(pageNumber==1){
                                        // For example, a refresh returning 20 records replaces the
                                        // list, and page 2 returning 20 more appends them for 40
                                        // rows.
                                        adapter.setNewData(records)
                                    }else {
                                        adapter.addData(records)
                                    }
                                }
                            }
                        }
                    }
                } else {
                    onLoadFailed()
                }
            }

            override fun onFailure(call: Call<BaseDataListBean<ArticleBean>>, t: Throwable) {
                // A cancellation by a newer getData or by onDestroyView is not a failure, so
                // pageNumber is not rolled back.
                if (call.isCanceled) return
                onLoadFailed()
            }
        })
    }

    private fun onLoadFailed() {
        val freshLayout = requireView().findViewById<XSmartRefreshLayout>(R.id.freshLayout)
        freshLayout.finishRefresh()
        freshLayout.finishLoadMore()
        // Undoing the increment makes the next load-more retry the same page. If page 3 fails,
        // pageNumber returns to 2, and the next load-more requests 3 again.
        if (pageNumber > 1) {
            pageNumber--
        } else if (adapter.data.isEmpty()) {
            showStateView(TYPE_NO_CONTENT, false)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNumber = 1
        getData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The increment happens before the request, and onLoadFailed reverses it on failure.
        pageNumber++
        getData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any resultCode for request 100 reloads from page 1, so edits made in the preview show
        // up.
        if (requestCode == 100){
            pageNumber = 1
            getData()
        }
    }

    override fun onDestroyView() {
        // Cancelling the pending call sends its callback to onFailure, which returns early on
        // isCanceled and so never reaches requireView.
        articleCall?.cancel()
        articleCall = null
        super.onDestroyView()
    }
}
