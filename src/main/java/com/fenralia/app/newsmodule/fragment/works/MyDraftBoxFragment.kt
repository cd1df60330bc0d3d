/*
 * Shows the signed-in user's draft articles as a paged list with pull-to-refresh, load-more and
 * deletion. initView wires the views and calls getData. getData posts the current pageNumber and
 * then either replaces the list or appends to it. Refresh, a tap on the empty view and every
 * successful delete go through freshData, which goes back to page 1. onLoadMore moves to the next
 * page, and a failed load steps back one page. The hosting screen calls showClearLayout to switch
 * the adapter into selection mode, and deleteIds reads the ids that mode collects.
 */
package com.fenralia.app.newsmodule.fragment.works

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.quanzi.model.BaseDataBean
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.fenralia.appcloud.project.gxapp.view.widget.CommonDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyDraftBoxFragment : BaseFragment(), OnRefreshLoadMoreListener {
    /**
     * Shared by every path: getData fills it, showClearLayout flips its edit mode, and deleteIds
     * reads its selectList.
     */
    val adapter by lazy { DraftBoxAdapter() }

    /**
     * The page is 1-based. getData reads it at request time, so onLoadMore must raise it before
     * calling getData.
     */
    var pageNumber = 1
    var pageSize = 20

    override fun getLayoutResID(): Int {
        return R.layout.fragment_mydraftbox
    }

    /**
     * initStateView runs before showStateView so the loading state has views to show. getData runs
     * last, so the first response finds the listeners and adapter already attached.
     */
    override fun initView() {
        loadingView = findViewById(R.id.mLoadingView)
        initStateView()
        // Tapping the empty or no-content view reloads from page 1.
        emptyText?.setOnClickListener {
            freshData()
        }
        showStateView(TYPE_LOADING, false)
        requireView().findViewById<XSmartRefreshLayout>(R.id.freshLayout).setOnRefreshLoadMoreListener(this)
        requireView().findViewById<RecyclerView>(R.id.rvLayout).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvLayout).adapter = adapter
        // The item type chooses the editing screen. Type "1" opens the image screen, and any other
        // value, null included, opens the video screen. Both screens get the draft's articleId.
        adapter.setOnItemClickListener { adapter, view, position ->
            val bean: ArticleBean = adapter.getItem(position) as ArticleBean
            val intent = Intent()
            if ("1" == bean.type) {
                intent.setClassName(requireContext(), "com.fenralia.app.appfactory.activity.contribute.ImagePickActivity")
            } else {
                intent.setClassName(requireContext(), "com.fenralia.app.appfactory.activity.contribute.VideoPickActivity")
            }
            intent.putExtra("articleId", bean.articleId)
            startActivity(intent)
        }
        // Deletion only happens after the user confirms in the dialog.
        requireView().findViewById<TextView>(R.id.clearAll).setOnClickListener {
            CommonDialog.Builder().builder(context)
                    .setTitle("")
                    .setMsg("确认清空草稿箱吗?")
                    .setLeftButton(getString(R.string.quxiao))
                    .setRightBotton("确认") { dialog, item ->
                        deleteAll()
                    }
                    .create().show()

        }
        requireView().findViewById<TextView>(R.id.clearIds).setOnClickListener {
            CommonDialog.Builder().builder(context)
                    .setTitle("")
                    .setMsg("确认删除选中草稿吗?")
                    .setLeftButton(getString(R.string.quxiao))
                    .setRightBotton("确认") { dialog, item ->
                        deleteIds()
                    }
                    .create().show()
        }
        getData()
    }

    /**
     * Sends the selected article ids as one comma-separated string. For example, selections 12 and
     * 15 build "12,15," and the trim turns it into "12,15".
     */
    private fun deleteIds() {
        val jobj = JSONObject()
        val mine = UserInfo.getUserInfo(requireContext())
        val sb = StringBuilder()
        adapter.selectList.forEach {
            sb.append(it).append(',')
        }
        // If nothing is selected, the joined string is empty and an empty id list is sent.
        jobj.put("articleIds", sb.toString().trimEnd(','))
        jobj.put("userNick", mine.nickname);
        val body = RequestBody.create(
            MediaType.parse("application/json"), jobj.toString()
        )
        SpiderCmsApi.getSpiderCmsApi(requireContext()).deleteByArticleIds(body)
            .enqueue(object : Callback<BaseDataBean<String>> {
                override fun onResponse(call: Call<BaseDataBean<String>>, response: Response<BaseDataBean<String>>) {
                    // The reply can arrive after the fragment is detached. requireContext would
                    // then throw, so the callback returns early.
                    if (!isAdded) return
                    val c = response.body()
                    // A non-2xx reply leaves the body null. That case, and a body that reports
                    // failure, both show the same error toast.
                    if (c != null && c.isSuccess())
                        // Reloads from page 1 so the deleted rows disappear from the list.
                        freshData()
                    else
                        ToastUtil.showToastCenter(requireContext(), "删除失败")
                }
                override fun onFailure(call: Call<BaseDataBean<String>>, t: Throwable) {
                    if (!isAdded) return
                    ToastUtil.showToastCenter(requireContext(), "删除失败")
                }
            })
    }

    /**
     * Clears every draft of the current user. The server is keyed by the user's id (addUser), not
     * by a list of article ids.
     */
    private fun deleteAll() {
        val jobj = JSONObject()
        val mine = UserInfo.getUserInfo(requireContext())
        jobj.put("addUser", mine.userid)
        jobj.put("userNick", mine.nickname);
        val body = RequestBody.create(
            MediaType.parse("application/json"), jobj.toString()
        )
        SpiderCmsApi.getSpiderCmsApi(requireContext()).clearDraft(body)
            .enqueue(object : Callback<BaseDataBean<String>> {
                override fun onResponse(call: Call<BaseDataBean<String>>, response: Response<BaseDataBean<String>>) {
                    if (!isAdded) return
                    val c = response.body()
                    if (c != null && c.isSuccess())
                        freshData()
                    else
                        ToastUtil.showToastCenter(requireContext(), "删除失败")
                }
                override fun onFailure(call: Call<BaseDataBean<String>>, t: Throwable) {
                    if (!isAdded) return
                    ToastUtil.showToastCenter(requireContext(), "删除失败")
                }
            })
    }

    /**
     * Requests one page of this user's articles with status 0, using whatever pageNumber holds at
     * call time.
     */
    private fun getData() {
        val jobj = JSONObject()
        jobj.put("pageNumber", pageNumber)
        jobj.put("pageSize", pageSize)
        jobj.put("addUser", UserInfo.getUserInfo(requireContext()).userid)
        jobj.put("status", 0)
        val body = RequestBody.create(
            MediaType.parse("application/json"), jobj.toString()
        )
        SpiderCmsApi.getSpiderCmsApi(requireContext()).getArticleList(body)
            .enqueue(object : Callback<BaseDataListBean<ArticleBean>> {
                override fun onResponse(call: Call<BaseDataListBean<ArticleBean>>, response: Response<BaseDataListBean<ArticleBean>>) {
                    // Returns early if the view is gone, because requireView below would throw.
                    if (view == null) return
                    closeStateView()
                    requireView().findViewById<XSmartRefreshLayout>(R.id.freshLayout).finishRefresh()
                    // Stops the load-more footer when there is no usable data. The success path
                    // sets the footer state itself below.
                    if (!response.isSuccessful || response.body()?.getData() == null) {
                        requireView().findViewById<XSmartRefreshLayout>(R.id.freshLayout).finishLoadMore()
                    }
                    if (response.isSuccessful) {
                        val bean = response.body()
                        bean?.getData()?.let { dataDTO: BaseDataListBean.DataDTO<ArticleBean> ->
                            if (dataDTO.isHasNextPage){
                                requireView().findViewById<XSmartRefreshLayout>(R.id.freshLayout).finishLoadMore()
                            }else{
                                requireView().findViewById<XSmartRefreshLayout>(R.id.freshLayout).finishLoadMoreWithNoMoreData()
                            }
                            val list = dataDTO.pageRecords
                            if (list != null) {
                                // An empty page shows the no-content state only when it is page 1.
                                // An empty later page leaves the rows already shown.
                                if (list.isEmpty()) {
                                    if (pageNumber==1)
                                        showStateView(TYPE_NO_CONTENT,false)
                                } else {
                                    // Page 1 replaces the rows, which covers refresh and reloads
                                    // after deletion. Later pages are appended.
                                    if (pageNumber == 1) adapter.setNewData(list) else adapter.addData(list)
                                }
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<BaseDataListBean<ArticleBean>>, t: Throwable) {
                    if (view == null) return
                    val freshLayout = requireView().findViewById<XSmartRefreshLayout>(R.id.freshLayout)
                    freshLayout.finishRefresh()
                    freshLayout.finishLoadMore()
                    // Rolls the page back so the next load-more asks for the same page again. For
                    // example, a failed load of page 3 resets the number to 2, and the next
                    // onLoadMore requests 3. Page 1 never drops below 1.
                    if (pageNumber > 1) pageNumber--
                    showStateView(TYPE_NO_CONTENT,false)
                }
            })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        freshData()

    }

    /**
     * The single reset point used by pull-to-refresh, the empty-view tap and both delete
     * callbacks.
     */
    private fun freshData() {
        pageNumber = 1
        getData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNumber++
        getData()
    }

    /**
     * Called by the hosting activity, so this fragment's view must already exist. It shows or
     * hides the bottom delete bar and rebinds every row so the adapter's edit mode takes effect.
     */
    fun showClearLayout(show: Boolean) {
        requireView().findViewById<ConstraintLayout>(R.id.clearLayout).visibility = if (show) View.VISIBLE else View.GONE
        adapter.isEdit = show
        adapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
