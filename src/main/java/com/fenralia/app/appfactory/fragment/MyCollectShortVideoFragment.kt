/*
 * Lists the logged-in user's collected short videos and lets the user select entries for deletion.
 * initView wires the views and the adapter, registers this fragment as the adapter's selection
 * listener, and calls getCollectionData both at start and on pull-to-refresh. getCollectionData
 * fetches one page from the collection API and parses it into CollectionListMode; on page 1 it
 * rebuilds mDataList, and on later pages it appends to it before handing it to the adapter. The
 * adapter reports selection changes through haveSelected, which updates the delete button.
 */
package com.fenralia.app.appfactory.fragment

import android.graphics.Color
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quaroTo.TXReportManager
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.BrowseHisListAdapter
import com.fenralia.app.newsmodule.adaptor.MyCollectShortAdapter
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.newsmodule.model.CollectSectionBean
import com.fenralia.app.newsmodule.model.HistoryListParamsBean
import com.fenralia.app.newsmodule.model.HistorySectionBean
import com.fenralia.app.newsmodule.model.collection.CollectionListMode
import com.fenralia.app.newsmodule.model.collection.CollectionMeta
import com.fenralia.app.newsmodule.utils.HistoryInvoker
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.reslib.view.SimpleDialog
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.app.view.XSmartRefreshLayout

class MyCollectShortVideoFragment : BaseFragment(), BrowseHisListAdapter.SelectedListener {
    private val mAdapter by lazy {
        MyCollectShortAdapter(R.layout.browse_his_short_item,
                R.layout.layout_browse_his_header,
                ArrayList<CollectSectionBean>()
        )
    }
    private val refreshLayout by lazy { findViewById<XSmartRefreshLayout>(com.fenralia.app.newsmodule.R.id.refreshLayout) }
    private val recyclerView by lazy { findViewById<RecyclerView>(com.fenralia.app.newsmodule.R.id.recyclerView) }
    private val keywordInput by lazy { findViewById<EditText>(com.fenralia.app.newsmodule.R.id.keywordInput) }
    /**
     * These three views are assigned in initView, and both getCollectionData and haveSelected read
     * them, so neither may run before initView.
     */
    private lateinit var tvClickClear: TextView
    private lateinit var tvDelete: TextView
    private lateinit var llBottomFuncation: LinearLayout

    val progressDialog: SimpleDialog by lazy {
        // Built lazily from the fragment's context; initView makes it non-cancelable.
        SimpleDialog(context)
    }
    private val invoker: HistoryInvoker by lazy { HistoryInvoker() }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_browse_history_grid
    }

    private val mParams = HistoryListParamsBean()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TXReportManager.getInstance().view_history()
    }

    private val mDataList = mutableListOf<CollectSectionBean>()
    var list: List<HistorySectionBean> = ArrayList()
    override fun initView() {
        lifecycle
        progressDialog.setCancelable(false)
        // Assigned before the first showStateView call, which puts the screen in its loading state
        // while the first request is in flight.
        loadingView = findViewById(com.fenralia.app.newsmodule.R.id.mLoadingView)
        showStateView(TYPE_LOADING, false)
        tvClickClear = findViewById(R.id.tv_click_clear)
        tvDelete = findViewById(R.id.tv_delete)
        llBottomFuncation = findViewById(R.id.ll_bottom_funcation)
        recyclerView.adapter = mAdapter
        mAdapter.selectedListener = this
        // Pull-to-refresh repeats the request with whatever the current page value is.
        refreshLayout.setOnRefreshListener { initData() }
        initData()
    }

    private fun initData() {
        getCollectionData()
    }
    private val perPage = 20
    /**
     * Pages are 1-based; page 1 means a fresh list, and each request asks for up to perPage (20)
     * items.
     */
    private var page = 1

    protected fun getCollectionData() {
        val userInfo = UserInfo.getUserInfo(activity)
        // A logged-out user gets no request at all and goes straight to the else branch.
        if (userInfo.isLogin()) {
            val map = HashMap<String, String>()
            map["page"] = page.toString() + ""
            map["perPage"] = perPage.toString() + ""
            map["no_source"] = "17"
            map["type"] = "36"
            // The millisecond timestamp makes each request's parameter map different.
            map["mcloud_appfacapi_random"] = System.currentTimeMillis().toString() + ""
            DataInvokeUtil.getLanmeLorApi().getCollectionList(userInfo.userid, map)
                    .compose(TransUtils.fastJSonTransform(CollectionListMode::class.java))
                    .compose(RxUtils.schedulersTransformer())
                    .subscribe({ mode: CollectionListMode? ->
                        closeStateView()
                        // Both stop calls run on success and on failure, so neither the refresh
                        // indicator nor the load-more indicator is left spinning.
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                        var data: List<CollectionMeta>? = mode?.data?.meta
                        // A null mode, data or meta all become an empty list, so such a reply
                        // takes the empty branch instead of throwing.
                        if (null == data) data = ArrayList<CollectionMeta>()
                        if (data.size > 0) {
                            tvClickClear.setTextColor(Color.parseColor("#222222"))
                            // A first page resets the delete label to a count of 0 and clears both
                            // the selection and mDataList; later pages append to the existing
                            // items.
                            if (page == 1) {
                                val format = String.format(getString(R.string.delete_num), 0)
                                tvDelete.setText(format)
                                mAdapter.getSelectData().clear()
                                mDataList.clear()
                            }
                            for (d in data) mDataList.add(CollectSectionBean(d))

                            mAdapter.setNewData(mDataList)
                        } else {
                            tvClickClear.setTextColor(Color.parseColor("#B0B0B0"))
                            // An empty first page shows the no-content state and clears the
                            // adapter, while an empty later page keeps the shown items; in both
                            // cases setNoMoreData(true) stops further load-more.
                            if (page == 1) {
                                showStateView(TYPE_NO_CONTENT, false)
                                mAdapter.setNewData(ArrayList<CollectSectionBean>())
                            }
                            refreshLayout.setNoMoreData(true)
                        }
                    }, { _: Throwable ->
                        closeStateView()
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                    })
        } else {
            // The logged-out case is handled the same way as an empty first page.
            tvClickClear.setTextColor(Color.parseColor("#B0B0B0"))
            if (page == 1) {
                showStateView(TYPE_NO_CONTENT, false)
                mAdapter.setNewData(ArrayList<CollectSectionBean>())
            }
            refreshLayout.setNoMoreData(true)
        }
    }

    /**
     * Returns true at the first bean whose t.dateTypeString equals dateTitle; a bean with null t
     * yields null, which matches only a null dateTitle, and an empty list gives false.
     */
    private fun hasSameDay(list: List<HistorySectionBean>, dateTitle: String?): Boolean {
        for (bean in list) {
            if (bean.t?.dateTypeString == dateTitle) return true
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * An empty selection greys out and disables the button with a plain label; otherwise the count
     * is formatted into delete_num (3 selected gives that string with 3), and the button turns
     * teal and is enabled.
     */
    override fun haveSelected(arrayList: java.util.ArrayList<Int>) {
        if (arrayList.size == 0) {
            tvDelete.text = String.format("删除")
            tvDelete.setTextColor(Color.parseColor("#B0B0B0"))
            tvDelete.setEnabled(false)
        } else {
            val format = String.format(getString(R.string.delete_num), arrayList.size)
            tvDelete.text = format
            tvDelete.setTextColor(Color.parseColor("#35C5CE"))
            tvDelete.setEnabled(true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
