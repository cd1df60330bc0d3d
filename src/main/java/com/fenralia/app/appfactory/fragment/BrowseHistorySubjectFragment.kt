/*
 * Shows the user's browse history as a list grouped under date headers and loads it page by page
 * through HistoryInvoker, whose results arrive in this fragment's onSuccess, onError,
 * onDelSuccess, onClearSuccess and related methods. initView wires pull-to-refresh, load-more,
 * keyword search, clear-all and delete, then loads page 1. EventBus events switch edit mode on and
 * off and delete one row by id. Paging state lives in mParams and mKeyword, the grouped rows in
 * mDataList, and the rows of the pending delete in list, which onDelSuccess reads to drop rows
 * locally, so list must be filled before the delete request is sent.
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
import com.fenralia.app.newsmodule.adaptor.BrowseHisSubjectAdapter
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

class BrowseHistorySubjectFragment : BaseFragment(), HistoryInvoker.GetHistoryListCallback, BrowseHisListAdapter.SelectedListener {

    private lateinit var llBottomFuncation: LinearLayout
    private lateinit var tvClickClear: TextView
    private lateinit var tvDelete: TextView
    /**
     * Rows are either date headers or items whose t holds a HistoryBean; header rows have a null
     * t, which the null checks below rely on.
     */
    private val mAdapter by lazy {
        BrowseHisSubjectAdapter(R.layout.browse_his_subject_item, R.layout.layout_browse_his_header, ArrayList())
    }
    private val refreshLayout by lazy { findViewById<XSmartRefreshLayout>(R.id.refreshLayout) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    private val keywordInput by lazy { findViewById<EditText>(R.id.keywordInput) }
    val progressDialog by lazy { SimpleDialog(context) }
    private val invoker by lazy { HistoryInvoker() }
    /**
     * Holds the page number and page size; load-more raises page before the request and onError
     * lowers it again on failure.
     */
    private val mParams = HistoryListParamsBean()
    /**
     * Keyword reused by load-more so later pages match the current search; initData resets it to
     * empty.
     */
    private var mKeyword = ""
    /**
     * Rows built up across pages and handed to the adapter; page 1 clears it, and other pages
     * append to it.
     */
    private val mDataList: MutableList<HistorySectionBean> = ArrayList()
    override fun getLayoutResID() = R.layout.fragment_browse_history_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TXReportManager.instance.view_history()
    }

    override fun initView() {
        //处理onFinishSelf
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        lifecycle
        progressDialog.setCancelable(false)

        loadingView = findViewById(R.id.mLoadingView)
        // The loading view stays until the first result; onSuccess and onError both call
        // closeStateView.
        showStateView(TYPE_LOADING, false)
        tvClickClear = findViewById(R.id.tv_click_clear)
        tvDelete = findViewById(R.id.tv_delete)

        llBottomFuncation = findViewById(R.id.ll_bottom_funcation)


        recyclerView.adapter = mAdapter
        mAdapter.selectedListener = this
        // Refresh goes through initData, which clears the keyword, so pulling to refresh drops any
        // active search.
        refreshLayout.setOnRefreshListener {
            initData()
        }
        refreshLayout.setOnLoadMoreListener {
            val userInfo = UserInfo.getUserInfo(this.context)
            // The page is raised before the request; if it fails, onError rolls it back so the
            // next load-more asks for the same page.
            mParams.page += 1
            invoker.getHistoryList(userInfo.userid, mKeyword, mParams, this)
        }

        tvClickClear.setOnClickListener {
            // With no rows there is nothing to clear, so no dialog is shown.
            if(mAdapter.data.size<1){
                return@setOnClickListener
            }
            val userInfo = UserInfo.getUserInfo(context)
            CommonDialog.Builder()
                .builder(context)
                .setTitle("")
                .setMsg("清空所有历史?")
                .setLeftButton(getString(R.string.quxiao))
                .setRightBotton("确认") { di: DialogInterface?, i: Int ->
                    TXReportManager.instance.app_jhapp_my_favhis_manage("一键清空", "历史", mAdapter.data.size.toString(), "成功", "")
                    progressDialog.updateText("正在删除 请稍候")
                    progressDialog.show()
                    // The reply comes back in onClearSuccess or onClearError, and both dismiss the
                    // progress dialog shown above.
                    invoker.clearHistoryList(userInfo.userid,this)
                }
                .create().show()
        }
        tvDelete.setOnClickListener {
            checkDeleteData()
        }
        keywordInput.setOnEditorActionListener { _, actionId, event ->
            val isEnter = actionId == EditorInfo.IME_ACTION_SEARCH
            val keyDown = event != null && event.keyCode == KeyEvent.KEYCODE_ENTER

            // Returning false leaves other editor actions to default handling; only the search
            // action or an Enter key starts a search.
            if (!isEnter && !keyDown) return@setOnEditorActionListener false

            // A new search starts again at page 1, so onSuccess replaces the rows instead of
            // appending to them.
            mParams.page = 1
            mKeyword = keywordInput.text.toString()
            invoker.getHistoryList(UserInfo.getUserInfo(context).userid, mKeyword, mParams, this)
            true
        }

        initData()
    }

    private fun initData() {
        val userInfo = UserInfo.getUserInfo(context)
        mParams.page = 1
        mKeyword = ""
        // Each page asks for 20 items.
        mParams.prePage = 20
        invoker.getHistoryList(userInfo.userid,"",mParams,this)
    }


    /**
     * Selected rows for the pending delete; cleared at the start of checkDeleteData and of
     * negationDelete, so its id string covers only the rows of the current delete.
     */
    var list: MutableList<HistorySectionBean> = ArrayList()
    /**
     * Collects the selected item rows into list; header rows have no t and are never selected.
     */
    private fun checkDeleteData() {
        list.clear()
        list.addAll(mAdapter.data.filter {
            val isSelect = if (it.t == null) false else it.t.isSelect
            isSelect
        }.toMutableList())
        if (list.size > 0) {
            // Joins the selected ids with commas; ids 5, 9 and 12 become "5,9,12", and a single id
            // has no comma.
            val ids = buildString {
                list.forEachIndexed { index, dataBean ->
                    append(dataBean.t.id)
                    if (index < list.size - 1) {
                        append(",")
                    }
                }
            }
            CommonDialog.Builder()
                .builder(context)
                .setTitle("")
                .setMsg("确认删除${list.size}条浏览历史吗?")
                .setLeftButton(getString(R.string.quxiao))
                .setRightBotton("确认") { di: DialogInterface?, i: Int ->
                    TXReportManager.instance.app_jhapp_my_favhis_manage("删除", "历史", list.size.toString(), "成功", "")
                    progressDialog.updateText("正在删除 请稍候")
                    progressDialog.show()
                    val userInfo = UserInfo.getUserInfo(context)
                    // The reply comes back in onDelSuccess, which removes the rows still held in
                    // list, or in onDelError.
                    invoker.delHistoryList(userInfo.userid, ids, this)
                }
                .create().show()
        } else {
            // With nothing selected, only a hint is shown and no request is made.
            ToastUtil.show(context, "请选择需要删除的浏览历史")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishSelf(i: BrowseHistoryBtnEvent?) {
        // Label 0 enters edit mode and any other label leaves it; a null event throws on the
        // non-null assertion.
        if (i!!.label == 0) {
            // Pull-to-refresh is turned off while editing; leaving edit mode turns both refresh
            // and load-more back on.
            refreshLayout.setEnableRefresh(false)
            llBottomFuncation.visibility = View.VISIBLE
            llBottomFuncation.animation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in)
            showListSelectView(true)
            // Reapplies the count of rows already selected, so three selected rows give delete_num
            // formatted with 3.
            val listSize = mAdapter.data.filter { it.t?.isSelect == true }.size
            if (listSize == 0) {
                tvDelete.text = String.format("删除")
            } else {
                tvDelete.text = String.format(getString(R.string.delete_num), listSize)
            }
        } else {
            refreshLayout.setEnableRefresh(true)
            refreshLayout.setEnableLoadMore(true)
            llBottomFuncation.visibility = View.GONE
            llBottomFuncation.animation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_out)
            showListSelectView(false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun negationDelete(data: NegationPageEvent) {
        // Wraps the event's id in a bare HistoryBean so that onDelSuccess can match and remove the
        // row by id, as it does for a multi-row delete.
        val bean = HistoryBean()
        bean.id = data.id.toInt()
        val bean1 = HistorySectionBean(bean)
        list.clear()
        list.add(bean1)
        val ids = buildString {
            list.forEachIndexed { index, dataBean ->
                append(dataBean.t.id)
                if (index < list.size - 1) { // 如果不是最后一个元素，则添加逗号
                    append(",")
                }
            }
        }
        TXReportManager.instance.app_jhapp_my_favhis_manage("删除", "历史", list.size.toString(), "成功", "")
        // No progress dialog is shown here; onDelSuccess dismisses it anyway, which is harmless
        // when it is not showing.
        invoker.delHistoryList(UserInfo.getUserInfo(context).userid, ids, this)
    }

    /**
     * Sets the edit flag on every item row of mDataList, then redraws every row so the selection
     * controls appear or disappear.
     */
    private fun showListSelectView(isEdit: Boolean) {
        mDataList.forEach {
            if (!it.isHeader) it.t?.isEdit = isEdit
        }
        mAdapter.notifyItemRangeChanged(0, mAdapter.itemCount)
    }

    override fun onSuccess(data: HistoryBeanResult?) {
        closeStateView()
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        // A null result at any level counts as an empty page.
        val list = data?.data?.meta?: emptyList()
        if (list.isNotEmpty()) {
            tvClickClear.setTextColor(Color.parseColor("#222222"))
            // New rows take on the current edit mode, so a page loaded while editing shows the
            // same controls as the rows already listed.
            val hasEditMode = mAdapter.data.any { it.t?.isEdit ?: false }
            // Page 1 resets the selection, the delete label and the collected rows; later pages
            // append to them.
            if (mParams.page == 1) {
                tvDelete.text = String.format(getString(R.string.delete_num), 0)
                mAdapter.getSelectData().clear()
                mDataList.clear()
            }
            list.forEach {
                // A header is added only when no existing item has that date title. Items dated A,
                // A, B give header A, item, item, header B, item, and a date carried over from the
                // previous page gets no second header.
                if (!hasSameDay(mDataList, dateTitle = it.dateTypeString)) {
                    mDataList.add(HistorySectionBean(true, it.dateTypeString))
                }
                it.isEdit = hasEditMode
                mDataList.add(HistorySectionBean(it))
            }
            mAdapter.setNewData(mDataList)
        } else {
            tvClickClear.setTextColor(Color.parseColor("#B0B0B0"))
            // An empty later page keeps the rows already shown and only marks the end of the data.
            if (mParams.page == 1) {
                showStateView(TYPE_NO_CONTENT, false)
                mAdapter.setNewData(mutableListOf())
            }
            refreshLayout.setNoMoreData(true)
        }
    }

    private fun hasSameDay(list: List<HistorySectionBean>, dateTitle: String) =
        list.any { it.t?.dateTypeString == dateTitle }

    override fun onError() {
        closeStateView()
        refreshLayout.finishRefresh(false)
        refreshLayout.finishLoadMore(false)
        // A failed later page rolls back the page counter, while a failed first page shows the
        // network error state.
        if (mParams.page > 1) mParams.page-- else showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
    }


    override fun onDelSuccess() {
        // Rows are removed locally by the ids that were sent.
        var removeHistoryList = mAdapter.data.filter { row ->
            row.t != null && list.any { it.t.id == row.t.id }
        }.toMutableList()
        for (bean in removeHistoryList) {
            mAdapter.data.remove(bean)
        }
        // A header is empty when it is the last row or is followed by another header; in [H1, H2,
        // item], H1 is dropped.
        val emptyHeaders = mAdapter.data.filterIndexed { index, bean ->
            bean.isHeader && (index == mAdapter.data.size - 1 || mAdapter.data[index + 1].isHeader)
        }
        mAdapter.data.removeAll(emptyHeaders)
        // With no rows left, the clear-all text is greyed out, matching the colour used for an
        // empty list.
        if (mAdapter.data.size < 1) {
            tvClickClear.setTextColor(Color.parseColor("#B0B0B0"))
        }

        progressDialog.dismiss()
        mAdapter.getSelectData().clear()
        mAdapter.notifyDataSetChanged()
        // The empty state is shown only once the last row is gone.
        if (mAdapter.data.size == 0) {
            showStateView(TYPE_NO_CONTENT, false)
        }
        tvDelete.text = String.format("删除")
    }

    override fun onDelError() {
        progressDialog.dismiss()
        ToastUtil.show(context, "网络异常，请检查网络")
    }

    /**
     * Clearing empties the list locally without refetching, resets paging to page 1 and stops
     * further load-more.
     */
    override fun onClearSuccess() {
        tvClickClear.setTextColor(Color.parseColor("#B0B0B0"))
        mAdapter.data.clear()
        mAdapter.notifyDataSetChanged()
        mParams.page = 1
        showStateView(TYPE_NO_CONTENT, false)
        mAdapter.setNewData(mutableListOf())
        progressDialog.dismiss()
        refreshLayout.setNoMoreData(true)
        tvDelete.text = String.format("删除")
    }

    /**
     * A failed clear only closes the dialog, and the rows stay as they were.
     */
    override fun onClearError() {
        progressDialog.dismiss()
    }

    override fun onDestroy() {
        // Undoes the registration made in initView so events stop reaching a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * The adapter reports the selected positions; with none selected the delete button is greyed
     * out and disabled, otherwise it shows the count and is enabled.
     */
    override fun haveSelected(arrayList: ArrayList<Int>) {
        val selectNum = arrayList.size
        if (selectNum == 0) {
            tvDelete.text = String.format("删除")
            tvDelete.setTextColor(Color.parseColor("#B0B0B0"));

            tvDelete.isEnabled = false;

        } else {
            tvDelete.text = String.format(getString(R.string.delete_num), arrayList.size)
            tvDelete.setTextColor(Color.parseColor("#35C5CE"));
            tvDelete.isEnabled = true;
        }
    }

    override fun onDestroyView() {

        super.onDestroyView()

    }

}
