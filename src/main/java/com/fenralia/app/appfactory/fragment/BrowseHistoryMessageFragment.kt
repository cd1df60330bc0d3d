/*
 * Shows the user's browsing history as a paged list grouped under date headers, and lets the user
 * search it, delete selected entries or clear it all. initView wires the adapter, listeners and
 * EventBus, then calls initData for page 1. HistoryInvoker reports back through the callback
 * methods below. mParams.page and mKeyword are shared by refresh, load-more, search and the
 * callbacks: refresh and search reset the page to 1, load-more increments it, and onError rolls it
 * back. Deletions stage their rows in the `list` field, which onDelSuccess reads to decide which
 * rows to drop.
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
import com.fenralia.app.newsmodule.adaptor.BrowseHisMessageAdapter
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

class BrowseHistoryMessageFragment : BaseFragment(), HistoryInvoker.GetHistoryListCallback,
    BrowseHisListAdapter.SelectedListener {

    /**
     * Uses separate item and header layouts and starts empty; onSuccess fills it with the
     * accumulated mDataList.
     */
    private val mAdapter: BrowseHisMessageAdapter by lazy {
        BrowseHisMessageAdapter(
            R.layout.browse_his_message_item,
            R.layout.layout_browse_his_header,
            ArrayList()
        )
    }
    private val refreshLayout: XSmartRefreshLayout by lazy { findViewById(R.id.refreshLayout) }
    private val recyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    private val keywordInput: EditText by lazy { findViewById(R.id.keywordInput) }
    /**
     * Shown while a delete or clear request runs and dismissed in the matching callbacks; initView
     * makes it non-cancelable so the user cannot leave it mid-request.
     */
    val progressDialog: SimpleDialog by lazy { SimpleDialog(context) }
    private val invoker: HistoryInvoker by lazy { HistoryInvoker() }
    private lateinit var tvClickClear: TextView
    private lateinit var tvDelete: TextView
    private lateinit var llBottomFuncation: LinearLayout
    private val mParams = HistoryListParamsBean()
    /**
     * Null means the plain listing (getHistoryListType); non-null means load-more must continue
     * the keyword search.
     */
    private var mKeyword: String? = null
    /**
     * Holds the sections accumulated across pages; it is cleared only when page 1 arrives, so
     * later pages append to it.
     */
    private val mDataList: MutableList<HistorySectionBean> = ArrayList()

    /**
     * Rows whose ids were last sent for deletion; onDelSuccess matches adapter rows against it, so
     * it must not change before that callback.
     */
    var list = mutableListOf<HistorySectionBean>()

    override fun getLayoutResID(): Int {
        return R.layout.fragment_browse_history_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TXReportManager.getInstance().view_history()
    }

    override fun initView() {
        // EventBus throws if the same subscriber registers twice, so the check guards a repeated
        // initView.
        if (!EventBus.getDefault().isRegistered(this)) { //加上判断
            EventBus.getDefault().register(this)
        }
        lifecycle

        progressDialog.setCancelable(false)
        loadingView = findViewById(R.id.mLoadingView)
        // Loading state stays until onSuccess or onError calls closeStateView.
        showStateView(TYPE_LOADING, false)
        tvClickClear = findViewById(R.id.tv_click_clear)
        tvDelete = findViewById(R.id.tv_delete)
        llBottomFuncation = findViewById(R.id.ll_bottom_funcation)


        recyclerView.adapter = mAdapter
        mAdapter.selectedListener = this

        // Pull-to-refresh goes through initData, which resets the page to 1 and drops any keyword.
        refreshLayout.setOnRefreshListener { initData() }
        refreshLayout.setOnLoadMoreListener {
            val userInfo = UserInfo.getUserInfo(context)
            // The page is raised before the request; if it fails, onError lowers it again.
            mParams.page++

            val keyword = mKeyword
            // Copying to a local val lets the null check smart-cast the mutable field.
            if (keyword != null) {
                invoker.getHistoryList(userInfo.userid, keyword, mParams, this)
            } else {
                invoker.getHistoryListType(userInfo.userid, "", "201", mParams, this)
            }
        }

        tvClickClear.setOnClickListener {
            //清除浏览记录
            if (mAdapter.data.size < 1) return@setOnClickListener
            val userInfo = UserInfo.getUserInfo(context)
            CommonDialog.Builder()
                .builder(context)
                .setTitle("")
                .setMsg("清空所有历史?")
                .setLeftButton(getString(R.string.quxiao))
                .setRightBotton(
                    "确认"
                ) { dialog, which ->
                    TXReportManager.getInstance().app_jhapp_my_favhis_manage(
                        "一键清空",
                        "历史",
                        mAdapter.data.size.toString(),
                        "成功",
                        ""
                    )
                    progressDialog.updateText("正在删除 请稍候")
                    progressDialog.show()
                    // onClearSuccess or onClearError answers and dismisses the progress dialog.
                    invoker.clearHistoryList(userInfo.userid, this)
                }
                .create().show()

        }
        tvDelete.setOnClickListener {
            //删除
            checkDeleteData()
        }

        keywordInput.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                //do search
                mParams.page = 1
                mKeyword = keywordInput.text.toString()

                invoker.getHistoryList(
                    UserInfo.getUserInfo(context).userid,
                    keywordInput.text.toString(),
                    mParams,
                    this
                )
                //返回true，保持键盘status
                return@setOnEditorActionListener true
            }
            // Returning false leaves other editor actions to default handling.
            false
        }

        initData()
    }

    private fun initData() {
        val userInfo = UserInfo.getUserInfo(context)
        mParams.page = 1
        mKeyword = null
        // The page size is set only here, so searches and load-more reuse it.
        mParams.prePage = 20
        invoker.getHistoryListType(userInfo.userid, "", "201", mParams, this)
    }

    private fun checkDeleteData() {
        list.clear()
        // Keeps only rows marked selected; rows with a null t are dropped by the safe call.
        list.addAll(mAdapter.data.filter {
            it.t?.isSelect == true
        }.toMutableList())

        if (list.size > 0) {
            var ids = StringBuilder()
            // Builds a comma-separated id list, e.g. selected ids 3, 7 and 9 give "3,7,9".
            list.forEachIndexed { index, bar ->
                ids.append(bar.t.id)
                if (index < list.size - 1) ids.append(",")
            }
            CommonDialog.Builder()
                .builder(context)
                .setTitle("")
                .setMsg("确认删除${list.size}条浏览历史吗?")
                .setLeftButton(getString(R.string.quxiao))
                .setRightBotton(
                    "确认"
                ) { dialog, which ->
                    TXReportManager.getInstance().app_jhapp_my_favhis_manage(
                        "删除",
                        "历史",
                        list.size.toString(),
                        "成功",
                        ""
                    )
                    progressDialog.updateText("正在删除 请稍候")
                    progressDialog.show()
                    val userInfo = UserInfo.getUserInfo(context)
                    // ids was built before the dialog opened, so it matches `list` as onDelSuccess
                    // will see it.
                    invoker.delHistoryList(userInfo.userid, ids.toString(), this)
                }.create().show()
        } else {
            ToastUtil.show(context, "请选择需要删除的浏览历史")
        }

    }

    /**
     * Only resets the view locally through onClearSuccess; no clear request is sent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishSelf(i: BrowseHistoryBtnEvent?) {
        onClearSuccess()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun negationDelete(data: NegationPageEvent) {
        // Wraps the event's id in a single-entry list so the shared delete path and onDelSuccess
        // handle it like a user selection.
        var bean = HistoryBean()
        bean.id = data.id.toInt()
        // The list is cleared first, so only the event's id is sent in the request.
        list.clear()
        list.add(HistorySectionBean(bean))
        var ids = StringBuilder()
        list.forEachIndexed { index, bar ->
            ids.append(bar.t.id)
            if (index < list.size - 1) ids.append(",")
        }
        TXReportManager.getInstance().app_jhapp_my_favhis_manage(
            "删除", "历史", list.size.toString(), "成功", ""
        )
        invoker.delHistoryList(UserInfo.getUserInfo(context).userid, ids.toString(), this)
    }

    /**
     * Switches every item row in mDataList in or out of edit mode, skipping headers, then redraws
     * all rows.
     */
    private fun showListSelectView(isEdit: Boolean) {
        val iterator: List<HistorySectionBean> = mDataList
        for (obj in iterator) {
            if (!obj.isHeader) {
                obj.t?.let { it.isEdit = isEdit }
            }
        }
        mAdapter.notifyItemRangeChanged(0, mAdapter.itemCount)
    }

    override fun onSuccess(data: HistoryBeanResult?) {
        closeStateView()
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        // A null result or null meta is treated as an empty page.
        val list = data?.data?.meta ?: ArrayList()

        if (list.size > 0) {
            tvClickClear.setTextColor(Color.parseColor("#222222"))
            val page = mParams.page
            // New rows take the current edit mode so appended pages match the rows already shown.
            val isEdit = mAdapter.data.any { it.t?.isEdit == true }
            // A first page resets the selection count, the adapter's selection and the accumulated
            // sections.
            if (page == 1) {
                tvDelete.text = String.format(
                    getString(R.string.delete_num),
                    0
                )
                mAdapter.getSelectData().clear()
                mDataList.clear()
            }
            for (bean in list) {
                val isTitle = bean.dateTypeString
                // A header is added only the first time a date is seen, e.g. items A(today),
                // B(today), C(yesterday) become header today, A, B, header yesterday, C.
                if (!hasSameDay(mDataList, isTitle)) {
                    mDataList.add(HistorySectionBean(true, bean.dateTypeString))
                }
                bean.isEdit = isEdit
                mDataList.add(HistorySectionBean(bean))
            }
            mAdapter.setNewData(mDataList)
        } else {
            tvClickClear.setTextColor(Color.parseColor("#B0B0B0"))
            // An empty later page keeps the rows already shown; only an empty first page shows the
            // no-content state.
            if (mParams.page == 1) {
                showStateView(TYPE_NO_CONTENT, false)
                mAdapter.setNewData(ArrayList())
            }
            refreshLayout.setNoMoreData(true)
        }

    }

    /**
     * 判断list集合里是否已有和dateTitle相同日期的数据
     */
    private fun hasSameDay(list: List<HistorySectionBean>, dateTitle: String): Boolean {
        // Compares against item rows only; rows with a null t, such as headers built without a
        // bean, never match.
        return list.any { it.t?.dateTypeString == dateTitle }
    }

    override fun onError() {
        closeStateView()
        refreshLayout.finishRefresh(false)
        refreshLayout.finishLoadMore(false)
        // A failed load-more undoes the page increment so a retry asks for the same page; a failed
        // first page shows the network-error state.
        if (mParams.page > 1) mParams.page-- else showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
    }

    override fun onDelSuccess() {
        // Removes the rows whose ids were sent.
        val removed = mAdapter.data.filter { row -> row.t != null && list.any { it.t.id == row.t.id } }.toMutableList()
        removed.forEach {
            mAdapter.data.remove(it)
        }

        // A header is empty when the next row is another header or there is no next row, since
        // getOrNull then gives null and null != false holds; e.g. [H1, H2, x] drops H1.
        val emptyHeaders = mAdapter.data.filterIndexed { i, row ->
            row.isHeader && mAdapter.data.getOrNull(i + 1)?.isHeader != false
        }
        mAdapter.data.removeAll(emptyHeaders)
        if (mAdapter.data.isEmpty()) {
            tvClickClear.setTextColor(Color.parseColor("#B0B0B0"))
        }
        progressDialog.dismiss()
        mAdapter.getSelectData().clear()
        // The data list was changed in place, so the adapter needs a full redraw.
        mAdapter.notifyDataSetChanged()
        if (mAdapter.data.size == 0) {
            showStateView(TYPE_NO_CONTENT, false)
        }
        tvDelete.text = String.format("删除")
    }

    override fun onDelError() {
        progressDialog.dismiss()
        ToastUtil.show(context, "网络异常，请检查网络")
    }

    override fun onClearSuccess() {
        progressDialog.dismiss()
        tvClickClear.setTextColor(Color.parseColor("#B0B0B0"))
        // Clears the current rows before the page, the no-more-data flag and the empty state are
        // reset below.
        mAdapter.data.clear()
        mAdapter.notifyDataSetChanged()
        mParams.page = 1
        showStateView(TYPE_NO_CONTENT, false)
        mAdapter.setNewData(ArrayList())
        refreshLayout.setNoMoreData(true)
        tvDelete.text = String.format("删除")

    }

    override fun onClearError() {
        progressDialog.dismiss()
    }

    override fun onDestroy() {
        // Unregisters so EventBus stops delivering events to a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) { //加上判断
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * The label and enabled state follow the selection count; an empty selection disables the
     * delete button.
     */
    override fun haveSelected(arrayList: ArrayList<Int>) {
        if (arrayList.size == 0) {
            tvDelete.text = String.format("删除")
            tvDelete.setTextColor(Color.parseColor("#B0B0B0"))
            tvDelete.isEnabled = false
        } else {
            tvDelete.text = String.format(
                getString(R.string.delete_num),
                arrayList.size
            )
            tvDelete.setTextColor(Color.parseColor("#35C5CE"))
            tvDelete.isEnabled = true

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
