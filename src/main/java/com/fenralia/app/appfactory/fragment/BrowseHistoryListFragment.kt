/*
 * Shows the user's browse history as a list grouped by date, with paging, keyword search,
 * multi-select delete and clear-all. Each request goes through HistoryInvoker, which answers
 * through the GetHistoryListCallback methods here. onSuccess turns the returned HistoryBean rows
 * into a header section per dateTypeString followed by item sections, then hands mDataList to the
 * adapter. mParams holds the page state shared by refresh, load-more and search. The field list
 * holds the rows of the pending delete, so onDelSuccess can remove exactly those ids once the
 * request succeeds.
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

/**
 * 浏览历史列表
 */
class BrowseHistoryListFragment : BaseFragment(), HistoryInvoker.GetHistoryListCallback,
        BrowseHisListAdapter.SelectedListener {

    /**
     * Bound in initView; reading these before it runs throws UninitializedPropertyAccessException.
     */
    private lateinit var tvClickClear: TextView
    private lateinit var tvDelete: TextView
    private lateinit var llBottomFuncation: LinearLayout


    /**
     * The adapter is built with three row layouts and an empty list; onSuccess later hands it
     * mDataList.
     */
    private val mAdapter by lazy {
        BrowseHisListAdapter(
                R.layout.layout_browse_his_title,
                R.layout.layout_browse_his_title_only_title,
                R.layout.layout_browse_his_header,
                ArrayList()
        )
    }
    /**
     * These views are looked up on first access, so the fragment's view must already exist.
     */
    private val refreshLayout by lazy { findViewById<XSmartRefreshLayout>(R.id.refreshLayout) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    private val keywordInput by lazy { findViewById<EditText>(R.id.keywordInput) }
    /**
     * setCancelable(false) in initView keeps back presses from dismissing it while a delete or
     * clear request runs; the delete and clear callbacks dismiss it.
     */
    val progressDialog by lazy {
        SimpleDialog(context)
    }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_browse_history_list
    }
    private val invoker: HistoryInvoker by lazy { HistoryInvoker() }
    /**
     * Shared paging state with a 1-based page; initData sets prePage to 20. Refresh, load-more and
     * search all reuse this one object.
     */
    private val mParams: HistoryListParamsBean = HistoryListParamsBean()
    /**
     * Non-empty means the list shows a keyword search, so load-more pages through getHistoryList
     * instead of the typed listing.
     */
    private var searchKeyword = ""
    //总数据
    private val mDataList: MutableList<HistorySectionBean> = mutableListOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TXReportManager.getInstance().view_history()
    }

    override fun initView() {
        // The guard keeps a repeated initView from registering twice, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        lifecycle
        progressDialog.setCancelable(false)
        loadingView =  findViewById(R.id.mLoadingView)
        // The loading state stays until the first onSuccess or onError calls closeStateView.
        showStateView(TYPE_LOADING, false)
        tvClickClear = findViewById<TextView>(R.id.tv_click_clear)
        tvDelete = findViewById<TextView>(R.id.tv_delete)
        llBottomFuncation = findViewById<LinearLayout>(R.id.ll_bottom_funcation)
        recyclerView.adapter = mAdapter
        mAdapter.selectedListener = this
        // Pull-to-refresh restarts from page 1 of the unfiltered list and drops any search
        // keyword.
        refreshLayout.setOnRefreshListener {
            initData()
        }

        refreshLayout.setOnLoadMoreListener {
            val userInfo = UserInfo.getUserInfo(context)
            // The page is raised before the request, and onError lowers it again. Example: if page
            // 3 fails, page returns to 2, so the next load-more asks for 3 again.
            mParams.page++
            if (searchKeyword.isNotEmpty()) {
                invoker.getHistoryList(userInfo.userid, searchKeyword, mParams, this)
            } else {
                // The empty string and "1,2,8" match the request in initData, so paging continues
                // the same unfiltered listing.
                invoker.getHistoryListType(
                        userInfo.userid,
                        "",
                        "1,2,8",
                        mParams,
                        this
                )
            }
        }

        tvClickClear.setOnClickListener {
            // With an empty adapter there is nothing to clear, so no dialog is shown.
            if (mAdapter.data.size < 1) {
                return@setOnClickListener
            }
            val userInfo = UserInfo.getUserInfo(context)
            CommonDialog.Builder().apply {
                builder(context)
                        .setTitle("")
                        .setMsg("清空所有历史?")
                        .setLeftButton(getString(R.string.quxiao))
                        .setRightBotton("确认") { _, _ ->


                            TXReportManager.getInstance()
                                    .app_jhapp_my_favhis_manage(
                                            "一键清空",
                                            "历史",
                                            "" + mAdapter.data.size,
                                            "成功",
                                            ""
                                    )


                            // The progress dialog stays up until onClearSuccess or onClearError
                            // dismisses it.
                            progressDialog?.updateText("正在删除 请稍候")
                            progressDialog?.show()
                            invoker.clearHistoryList(userInfo.userid, this@BrowseHistoryListFragment)
                        }.create().show()
            }
        }
        tvDelete.setOnClickListener {
            checkDeleteData()
        }
        // The IME search action or an Enter key event counts as submit; returning true consumes
        // it, while false lets other actions pass.
        keywordInput.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER
            ) {
                // A new search restarts at page 1, so onSuccess replaces mDataList instead of
                // appending to it.
                mParams.page = 1
                searchKeyword = keywordInput.text.toString()
                invoker.getHistoryList(UserInfo.getUserInfo(context).userid, searchKeyword, mParams, this@BrowseHistoryListFragment)
                return@OnEditorActionListener true
            }
            false
        })
        initData()

    }


    /**
     * Resets paging to page 1 with 20 per page and clears searchKeyword, then requests the
     * unfiltered listing. It runs at start and on pull-to-refresh.
     */
    private fun initData() {
        val userInfo = UserInfo.getUserInfo(context)
        mParams.page = 1
        mParams.prePage = 20
        searchKeyword = ""
        invoker.getHistoryListType(userInfo.userid, "", "1,2,8", mParams, this)
    }

    //检测删除的数据
    private fun checkDeleteData() {
        // list is reused as the pending-delete set, and onDelSuccess reads it to know which rows
        // to remove, so it must hold exactly the rows whose ids are sent.
        list.clear()
        val data = mAdapter.data
        data.filter { it.t?.isSelect() == true }.forEach {
            list.add(it)
        }
        if (list.size > 0) {
            // Joins ids with commas and no trailing separator; for example, selected ids 5, 9 and
            // 12 give "5,9,12".
            var ids = StringBuilder()
            list.forEachIndexed { index, it ->
                ids.append(it.t.id)
                if (index < list.size - 1) {
                    ids.append(",")
                }
            }
            CommonDialog.Builder().apply {
                builder(context)
                        .setTitle("")
                        .setMsg("确认删除" + list.size + "条浏览历史吗?")
                        .setLeftButton(getString(R.string.quxiao))
                        .setRightBotton("确认") { _, _ ->

                            TXReportManager.getInstance().app_jhapp_my_favhis_manage("删除", "历史", "" + list.size, "成功", "")

                            progressDialog?.updateText("正在删除 请稍候")
                            progressDialog?.show()
                            val userInfo = UserInfo.getUserInfo(context)
                            invoker.delHistoryList(userInfo.userid, ids.toString(), this@BrowseHistoryListFragment)
                        }.create().show()
            }
        } else {
            ToastUtil.show(context, "请选择需要删除的浏览历史")
        }
    }

    /**
     * Rows of the latest delete request, filled by checkDeleteData or negationDelete and read by
     * onDelSuccess.
     */
    var list = mutableListOf<HistorySectionBean>()
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishSelf(event: BrowseHistoryBtnEvent) {
        // A BrowseHistoryBtnEvent runs the same UI reset as a successful clear, without any server
        // request.
        onClearSuccess()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun negationDelete(data: NegationPageEvent) {
        // Wraps the event's id in a new HistoryBean, so it goes through the same id joining and
        // onDelSuccess matching as a user selection.
        val bean = HistoryBean()
        bean.id = data.id.toInt()
        val sectionEntity = HistorySectionBean(bean)
        // The list is cleared first, so only this id is sent.
        list.clear()
        list.add(sectionEntity)
        val ids = StringBuilder()
        list.forEachIndexed { index, it ->
            ids.append(it.t.id)
            if (index < list.size - 1) {
                ids.append(",")
            }
        }
        // Unlike checkDeleteData, this path shows neither a confirmation nor the progress dialog.
        TXReportManager.getInstance().app_jhapp_my_favhis_manage("删除", "历史", "" + list.size, "成功", "")
        invoker.delHistoryList(UserInfo.getUserInfo(context).userid, ids.toString(), this@BrowseHistoryListFragment)
    }

    //显示多选框
    private fun showListSelectView(isEdit: Boolean) {
        // Only item sections that have a bean get the edit flag; header sections are skipped. The
        // whole adapter range is then redrawn.
        for (i in mDataList.indices) {
            val sectionEntity = mDataList[i]
            if (!sectionEntity.isHeader) {
                if (sectionEntity.t != null) {
                    val bean = sectionEntity.t
                    bean.isEdit = isEdit
                }
            }
        }
        mAdapter.notifyItemRangeChanged(0, mAdapter.itemCount)
    }

    override fun onSuccess(data: HistoryBeanResult?) {
        closeStateView()
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        // A null result, or null data or meta inside it, is treated as an empty page.
        val list: List<HistoryBean> = data?.data?.meta ?: ArrayList()

        if (list.size > 0) {
            tvClickClear.setTextColor(Color.parseColor("#222222"))
            // New rows take on the current edit mode, so appended pages show checkboxes whenever
            // existing rows do.
            val isEdit = mAdapter.data.any { it.t?.isEdit == true }
            // Page 1 replaces everything: the delete counter resets to 0, and the selection and
            // mDataList are cleared. Later pages append.
            if (mParams.page == 1) {
                val delete = String.format(getString(R.string.delete_num), 0)
                tvDelete.text = delete
                mAdapter.getSelectData().clear()
                mDataList.clear()
            }
            for (bean in list) {
                val dateTypeString = bean.dateTypeString
                // A header is added only for a date that no item in mDataList has yet; for
                // example, rows from the same day on pages 1 and 2 share one header.
                if (!hasSameDay(mDataList, dateTypeString)) {
                    val historySectionEntity = HistorySectionBean(true, bean.dateTypeString)
                    mDataList.add(historySectionEntity)
                }
                bean.isEdit = isEdit
                val sectionEntity = HistorySectionBean(bean)
                mDataList.add(sectionEntity)
            }
            mAdapter.setNewData(mDataList)
        } else {
            tvClickClear.setTextColor(Color.parseColor("#B0B0B0"))
            // An empty page 1 shows the empty state, while an empty later page keeps the rows
            // already shown; in both cases load-more is turned off.
            if (mParams.page == 1) {
                showStateView(TYPE_NO_CONTENT, false)
                mAdapter.setNewData(ArrayList())
            }
            refreshLayout.setNoMoreData(true)
        }
    }

    private fun hasSameDay(list: MutableList<HistorySectionBean>, dateTitle: String): Boolean {
        return list.any { it.t?.dateTypeString == dateTitle }
    }

    override fun onError() {
        closeStateView()
        refreshLayout.finishRefresh(false)
        refreshLayout.finishLoadMore(false)
        // A failed load-more rolls the page back; a failed first page shows the network error
        // state instead.
        if (mParams.page > 1) mParams.page-- else showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
    }

    override fun onDelSuccess() {
        val data = mAdapter.data
        val ids = list.map { it.t.id }
        // Picks the adapter rows whose ids appear in list, then removes them from the adapter's
        // data.
        val toMutableList = data.filter { it.t?.let { t -> t.id in ids } == true }.toMutableList()
        toMutableList.forEach(mAdapter.data::remove)
        // Only when exactly one row was removed are header sections dropped whose date no longer
        // has any item row.
        if (toMutableList.size == 1) {
            mAdapter.data.removeAll { h -> h.isHeader && mAdapter.data.none { it.t?.dateTypeString == h.header } }
        }
        if (mAdapter.data.isEmpty()) {
            tvClickClear.setTextColor(Color.parseColor("#B0B0B0"))
        }
        progressDialog?.dismiss()
        mAdapter?.getSelectData()?.clear()
        mAdapter?.notifyDataSetChanged()
        if (mAdapter.data.size == 0) {
            showStateView(TYPE_NO_CONTENT, false)
        }
        // The button label goes back to the plain delete text without a count.
        val delete = String.format("删除")
        tvDelete.text = delete
    }

    override fun onDelError() {
        progressDialog?.dismiss()
        ToastUtil.show(context, "网络异常，请检查网络")
    }

    override fun onClearSuccess() {
        // Also reached from onFinishSelf when a BrowseHistoryBtnEvent arrives.
        progressDialog?.dismiss()
        tvClickClear.setTextColor(Color.parseColor("#B0B0B0"))
        mAdapter?.data?.clear()
        mAdapter?.notifyDataSetChanged()
        // The page is reset to 1 and the empty state is shown. In every case
        // load-more is stopped, because nothing is left to page through.
        mParams.page = 1
        showStateView(TYPE_NO_CONTENT, false)
        mAdapter.setNewData(ArrayList())
        refreshLayout.setNoMoreData(true)
        val delete = String.format("删除")
        tvDelete.text = delete
    }

    override fun onClearError() {
        progressDialog?.dismiss()
    }

    override fun onDestroy() {
        // Matches the registration in initView, so events stop reaching a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun haveSelected(arrayList: ArrayList<Int>) {
        // Receives the adapter's current selection. With zero items, delete is greyed out and
        // disabled. Otherwise the count is formatted into R.string.delete_num (for example, 3
        // selected) and the button is enabled.
        val size1 = arrayList.size
        when {
            size1 == 0 -> {
                tvDelete.text = String.format("删除")
                tvDelete.setTextColor(Color.parseColor("#B0B0B0"))
                tvDelete.isEnabled = false
            }
            else -> {
                val delete = String.format(getString(R.string.delete_num), arrayList.size)
                tvDelete.text = delete
                tvDelete.setTextColor(Color.parseColor("#35C5CE"))
                tvDelete.isEnabled = true
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
