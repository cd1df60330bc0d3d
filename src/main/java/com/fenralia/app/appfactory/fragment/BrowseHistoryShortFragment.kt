/*
 * Shows the user's browsing history as a list grouped under date headers, with pull-to-refresh,
 * paged load-more, keyword search, multi-select delete and clear-all. Each request goes through
 * HistoryInvoker with this fragment passed as the callback. onSuccess rebuilds mDataList and hands
 * it to the adapter, while the delete and clear callbacks edit the adapter's data in place.
 * mParams.page is the shared paging state: initData and search set it to 1, load-more increments
 * it, and onError steps it back. The field list holds the rows of a pending delete from the moment
 * the request is sent until onDelSuccess removes them.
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
import com.fenralia.app.newsmodule.adaptor.BrowseHistoryShortAdapter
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
 * Receives history, delete and clear results as HistoryInvoker.GetHistoryListCallback, and
 * selection changes from the adapter as BrowseHisListAdapter.SelectedListener.
 */
class BrowseHistoryShortFragment : BaseFragment(), HistoryInvoker.GetHistoryListCallback, BrowseHisListAdapter.SelectedListener {

    private val mAdapter: BrowseHistoryShortAdapter by lazy {
        BrowseHistoryShortAdapter(
            R.layout.browse_his_short_item,
            R.layout.layout_browse_his_header,
            ArrayList()
        )
    }

    /**
     * These views are looked up lazily, so they must not be touched before the layout from
     * getLayoutResID has been inflated.
     */
    private val refreshLayout: XSmartRefreshLayout by lazy { findViewById<XSmartRefreshLayout>(R.id.refreshLayout) }
    private val recyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    private val keywordInput: EditText by lazy { findViewById<EditText>(R.id.keywordInput) }
    val progressDialog: SimpleDialog by lazy { SimpleDialog(context) }
    private val invoker: HistoryInvoker by lazy { HistoryInvoker() }

    private val mParams = HistoryListParamsBean()
    private var searchKeyword: String? = null
    /**
     * Rows of header and item entries in display order, rebuilt by onSuccess and passed to
     * mAdapter.setNewData.
     */
    private val mDataList: MutableList<HistorySectionBean> = ArrayList()


    /**
     * Rows targeted by the last delete request; onDelSuccess matches the adapter's rows against
     * these ids to know which to remove.
     */
    var list: MutableList<HistorySectionBean> = mutableListOf()
    override fun getLayoutResID(): Int {
        return R.layout.fragment_browse_history_grid
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TXReportManager.getInstance().view_history()
    }

