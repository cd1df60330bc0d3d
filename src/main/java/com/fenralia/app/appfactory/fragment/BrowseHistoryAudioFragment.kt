/*
 * Shows the user's browse history as a paged list grouped under day headers, with keyword search,
 * multi-select delete and clear-all. initView wires the refresh, load-more, search and button
 * listeners, then calls initData. Each request to HistoryInvoker passes this fragment as its
 * callback, and the results arrive in onSuccess/onError, onDelSuccess/onDelError and
 * onClearSuccess/onClearError. mParams.page and mKeyword are shared paging state. The `list` field
 * holds the rows whose ids were last sent for deletion, and onDelSuccess removes exactly those
 * rows locally. EventBus events can also reset the screen or delete a single id.
 */
package com.fenralia.app.appfactory.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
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
import com.fenralia.app.newsmodule.adaptor.BrowseHistoryAudioAdapter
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

class BrowseHistoryAudioFragment : BaseFragment(), HistoryInvoker.GetHistoryListCallback, BrowseHisListAdapter.SelectedListener {
    /**
     * Starts empty with separate item and header layouts; onSuccess fills it through setNewData
     * with mDataList.
     */
    private val mAdapter: BrowseHistoryAudioAdapter by lazy {
        BrowseHistoryAudioAdapter(
            R.layout.fragment_browse_his_audio_item,
            R.layout.layout_browse_his_header,
            mutableListOf()
        )
    }

    private val refreshLayout: XSmartRefreshLayout by lazy { findViewById<XSmartRefreshLayout>(R.id.refreshLayout) }
    private val recyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    private val keywordInput: EditText by lazy { findViewById<EditText>(R.id.keywordInput) }
    val progressDialog: SimpleDialog by lazy { SimpleDialog(context) }
    private val invoker: HistoryInvoker by lazy { HistoryInvoker() }
    /**
     * Holds page and prePage; initData resets them to page 1 with 20 per page, and load-more and
     * errors move page up and down.
     */
    private val mParams = HistoryListParamsBean()
    /**
     * When empty, load-more uses the typed request with "11" and an empty keyword; otherwise it
     * continues the keyword search.
     */
    private var mKeyword = ""
    private lateinit var tvClickClear: TextView
    private lateinit var llBottomFuncation: LinearLayout
    private lateinit var tvDelete: TextView

    /**
     * Accumulates header and item rows across pages and is cleared only when page 1 arrives.
     */
    private val mDataList = ArrayList<HistorySectionBean>()

