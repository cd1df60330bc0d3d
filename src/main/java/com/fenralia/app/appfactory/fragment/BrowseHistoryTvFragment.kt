/*
 * Shows the user's browse history as a list grouped under date headers, with keyword search,
 * pull-to-refresh, paged loading, an edit mode for deleting selected rows, and clear-all. initView
 * wires the listeners and calls initData, which asks HistoryInvoker for page 1; the invoker
 * answers through this fragment's callback methods, and onSuccess turns each page into headers and
 * rows for the adapter. mParams.page and searchKeyword are shared by the refresh, load-more,
 * search and error paths, so each path sets them before calling the invoker. Deletes store their
 * target rows in list, and onDelSuccess reads that same list to decide which rows to drop.
 */
package com.fenralia.app.appfactory.fragment

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quaroTo.TXReportManager
import com.fenralia.app.model.BrowseHistoryBtnEvent
import com.fenralia.app.model.NegationPageEvent
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.BrowseHisListAdapter
import com.fenralia.app.newsmodule.adaptor.BrowseHistoryVideoAdapter
import com.fenralia.app.newsmodule.model.HistoryBean
import com.fenralia.app.newsmodule.model.HistoryBeanResult
import com.fenralia.app.newsmodule.model.HistoryListParamsBean
import com.fenralia.app.newsmodule.model.HistorySectionBean
import com.fenralia.app.newsmodule.utils.HistoryInvoker
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.view.SimpleDialog
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.fenralia.appcloud.project.gxapp.view.widget.CommonDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BrowseHistoryTvFragment : BaseFragment(), HistoryInvoker.GetHistoryListCallback,
    BrowseHisListAdapter.SelectedListener {
    /**
     * Sectioned adapter built from a row layout and a header layout; it starts empty and is filled
     * by onSuccess.
     */
    private val mAdapter by lazy {
        BrowseHistoryVideoAdapter(
            R.layout.browse_his_tv_item,
            R.layout.layout_browse_his_header,
            ArrayList()
        )
    }
    private val refreshLayout: XSmartRefreshLayout by lazy {
        findViewById(
            R.id.refreshLayout
        )
    }
    private val recyclerView: RecyclerView by lazy {
        findViewById(
            R.id.recyclerView
        )
    }
    private val keywordInput: EditText by lazy {
        findViewById(
            R.id.keywordInput
        )
    }
    private lateinit var tvClickClear: TextView
    private lateinit var tvDelete: TextView

    private lateinit var llBottomFuncation: LinearLayout

    val progressDialog by lazy {
        SimpleDialog(context)
    }

    private val invoker by lazy {
        HistoryInvoker()
    }

    /**
     * Paging state for every list request; page holds the last page requested, so load-more raises
     * it first and onError lowers it back on failure.
     */
    private val mParams = HistoryListParamsBean()
    /**
     * Null means the unfiltered list; a search sets it so load-more keeps paging the same search,
     * and initData clears it.
     */
    private var searchKeyword: String? = null
    /**
     * Headers and rows gathered across pages; a page-1 result empties it before refilling.
     */
    private val mDataList: MutableList<HistorySectionBean> = ArrayList()

    /**
     * Rows whose ids were last sent for deletion; onDelSuccess matches adapter rows against it, so
     * it has to stay unchanged until the delete callback arrives.
     */
    var list: MutableList<HistorySectionBean> = ArrayList()

    override fun getLayoutResID(): Int {
        return R.layout.fragment_browse_history_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sends one view report each time the fragment is created.
        TXReportManager.getInstance().view_history()
    }

    override fun initView() {
        // EventBus throws when a subscriber is registered twice, so registration is checked first;
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        lifecycle
        progressDialog.setCancelable(false)
        loadingView = findViewById(R.id.mLoadingView)
        // The loading state stays up until onSuccess or onError closes it.
        showStateView(TYPE_LOADING, false)
        tvClickClear = findViewById(R.id.tv_click_clear)
        tvDelete = findViewById(R.id.tv_delete)
        llBottomFuncation = findViewById(R.id.ll_bottom_funcation)
        recyclerView.adapter = mAdapter
        mAdapter.selectedListener = this
        // 下拉刷新
        refreshLayout.setOnRefreshListener {
            // Pull-to-refresh goes back to page 1 and drops any search keyword.
            initData()
        }
        // 加载更多
        refreshLayout.setOnLoadMoreListener {
            val userInfo = UserInfo.getUserInfo(context)
            // Raised before the request; onError lowers it again if the page fails, so the next
            // load-more asks for the same page.
            mParams.page++
            val keyword = searchKeyword
            if (keyword == null) {
                // Without a keyword, load-more uses the same typed request as initData.
                invoker.getHistoryListType(userInfo.userid, "", "100", mParams, this@BrowseHistoryTvFragment)
            } else {
                invoker.getHistoryList(userInfo.userid, keyword, mParams, this@BrowseHistoryTvFragment)
            }
        }
        // 一键清空
        tvClickClear.setOnClickListener {
            // On an empty list no confirmation dialog is shown.
            if (mAdapter.data.size < 1) {
                return@setOnClickListener
            }
            val userInfo = UserInfo.getUserInfo(context)
            CommonDialog.Builder().builder(context)
                .setTitle("")
                .setMsg("清空所有历史?")
                .setLeftButton(getString(R.string.quxiao))
                .setRightBotton("确认") { di: DialogInterface, wich: Int ->
                    TXReportManager.getInstance().app_jhapp_my_favhis_manage(
                        "一键清空",
                        "历史",
                        mAdapter.data.size.toString(), "成功", ""
                    )
                    progressDialog.updateText("正在删除 请稍候")
                    progressDialog.show()
                    // The progress dialog is dismissed in onClearSuccess or onClearError.
                    invoker.clearHistoryList(userInfo.userid, this@BrowseHistoryTvFragment)
                }
                .create()
                .show()
        }

        // 删除
        tvDelete.setOnClickListener {
            checkDeleteData()
        }

        // Fires on the keyboard's search action or a hardware Enter key; returning true consumes
        // the event.
        keywordInput.setOnEditorActionListener { _: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                event != null &&
                event.keyCode == KeyEvent.KEYCODE_ENTER
            ) {
                mParams.page = 1
                // Stored so load-more continues this search; an empty box stores an empty string
                // rather than null, so later pages still go through getHistoryList.
                searchKeyword = keywordInput.text.toString()
                invoker.getHistoryList(
                    UserInfo.getUserInfo(context).userid,
                    keywordInput!!.text.toString(),
                    mParams,
                    this@BrowseHistoryTvFragment
                )
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        initData()
    }

    private fun initData() {
        val userInfo = UserInfo.getUserInfo(context)
        mParams.page = 1
        searchKeyword = null
        // Page size is set only here; search and load-more reuse it.
        mParams.prePage = 20
        invoker.getHistoryListType(userInfo.userid, "", "100", mParams, this)
    }

    private fun checkDeleteData() {
        // Rebuilt from the current selection on every tap, replacing whatever an earlier delete
        // left in it.
        list.clear()
        for (item in mAdapter.data) {
            if (item.t?.isSelect == true) {
                list.add(item)
            }
        }
        if (list.size > 0) {
            // Ids are joined with commas and no trailing separator, e.g. selected ids 5 and 9 give
            // "5,9".
            val builder = StringBuilder()
            for (i in list.indices) {
                val o = list[i]
                builder.append(o!!.t.id)
                if (i < list.size - 1) {
                    builder.append(",")
                }
            }
            val toId = builder.toString()
            CommonDialog.Builder().builder(context)
                .setTitle("")
                .setMsg("确认删除" + list.size + "条浏览历史吗?")
                .setLeftButton(getString(R.string.quxiao))
                .setRightBotton("确认") { di: DialogInterface, wich: Int ->
                    TXReportManager.getInstance()
                        .app_jhapp_my_favhis_manage(
                            "删除",
                            "历史", list.size.toString(), "成功", ""
                        )
                    progressDialog.updateText("正在删除 请稍候")
                    progressDialog.show()
                    val userInfo = UserInfo.getUserInfo(context)
                    invoker.delHistoryList(userInfo.userid, toId, this@BrowseHistoryTvFragment)
                }.create().show()
        } else {
            // With nothing selected, only a toast is shown and no request is sent.
            ToastUtil.show(context, "请选择需要删除的浏览历史")
        }
    }

    // 切换编辑状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishSelf(i: BrowseHistoryBtnEvent?) {
        // A label of 0 enters edit mode; any other value leaves it.
        val label = i!!.label
        if (label == 0) {
            // A refresh would call initData, and a page-1 result clears the selection, so refresh
            // is off while editing.
            refreshLayout!!.setEnableRefresh(false)
            llBottomFuncation!!.visibility = View.VISIBLE
            llBottomFuncation!!.animation =
                AnimationUtils.loadAnimation(context, R.anim.push_bottom_in)
            showListSelectView(true)
            // Rows already selected before edit mode was entered are counted for the delete label.
            val num = mAdapter.data.filter { t -> t.t?.isSelect == true }
            if (num.isEmpty()) {
                tvDelete!!.text = String.format("删除")
            } else {
                val string = getString(R.string.delete_num)
                tvDelete!!.text = String.format(string, num.size)
            }
        } else {
            // Load-more is re-enabled on exit along with refresh.
            refreshLayout.setEnableRefresh(true)
            refreshLayout.setEnableLoadMore(true)
            llBottomFuncation!!.visibility = View.GONE
            llBottomFuncation!!.animation =
                AnimationUtils.loadAnimation(context, R.anim.push_bottom_out)
            showListSelectView(false)
        }
    }

    // 按事件中的id删除历史
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun negationDelete(data: NegationPageEvent) {
        // Wraps the event's id in a new row so the shared list and onDelSuccess treat it like a
        // user selection; unlike checkDeleteData, no confirmation or progress dialog is shown.
        val bean = HistoryBean()
        bean.id = data.id.toInt()
        val sectionBean = HistorySectionBean(bean)
        list.clear()
        list.add(sectionBean)
        val builder = StringBuilder()
        for (i in list.indices) {
            val o = list[i]
            builder.append(o!!.t.id)
            if (i < list.size - 1) {
                builder.append(",")
            }
        }
        val toId = builder.toString()
        TXReportManager.getInstance()
            .app_jhapp_my_favhis_manage("删除", "历史", list.size.toString(), "成功", "")
        invoker.delHistoryList(UserInfo.getUserInfo(context).userid, toId, this@BrowseHistoryTvFragment)
    }

    private fun showListSelectView(isEdit: Boolean) {
        // Walks mDataList rather than the adapter's data; only rows get the edit flag, headers are
        // skipped.
        for (bean in mDataList) {
            if (!bean.isHeader) {
                val historyBean = bean.t ?: continue
                historyBean.isEdit = isEdit
            }
        }
        // Rebinds every item so checkboxes appear or disappear at once.
        mAdapter.notifyItemRangeChanged(0, mAdapter.itemCount)
    }

    override fun onSuccess(data: HistoryBeanResult?) {
        var list: List<HistoryBean> = ArrayList()
        closeStateView()
        refreshLayout!!.finishRefresh()
        refreshLayout.finishLoadMore()
        // A null result or missing meta is handled as an empty page.
        list = data?.data?.meta ?: ArrayList()
        if (list.size > 0) {
            tvClickClear!!.setTextColor(Color.parseColor("#222222"))
            val page = mParams.page
            // Edit mode is read from the rows already shown, before they are replaced, so rows
            // from a new page come in with the same mode.
            var isEdit = false
            for (hotBean in mAdapter.data) {
                if (hotBean.t != null) {
                    if (hotBean.t.isEdit) {
                        isEdit = true
                        break
                    }
                }
            }
            // A first page replaces everything: delete counter back to 0, selection and
            // accumulated list cleared.
            if (page == 1) {
                val string = getString(R.string.delete_num)
                tvDelete!!.text = String.format(string, 0)
                mAdapter.getSelectData()?.clear()
                mDataList.clear()
            }
            for (bean in list) {
                val dateTitle = bean.dateTypeString
                // A header is added only for a date not yet present; since mDataList spans pages,
                // dates A, A on page 1 then A, B on page 2 give header A, three rows, header B,
                // one row.
                val isHas = hasSameDay(mDataList, dateTitle)
                if (!isHas) {
                    mDataList.add(HistorySectionBean(true, dateTitle))
                }
                bean.setEdit(isEdit)
                mDataList.add(HistorySectionBean(bean))
            }
            mAdapter.setNewData(mDataList)
        } else {
            tvClickClear!!.setTextColor(Color.parseColor("#B0B0B0"))
            // An empty later page keeps the rows already shown and only marks the end of data.
            if (mParams.page == 1) {
                showStateView(TYPE_NO_CONTENT, false)
                mAdapter.setNewData(ArrayList())
            }
            refreshLayout.setNoMoreData(true)
        }
    }

    /**
     * Scans only entries with a non-null t and compares their date strings, returning true on the
     * first match; each call is linear, so building a page is quadratic in row count.
     */
    private fun hasSameDay(list: List<HistorySectionBean>, dateTitle: String): Boolean {
        for (localSectionItem in list) {
            if (null != localSectionItem.t) {
                val tempTitle = localSectionItem.t.getDateTypeString()
                if (tempTitle == dateTitle) {
                    return true
                }
            }
        }
        return false
    }

    override fun onError() {
        closeStateView()
        // Undoes load-more's increment on later pages; a failed first page shows the network error
        // state instead.
        if (mParams.page > 1) {
            mParams.page--
        } else {
            showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
        }
        // Passing false ends the refresh and load-more animations as failed.
        refreshLayout.finishRefresh(false)
        refreshLayout.finishLoadMore(false)
    }

    override fun onDelSuccess() {
        // The rows whose ids were sent are removed here, the selected ones or the one named by
        // negationDelete.
        val num = mAdapter.data.filter { row -> row.t != null && list.any { it.t.id == row.t.id } }
        for (bean in num) {
            mAdapter!!.data.remove(bean)
        }
        // Empty date headers are pruned only when exactly one row was removed, since the range
        // 1..1 holds for a count of 1 alone.
        if (num.size in 1..1) {
            val data = mAdapter.data
            // Walking from the end keeps unvisited indices valid after removeAt; a header is empty
            // when it is last or followed by another header, e.g. deleting r2 from [H1, r1, H2,
            // r2] leaves H2 last, so it is removed.
            for (idx in data.indices.reversed()) {
                if (data[idx].isHeader && (idx == data.size - 1 || data[idx + 1].isHeader)) {
                    data.removeAt(idx)
                }
            }
        }
        if (mAdapter.data.size < 1) {
            tvClickClear!!.setTextColor(Color.parseColor("#B0B0B0"))
        }
        progressDialog.dismiss()
        // Selection is cleared and the delete label reset, since the selected rows are gone.
        mAdapter.getSelectData()?.clear()
        mAdapter.notifyDataSetChanged()
        if (mAdapter.data.size == 0) {
            showStateView(TYPE_NO_CONTENT, false)
        }
        tvDelete!!.text = String.format("删除")
    }

    /**
     * The list keeps all its rows; only the dialog is closed and a network toast shown.
     */
    override fun onDelError() {
        progressDialog.dismiss()
        ToastUtil.show(context, "网络异常，请检查网络")
    }

    override fun onClearSuccess() {
        tvClickClear!!.setTextColor(Color.parseColor("#B0B0B0"))
        mAdapter.data.clear()
        mAdapter.notifyDataSetChanged()
        // Paging restarts from page 1 for the next load.
        mParams.page = 1
        showStateView(TYPE_NO_CONTENT, false)
        mAdapter.setNewData(ArrayList())
        progressDialog.dismiss()
        refreshLayout!!.setNoMoreData(true)
        tvDelete!!.text = String.format("删除")
    }

    override fun onClearError() {
        progressDialog.dismiss()
    }


    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun haveSelected(arrayList: ArrayList<Int>) {
        // With no selection the delete button is greyed and disabled; otherwise it shows the
        // selected count through the delete_num format and is enabled in the accent colour.
        if (arrayList.size == 0) {
            tvDelete!!.text = String.format("删除")
            tvDelete!!.setTextColor(Color.parseColor("#B0B0B0"))
            tvDelete!!.isEnabled = false
        } else {
            val string = getString(R.string.delete_num)
            tvDelete!!.text = String.format(string, arrayList.size)
            tvDelete!!.setTextColor(Color.parseColor("#35C5CE"))
            tvDelete!!.isEnabled = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
