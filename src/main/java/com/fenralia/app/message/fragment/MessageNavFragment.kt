/*
 * Shows a paged, pull-to-refresh list of messages for one catalog, fetched from the content-list
 * API and shown through MessageAdapter. initArgs reads the catalog id, then initView wires up the
 * list and loads page 1. Refresh and load-more reset or advance the shared page counter before
 * calling getNavContentList. Each request's disposer is queued and all of them run in
 * onDestroyView, so results that arrive later are not delivered. Tapping the reply control opens
 * ReplyMessageDialog, and tapping a row opens MessageDetailActivity with the item id.
 */
package com.fenralia.app.message.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.assembly.util.jsonToArrayList
import com.fenralia.app.assembly.util.toastCenter
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.message.MessageDetailActivity
import com.fenralia.app.message.adapter.MessageAdapter
import com.fenralia.app.message.tool.ReplyMessageDialog
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.LogUtil
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.app.view.XSmartRefreshLayout
import com.dralania.model.list.PoliticsListItem
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class MessageNavFragment : HqyNavFragment(), OnRefreshLoadMoreListener {
    var catalogItem: CatalogItem? = null
    var catalogID: String? = null
    /**
     * The page number starts at 1 and is shared by onRefresh, onLoadMore and the success callback.
     * The callback reads it when the response arrives to decide whether to replace the list or
     * append to it.
     */
    var page = 1
    var pageSize = 10

    val mAdapter: MessageAdapter by lazy { MessageAdapter() }

    /**
     * Holds the dispose functions of requests. It grows by one per request and is emptied only in
     * onDestroyView.
     */
    private val pendingCancels = mutableListOf<() -> Unit>()

    override fun getLayoutResID(): Int {
        return R.layout.fragment_message_mine
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navPaddingTopMatch()
    }

    override fun initArgs() {
        super.initArgs()
        // Fresh arguments take priority and are copied into saveInstanceArguments; otherwise the
        // saved ones are used. If both are null, catalogID stays null.
        if (fragmentArguments != null) {
            saveInstanceArguments = fragmentArguments
            catalogID = saveInstanceArguments?.getString("id")
            catalogItem = saveInstanceArguments?.getParcelable("catalog")
        } else if (saveInstanceArguments != null) {
            catalogID = saveInstanceArguments?.getString("id")
            catalogItem = saveInstanceArguments?.getParcelable("catalog")
        }
    }

    fun doRefresh() {
        val layout1: XSmartRefreshLayout = requireView().findViewById(R.id.refreshLayout)
        onRefresh(layout1)
    }

    /**
     * Unlike doRefresh, which calls onRefresh directly, this goes through the layout's own
     * auto-refresh. That reports back through the listener registered in setRecycler.
     */
    fun f5() {
        val layout1: XSmartRefreshLayout = requireView().findViewById(R.id.refreshLayout)
        layout1.autoRefresh(200)
    }

    override fun initView() {
        setRecycler()
        // Concatenating with "" turns a null catalogID into the text "null" instead of failing.
        getNavContentList("" + catalogID, page, pageSize)
    }

    private fun setRecycler() {
        val layout1: XSmartRefreshLayout = requireView().findViewById(R.id.refreshLayout)
        layout1.setOnRefreshLoadMoreListener(this)


        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.appraiseTv) {
                val item = adapter.getItem(position) as PoliticsListItem

                val dialog = ReplyMessageDialog(requireContext(), item.id.toString(),
                    object : ReplyMessageDialog.RaiseListener {
                        override fun raiseCall(status: Boolean) {
                            if (status) {
                                // The tapped reply control is hidden only when submission
                                // succeeds, so the user can try again after a failure.
                                view.visibility = View.GONE
                                toastCenter(requireContext(), "提交成功")
                            } else {
                                toastCenter(requireContext(), "提交失败")
                            }
                        }
                    })
                dialog.ownerActivity = requireActivity()
                dialog.show()
            }
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as PoliticsListItem
            val intent = Intent(requireContext(), MessageDetailActivity::class.java)
            intent.putExtra("id", item.id)
            startActivity(intent)
        }
    }


    private fun getNavContentList(navId: String, pageNumber: Int, pageSize: Int) {
        // The data.meta array is parsed into PoliticsListItem objects. If data or meta is missing,
        // the string "null" is what jsonToArrayList receives.
        val request = DataInvokeUtil.getLanmeLorApi().getContentList(navId, pageNumber, pageSize, "android")
            .map {
                val obj = it.optJSONObject("data")

                jsonToArrayList(
                    obj?.optJSONArray("meta").toString(),
                    PoliticsListItem::class.java
                )
            }
            .compose(RxUtils.schedulersTransformer())
            .subscribe(
                {
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                        .finishRefresh()
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                        .finishLoadMore()
                    LogUtil.logw("AppFac", it.toString())
                    closeStateView()
                    // An empty result leaves the adapter untouched. For example, a refresh that
                    // returns [] keeps the old items on screen.
                    if (it.isNotEmpty()) {
                        if (page == 1) {
                            mAdapter.setNewData(it)
                        } else {
                            mAdapter.addData(it)
                        }
                    }
                },
                { error ->
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                        .finishRefresh()
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                        .finishLoadMore()
                    // Both indicators are stopped because the request does not record which
                    // gesture started it. The page is not rolled back, so after a failed load-more
                    // of page 3, the next load-more asks for page 4.
                    closeStateView()
                    ToastUtil.show(activity, "拉取数据失败")
                })
        pendingCancels.add(request::dispose)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        getNavContentList("" + catalogID, page, pageSize)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is advanced before the request is made. After the first load (page 1),
        // load-more fetches page 2 and appends it.
        page++
        getNavContentList("" + catalogID, page, pageSize)
    }

    override fun onDestroyView() {
        // Disposing happens before super.onDestroyView so that no late callback calls requireView,
        // which would throw once the view is gone.
        pendingCancels.forEach { it() }
        pendingCancels.clear()
        super.onDestroyView()
    }
}