    override fun getLayoutResID(): Int = R.layout.fragment_browse_history_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TXReportManager.getInstance().view_history()
    }

    override fun initView() {
        // The guard avoids registering twice, which EventBus rejects, if initView runs again on
        // the same instance.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        this.lifecycle
        progressDialog.setCancelable(false)
        loadingView = findViewById(R.id.mLoadingView)
        showStateView(TYPE_LOADING, false)
        tvClickClear = findViewById(R.id.tv_click_clear)
        tvDelete = findViewById(R.id.tv_delete)
        llBottomFuncation = findViewById(R.id.ll_bottom_funcation)

        recyclerView.adapter = mAdapter
        mAdapter.selectedListener = this
        refreshLayout.setOnRefreshListener { initData() }
        refreshLayout.setOnLoadMoreListener {
            val userInfo = UserInfo.getUserInfo(context)
            // The page is raised before the request; onError lowers it again so a failed load-more
            // retries the same page next time.
            mParams.page++
            if (mKeyword.isEmpty()) {
                invoker.getHistoryListType(userInfo.userid, "", "11", mParams, this)
            } else {
                invoker.getHistoryList(userInfo.userid, mKeyword, mParams, this)
            }
        }

        tvClickClear.setOnClickListener {
            // The size includes header rows, so the dialog only opens when at least one row is
            // shown.
            if (mAdapter.data.size < 1) {
                return@setOnClickListener
            }
            val userInfo = UserInfo.getUserInfo(context)
            CommonDialog.Builder().builder(context).setTitle("")
                .setMsg("清空所有历史?")
                .setLeftButton(getString(R.string.quxiao)).setRightBotton("确认") { _, _ ->
                    TXReportManager.getInstance().app_jhapp_my_favhis_manage(
                        "一键清空", "历史",
                        mAdapter.data.size.toString(), "成功", ""
                    )
                    progressDialog.updateText("正在删除 请稍候")
                    progressDialog.show()
                    invoker.clearHistoryList(userInfo.userid, this@BrowseHistoryAudioFragment)
                }.create().show()
        }
        tvDelete.setOnClickListener {
            checkDeleteData()
        }
        keywordInput.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                // A search restarts at page 1 and stores the keyword so later load-more pages keep
                // the same filter.
                mParams.page = 1
                mKeyword = keywordInput.text.toString()
                invoker.getHistoryList(
                    UserInfo.getUserInfo(context).userid,
                    keywordInput.text.toString(),
                    mParams,
                    this
                )
                // Returning true consumes the search or enter action; any other action returns
                // false and keeps the default handling.
                return@setOnEditorActionListener true
            }
            false
        }
        initData()
    }

    /**
     * Pull-to-refresh also runs this, so refreshing drops any active keyword and reloads page 1 of
     * the unfiltered list.
     */
    private fun initData() {
        val userInfo = UserInfo.getUserInfo(context)
        mParams.page = 1
        mKeyword = ""
        mParams.prePage = 20
        invoker.getHistoryListType(userInfo.userid, "", "11", mParams, this)
    }

    /**
     * Shared between checkDeleteData, negationDelete and onDelSuccess: it is refilled before every
     * delete request and matched by id afterwards.
     */
    var list: MutableList<HistorySectionBean> = mutableListOf()

    /**
     * 检查选中条目，删除数据
     */
    private fun checkDeleteData() {
        list.clear()
        // Header rows have no t, so the elvis default keeps them out of the selection.
        list.addAll(mAdapter.data.filter { it.t?.isSelect ?: false }.toMutableList())
        if (list.size > 0) {
            // Ids are comma-joined with no trailing comma, e.g. selected ids 3, 7 and 9 become
            // "3,7,9".
            var ids = ""
            list.forEachIndexed { index, hisbean ->

                ids += hisbean.t.id
                if (index < list!!.size - 1) {
                    ids += ","
                }
            }
            CommonDialog.Builder().builder(context).setTitle("")
                .setMsg("确认删除" + list!!.size + "条浏览历史吗?")
                .setLeftButton(getString(R.string.quxiao)).setRightBotton("确认") { _, _ ->
                    TXReportManager.getInstance().app_jhapp_my_favhis_manage(
                        "删除", "历史",
                        list.size.toString(), "成功", ""
                    )
                    progressDialog.updateText("正在删除 请稍候")
                    progressDialog.show()
                    val userInfo = UserInfo.getUserInfo(context)
                    invoker.delHistoryList(userInfo.userid, ids, this)
                }.create().show()
        } else {
            // With nothing selected, only a toast is shown and no request is made.
            ToastUtil.show(context, "请选择需要删除的浏览历史")
        }
    }

    /**
     * Empties the screen locally through onClearSuccess without any server call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishSelf(i: BrowseHistoryBtnEvent?) {
        onClearSuccess()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun negationDelete(data: NegationPageEvent) {
        // The list is cleared first, so only this id is sent.
        list.clear()
        // Wrapping the id in a section row lets onDelSuccess match it against adapter rows exactly
        // as for a manual selection.
        list.add(HistorySectionBean(HistoryBean().apply { id = data.id.toInt() }))
        var ids = ""
        list!!.forEachIndexed { index, hisbean ->

            ids += hisbean.t.id
            if (index < list!!.size - 1) {
                ids += ","
            }
        }
        // Unlike checkDeleteData, no confirmation or progress dialog is shown, and the report is
        // sent before the request is made.
        TXReportManager.getInstance().app_jhapp_my_favhis_manage(
            "删除", "历史",
            list.size.toString(), "成功", ""
        )
        invoker.delHistoryList(UserInfo.getUserInfo(context).userid, ids, this)
    }

    /**
     * Only item rows carry the edit flag; headers are skipped.
     */
    private fun showListSelectView(isEdit: Boolean) {
        for (mSection in mDataList) {
            if (!mSection.isHeader) {
                mSection.t?.isEdit = isEdit
            }
        }
        // Covers every row so each one rebinds with its new edit flag.
        mAdapter.notifyItemRangeChanged(0, mAdapter.itemCount)
    }

    override fun onSuccess(data: HistoryBeanResult?) {
        closeStateView()
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        // A missing meta list is treated as an empty page.
        var result = data?.data?.meta

        if (null == result) {
            result = ArrayList()
        }

        if (result.size > 0) {
            tvClickClear.setTextColor(Color.parseColor("#222222"))
            // 是否处于编辑状态
            var isEdit = mAdapter.data.any { it.t?.isEdit ?: false }
            // Page 1 replaces everything: the delete label resets to a count of 0, the adapter's
            // selection is cleared, and mDataList starts over.
            if (mParams.page == 1) {
                val btnText = String.format(
                    getString(R.string.delete_num),
                    0
                )
                tvDelete.setText(btnText)
                mAdapter.getSelectData()?.clear()
                this.mDataList.clear()
            }
            for (hbi in result) {
                // A header is added only when no item row already has that date string, including
                // rows from earlier pages. For example, items dated A, A, B give header A, item,
                // item, header B, item, and a next page starting with B adds no second B header.
                if (!mDataList.hasSameDay(hbi.getDateTypeString())) {
                    mDataList.add(HistorySectionBean(true, hbi.getDateTypeString()))
                }
                hbi.isEdit = isEdit
                mDataList.add(HistorySectionBean(hbi))
            }
            mAdapter.setNewData(mDataList)
        } else {
            // An empty page greys the clear button; only on page 1 does it show the empty state,
            // and on any page it stops further load-more.
            tvClickClear.setTextColor(Color.parseColor("#B0B0B0"))
            if (mParams.page == 1) {
                showStateView(TYPE_NO_CONTENT, false)
                mAdapter.setNewData(ArrayList())
            }
            refreshLayout.setNoMoreData(true)
        }
    }

    /**
     * Header rows have a null t, so only item rows can match.
     */
    private fun MutableList<HistorySectionBean>.hasSameDay(date: String): Boolean {
        return any {
                    it.t?.dateTypeString == date
        }
    }

    override fun onError() {
        closeStateView()
        refreshLayout.finishRefresh(false)
        refreshLayout.finishLoadMore(false)
        // A failed later page rolls back the increment from load-more; a failed first page shows
        // the network-error state instead.
        if (mParams.page > 1) {
            mParams.page--
        } else {
            showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
        }
    }


    override fun onDelSuccess() {
        // After the server confirms deletion, the rows whose ids were sent are removed locally
        // rather than reloaded.
        var removeList = mAdapter.data.filter { row -> row.t != null && list.any { it.t.id == row.t.id } }.toMutableList()
        removeList.forEach {
            mAdapter.data.remove(it)
        }
        if (removeList.size > 0) {
            val rows = mAdapter.data
            // The loop walks backwards so removeAt does not shift indices still to be visited. A
            // header goes when it is last or followed by another header, meaning its day is empty.
            // For example, deleting b from [H1, a, H2, b] drops the trailing H2, and deleting a
            // drops H1.
            for (i in rows.indices.reversed()) {
                if (rows[i].isHeader && (i == rows.size - 1 || rows[i + 1].isHeader)) {
                    rows.removeAt(i)
                }
            }
        }
        if (mAdapter.data.isEmpty()) {
            tvClickClear.setTextColor(Color.parseColor("#B0B0B0"))
        }
        progressDialog.dismiss()
        // The selection no longer points at existing rows, so it is emptied and the delete label
        // reset.
        mAdapter.getSelectData()?.clear()
        mAdapter.notifyDataSetChanged()
        if (mAdapter.data.size == 0) {
            showStateView(TYPE_NO_CONTENT, false)
        }
        tvDelete.setText(String.format("删除"))
    }

    override fun onDelError() {
        progressDialog.dismiss()
        ToastUtil.show(context, "网络异常，请检查网络")
    }

    /**
     * Also serves the BrowseHistoryBtnEvent path; it resets paging and blocks load-more until the
     * next refresh or search.
     */
    override fun onClearSuccess() {
        progressDialog.dismiss()
        tvClickClear.setTextColor(Color.parseColor("#B0B0B0"))
        mAdapter.data.clear()
        mAdapter.notifyDataSetChanged()
        mParams.page = 1
        showStateView(TYPE_NO_CONTENT, false)
        mAdapter.setNewData(ArrayList<HistorySectionBean>())
        refreshLayout.setNoMoreData(true)
        tvDelete.setText(String.format("删除"))
    }

    /**
     * Only the dialog closes; the list stays as it was.
     */
    override fun onClearError() = progressDialog.dismiss()

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * The adapter reports the selected positions here; an empty list greys and disables the delete
     * button, otherwise the label shows the count.
     */
    override fun haveSelected(arrayList: ArrayList<Int>) {
        if (arrayList.size == 0) {
            tvDelete.setText(String.format("删除"))
            tvDelete.setTextColor(Color.parseColor("#B0B0B0"))
            tvDelete.isEnabled = false
        } else {
            tvDelete.setText(
                String.format(
                    getString(R.string.delete_num),
                    arrayList.size
                )
            )
            tvDelete.setTextColor(Color.parseColor("#35C5CE"))
            tvDelete.isEnabled = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