    override fun initView() {
        // EventBus throws if the same subscriber registers twice, so registration is guarded in
        // case initView runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        lifecycle

        progressDialog.setCancelable(false)
        loadingView = findViewById(R.id.mLoadingView)
        showStateView(TYPE_LOADING, false)

        tvClickClear = findViewById(R.id.tv_click_clear)
        tvDelete = findViewById(R.id.tv_delete)
        llBottomFuncation = findViewById(R.id.ll_bottom_funcation)
        recyclerView.adapter = mAdapter
        mAdapter.selectedListener = this
        //下拉刷新
        refreshLayout.setOnRefreshListener {
            initData()
        }
        //上拉加载
        refreshLayout.setOnLoadMoreListener {
            // 加载数据
            val userInfo = UserInfo.getUserInfo(context)
            // The page is advanced before the request; if the request fails, onError steps it back
            // so the same page is asked for again.
            mParams.page++
            val keyword = searchKeyword
            // A non-null searchKeyword means the user searched, so further pages continue the
            // keyword search instead of the unfiltered type query.
            if (keyword == null) {
                invoker.getHistoryListType(userInfo.userid, "", "36", mParams, this)
            } else {
                invoker.getHistoryList(userInfo.userid, keyword, mParams, this)
            }
        }
        //一键清空
        tvClickClear.setOnClickListener {
            // The adapter's data includes header rows, so the clear dialog is skipped only when
            // there are no rows at all.
            if (mAdapter.data.size < 1) {
                return@setOnClickListener
            }
            val userInfo = UserInfo.getUserInfo(context)
            CommonDialog.Builder()
                .builder(context)
                .setTitle("")
                .setMsg("清空所有历史?")
                .setLeftButton(getString(R.string.quxiao))
                .setRightBotton("确认") { dialog, which ->
                    TXReportManager.getInstance().app_jhapp_my_favhis_manage(
                        "一键清空",
                        "历史",
                        mAdapter.data.size.toString(),
                        "成功",
                        ""
                    )
                    progressDialog?.updateText("正在删除 请稍候")
                    progressDialog?.show()
                    // Passes this fragment as the callback, so the outcome arrives through the
                    // clear callbacks further down.
                    invoker.clearHistoryList(userInfo.userid, this)
                }
                .create()
                .show()

        }

        tvDelete.setOnClickListener {
            checkDeleteData()
        }
        // 根据主题词进行搜索
        keywordInput.setOnEditorActionListener { _, i, event ->
            if (i == EditorInfo.IME_ACTION_SEARCH || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                // A new search always starts from the first page, and the stored keyword makes
                // load-more keep paging that search.
                mParams.page = 1
                searchKeyword = keywordInput.text.toString()
                invoker.getHistoryList(
                    UserInfo.getUserInfo(context).userid,
                    searchKeyword ?: "",
                    mParams,
                    this
                )
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        //默认请求数据
        initData()
    }

    /**
     * These are assigned in initView; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tvClickClear: TextView
    private lateinit var tvDelete: TextView
    private lateinit var llBottomFuncation: LinearLayout

    private fun initData() {
        val userInfo = UserInfo.getUserInfo(context)
        mParams.page = 1
        // Clearing the keyword makes pull-to-refresh and later load-more fall back to the
        // unfiltered history.
        searchKeyword = null
        mParams.prePage = 20
        invoker.getHistoryListType(userInfo.userid, "", "36", mParams, this)
    }


    private fun checkDeleteData() {

        list.clear()
        val data = mAdapter.data

        // Only item rows whose isSelect() is true are kept; header rows have a null t and are
        // skipped.
        list.addAll(data.filter {
            it.t?.isSelect() == true
        })
        if (list.size > 0) {
            val builder = StringBuilder()
            list.forEachIndexed { i, o ->

                builder.append(o.t.id)
                // Joins the ids with commas and no trailing separator, so selected ids 5 and 9
                // give "5,9".
                if (i < list.size - 1) {
                    builder.append(",")
                }
            }
            val s = builder.toString()
            CommonDialog.Builder()
                .builder(context)
                .setTitle("")
                .setMsg("确认删除" + list.size + "条浏览历史吗?")
                .setLeftButton(getString(R.string.quxiao))
                .setRightBotton("确认") { dialog, which ->
                    TXReportManager.getInstance().app_jhapp_my_favhis_manage(
                        "删除",
                        "历史",
                        list.size.toString(),
                        "成功",
                        ""
                    )
                    progressDialog?.updateText("正在删除 请稍候")
                    progressDialog?.show()
                    val userInfo = UserInfo.getUserInfo(context)
                    invoker.delHistoryList(userInfo.userid, s, this)
                }.create()
                .show()
        } else {
            ToastUtil.show(context, "请选择需要删除的浏览历史")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishSelf(event: BrowseHistoryBtnEvent?) {
        onClearSuccess()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun negationDelete(
        data: NegationPageEvent

    ) {
        // The list is emptied first so that the request carries only the event's id.
        val bean = HistoryBean()
        // Builds a bare row that carries only the id, which is enough for onDelSuccess to find the
        // matching adapter row by id.
        bean.id = data.id.toInt()
        val bean1 = HistorySectionBean(bean)
        list.clear()
        list.add(bean1)
        val builder = StringBuilder()
        list.forEachIndexed { i, o ->

            builder.append(o.t.id)
            if (i < list.size - 1) {
                builder.append(",")
            }
        }
        val s = builder.toString()
        TXReportManager.getInstance().app_jhapp_my_favhis_manage(
            "删除",
            "历史",
            list.size.toString(),
            "成功",
            ""
        )
        val userInfo = UserInfo.getUserInfo(context)
        invoker.delHistoryList(userInfo.userid, s, this)

    }

    /**
     * 显示item选中按钮
     *
     * @param isEdit
     */
    private fun showListSelectView(isEdit: Boolean) {
        // Sets isEdit on every non-header row that has an item, then redraws every row so the
        // selection controls appear or disappear.
        for (bean in mDataList) {
            if (!bean.isHeader) {
                val t = bean.t ?: continue
                t.isEdit = isEdit
            }
        }
        mAdapter.notifyItemRangeChanged(0, mAdapter.itemCount)
    }

    /**
     * 是否已有同一天的条目
     */
    private fun hasSameDay(list: List<HistorySectionBean>, dateTitle: String): Boolean {
        // Matches by the item's date string, so a header is only added before the first item of
        // each date.
        return list.any {
            it.t?.getDateTypeString() == dateTitle
        }
    }

    override fun onSuccess(data: HistoryBeanResult?) {
        closeStateView()
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        val meta: List<HistoryBean> = data?.data?.meta ?: ArrayList()
        if (meta.size > 0) {
            tvClickClear.setTextColor(Color.parseColor("#222222"))
            //当前是否是编辑模式
            val page = mParams.page
            // Whether any row already on screen is in edit mode; new items take the same isEdit
            // value so appended pages match the current mode.
            val selected = mAdapter.data.any { e: HistorySectionBean? -> e?.t?.isEdit == true }
            val z = selected

            // On page 1 the old rows and any selection are dropped; later pages append to
            // mDataList.
            if (page == 1) {
                tvDelete.setText(String.format(getString(R.string.delete_num), 0))
                mAdapter.getSelectData().clear()
                mDataList.clear()
            }
            // Example: items dated Today, Today, Yesterday give [Today header, item, item,
            // Yesterday header, item]; if a later page starts with Yesterday, no second header is
            // added.
            for (bean in meta) {
                val dateTypeString = bean?.getDateTypeString()
                val hasSame = hasSameDay(mDataList, dateTypeString!!)
                if (!hasSame) {
                    mDataList.add(HistorySectionBean(true, bean?.getDateTypeString()));
                }
                bean.isEdit = z
                mDataList.add(HistorySectionBean(bean))

            }
            mAdapter.setNewData(mDataList)
        } else {
            // An empty page greys the clear button and stops further load-more; only on page 1
            // does it also show the empty state and blank the list.
            tvClickClear.setTextColor(Color.parseColor("#B0B0B0"))
            if (mParams.page == 1) {
                showStateView(TYPE_NO_CONTENT, false)
                mAdapter.setNewData(java.util.ArrayList<HistorySectionBean>())
            }
            refreshLayout.setNoMoreData(true)
        }
    }

    override fun onError() {
        closeStateView()
        refreshLayout.finishRefresh(false)
        refreshLayout.finishLoadMore(false)
        // A failed load-more rolls the page back, for example from 3 to 2; a failed first page
        // shows the network state view.
        if (mParams.page > 1) {
            mParams.page--
        } else {
            showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
        }
    }

    /**
     * 删除成功
     */
    override fun onDelSuccess() {
        val data = mAdapter.data
        // Selects the item rows whose id matches a row in list, which was filled by
        // checkDeleteData or negationDelete.
        val selected = data.filter { row -> row.t != null && list.any { it.t.id == row.t.id } }

        for (bean in selected) {
            mAdapter.data.remove(bean)
        }
        // A header is removed when the row after it is another header or does not exist. For
        // example, deleting b1 from [A header, a1, B header, b1] leaves B header last, so it is
        // removed.
        val emptyHeaders = mAdapter.data.filterIndexed { i, row ->
            row.isHeader && mAdapter.data.getOrNull(i + 1)?.isHeader != false
        }
        mAdapter.data.removeAll(emptyHeaders)
        if (mAdapter.data.size < 1) {
            tvClickClear.setTextColor(Color.parseColor("#B0B0B0"))
        }
        // The empty state is shown only after removing items and orphaned headers leaves no rows
        // at all.
        progressDialog.dismiss()
        mAdapter.getSelectData().clear()
        mAdapter.notifyDataSetChanged()
        if (mAdapter.data.size == 0) {
            showStateView(TYPE_NO_CONTENT, false)
        }
        // Resets the delete button to its plain label, because the selection was cleared above.
        tvDelete.setText(String.format("删除"))
    }

    /**
     * 删除失败
     */
    override fun onDelError() {
        // Rows and selection stay as they were, so the user can retry the delete.
        progressDialog?.dismiss()
        ToastUtil.show(context, "网络异常，请检查网络")
    }

    /**
     * 清空成功
     */
    override fun onClearSuccess() {
        // Also reached through the BrowseHistoryBtnEvent subscriber, which clears the list locally
        // without sending a request.
        progressDialog.dismiss()
        tvClickClear.setTextColor(Color.parseColor("#B0B0B0"))
        mAdapter.data.clear()
        mAdapter.notifyDataSetChanged()
        // The list is now empty, so paging restarts at page 1 and the empty state and the blank
        // data set are applied.
        mParams.page = 1
        showStateView(TYPE_NO_CONTENT, false)
        mAdapter.setNewData(java.util.ArrayList<HistorySectionBean>())
        refreshLayout.setNoMoreData(true)
        tvDelete.setText(String.format("删除"))
    }

    /**
     * 清空失败
     */
    override fun onClearError() {
        // Only the progress dialog is closed; the list and the clear button are left unchanged.
        progressDialog.dismiss()
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy so no events are delivered to a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun haveSelected(arrayList: ArrayList<Int>) {
        // With nothing selected the delete button is greyed and disabled; otherwise it shows the
        // count from delete_num and becomes enabled.
        if (arrayList.size == 0) {
            tvDelete.setText(String.format("删除"))
            tvDelete.setTextColor(Color.parseColor("#B0B0B0"))
            tvDelete.isEnabled = false
        } else {
            tvDelete.setText(String.format(getString(R.string.delete_num), arrayList.size))
            tvDelete.setTextColor(Color.parseColor("#35C5CE"))
            tvDelete.isEnabled = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
