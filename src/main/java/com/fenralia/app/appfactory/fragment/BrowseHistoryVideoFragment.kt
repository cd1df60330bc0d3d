/*
 * Shows the user's browse history as a paged list of entries grouped under date section headers,
 * with keyword search, multi-select delete and clear-all. initView wires the listeners and starts
 * the first load through initData; every request goes through HistoryInvoker, which reports back
 * through onSuccess/onError, onDelSuccess/onDelError and onClearSuccess/onClearError. mParams.page
 * is shared by refresh, load-more, search and error rollback, and the field list holds the entries
 * of the latest delete request so onDelSuccess can find the rows to remove. EventBus lets other
 * screens trigger a clear or a single delete; it is registered in initView and unregistered in
 * onDestroy.
 */
package com.fenralia.app.appfactory.fragment

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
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

/**
 * 播放历史
 *
 */
class BrowseHistoryVideoFragment : BaseFragment(), HistoryInvoker.GetHistoryListCallback, BrowseHisListAdapter.SelectedListener {
    /**
     * The adapter takes an entry layout and a section header layout, and starts empty until
     * onSuccess fills it through setNewData.
     */
    private val mAdapter: BrowseHistoryVideoAdapter by lazy {
        BrowseHistoryVideoAdapter(R.layout.browse_his_video_item,R.layout.layout_browse_his_header, arrayListOf())
    }
    private val refreshLayout: XSmartRefreshLayout by lazy { findViewById(R.id.refreshLayout) }
    private val recyclerView: RecyclerView by lazy { findViewById(R.id.recyclerView) }
    private lateinit var tvClickClear: TextView
    private lateinit var tvDelete: TextView
    private lateinit var llBottomFuncation: LinearLayout
    private val keywordInput: EditText by lazy { findViewById(R.id.keywordInput) }

    val progressDialog: SimpleDialog by lazy { SimpleDialog(context) }

    private val invoker by lazy { HistoryInvoker() }

    /**
     * page is raised by load-more, reset to 1 by refresh, search and clear, and lowered again by
     * onError after a failed load-more.
     */
    private val mParams = HistoryListParamsBean()
    /**
     * An empty keyword selects the unfiltered getHistoryListType query with type "5"; any other
     * value selects getHistoryList. initData resets it, so pull-to-refresh drops the search.
     */
    private var searchKeyword = ""
    /**
     * Flattened rows of headers and entries, accumulated page by page and cleared when page 1
     * arrives; onSuccess hands it to the adapter.
     */
    private val mDataList = mutableListOf<HistorySectionBean>()
    /**
     * Holds the entries sent in the most recent delete request. checkDeleteData and negationDelete
     * overwrite it, and onDelSuccess matches rows against it by id.
     */
    var list: MutableList<HistorySectionBean> = mutableListOf()
    override fun getLayoutResID(): Int {
        return R.layout.fragment_browse_history_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TXReportManager.getInstance().view_history()
    }
    override fun initView() {
        // The check keeps a second initView call from registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
        lifecycle
        progressDialog.setCancelable(false)
        loadingView = findViewById(R.id.mLoadingView)
        // The loading state stays until the first callback calls closeStateView.
        showStateView(TYPE_LOADING, false)
        tvClickClear = findViewById(R.id.tv_click_clear)
        tvDelete = findViewById(R.id.tv_delete)
        llBottomFuncation = findViewById(R.id.ll_bottom_funcation)
        recyclerView.setAdapter(mAdapter)
        mAdapter.selectedListener = this
        refreshLayout.setOnRefreshListener {
            initData()
        }
        // The page is advanced before the request. The query follows searchKeyword, so paging
        // continues an active search.
        refreshLayout.setOnLoadMoreListener {
            val userInfo = UserInfo.getUserInfo(context)
            mParams.page += 1
            if (searchKeyword.isEmpty()) {
                invoker.getHistoryListType(userInfo.userid, "", "5", mParams, this)
            } else {
                invoker.getHistoryList(userInfo.userid, searchKeyword, mParams, this)
            }
        }
        tvClickClear.setOnClickListener {
            // Nothing is cleared when the adapter holds no rows, headers included.
            if (mAdapter.data.size < 1) return@setOnClickListener
            val userInfo = UserInfo.getUserInfo(context)
            CommonDialog.Builder().builder(context).setTitle("").setMsg("清空所有历史?")
                    .setLeftButton(getString(R.string.quxiao)).setRightBotton("确认", DialogInterface.OnClickListener { di, which ->
                        TXReportManager.getInstance().app_jhapp_my_favhis_manage("一键清空", "历史", "${mAdapter.data.size}", "成功", "")
                        progressDialog.updateText("正在删除 请稍候")
                        progressDialog.show()
                        invoker.clearHistoryList(userInfo.userid,this)
                    }).create().show()
        }
        tvDelete.setOnClickListener {
            checkDeleteData()
        }
        // This fires on the IME search action or on the Enter key; keyEvent is null for plain IME
        // actions, so it is checked first.
        keywordInput.setOnEditorActionListener{ _, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent!!.keyCode == KeyEvent.KEYCODE_ENTER)) {
                // A search starts again at page 1, so onSuccess replaces the list instead of
                // appending to it.
                mParams.page = 1;
                searchKeyword = keywordInput.text.toString()
                invoker.getHistoryList(UserInfo.getUserInfo(context).userid,searchKeyword,mParams,this)
                return@setOnEditorActionListener true
            }
            false
        }
        initData()
    }

    /**
     * Restarts from page 1 with a page size of 20 and no keyword; both the first load and
     * pull-to-refresh use it.
     */
    private fun initData() {
        val userInfo = UserInfo.getUserInfo(context)
        mParams.page = 1
        mParams.prePage =20
        searchKeyword = ""
        invoker.getHistoryListType(userInfo.userid, "", "5", mParams, this)
    }

    /**
     * 检测删除操作
     */
    private fun checkDeleteData() {
        list.clear()
        // Only entries flagged as selected are kept. Header rows have no t, so the safe call
        // leaves them out.
        list.addAll(mAdapter.data.filter { it.t?.isSelect==true }.toMutableList())

        if (list.size>0){
            val stringBuilder = StringBuilder()
            // The ids are joined with commas and the separator is skipped after the last one, so
            // ids 3, 7, 9 give "3,7,9".
            list.forEachIndexed { index, any ->
                stringBuilder.append(any.t.id)
                //拼接一个逗号,作为分隔符
                if (index < list.size - 1) {
                    stringBuilder.append(",");
                }
            }
            val str = stringBuilder.toString()
            CommonDialog.Builder().builder(context).setTitle("").setMsg("确认删除${list.size}条浏览历史吗?")
                    .setLeftButton(getString(R.string.quxiao)).setRightBotton("确认", DialogInterface.OnClickListener { di, which ->
                        TXReportManager.getInstance().app_jhapp_my_favhis_manage("删除", "历史", "${list.size}", "成功", "")
                        progressDialog.updateText("正在删除 请稍候")
                        progressDialog.show()
                        val userInfo = UserInfo.getUserInfo(context)
                        invoker.delHistoryList(userInfo.userid,str,this)
                    }).create().show()

        }else{
            ToastUtil.show(context,"请选择需要删除的浏览历史")
        }
    }

    /**
     * The event is handled as a finished clear: the UI is reset locally and no request is sent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishSelf(event: BrowseHistoryBtnEvent?) {
        onClearSuccess()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun negationDelete(data: NegationPageEvent){
        // A one-entry list is built from the event's id so onDelSuccess can find and remove the
        // matching row. Unlike checkDeleteData, no confirmation or progress dialog is shown.
        val bean = HistoryBean()
        bean.id = data.id.toInt()
        val historySectionBean = HistorySectionBean(bean)
        list.clear()
        list.add(historySectionBean)

        val stringBuilder = StringBuilder()
        list.forEachIndexed { index, any ->
            stringBuilder.append(any.t.id)
            //拼接一个逗号,作为分隔符
            if (index < list.size - 1) {
                stringBuilder.append(",");
            }
        }
        val str = stringBuilder.toString()
        TXReportManager.getInstance().app_jhapp_my_favhis_manage("删除", "历史", "${list.size}", "成功", "")
        val userInfo = UserInfo.getUserInfo(context)
        invoker.delHistoryList(userInfo.userid,str,this)
    }
    /**
     * Sets the edit flag on every entry row in mDataList, skipping headers, then redraws every
     * row.
     */
    private fun showListSelectView(isEdit: Boolean) {
        for (bean in mDataList) {
            if (!bean.isHeader) {
                val t = bean.t ?: continue
                t.isEdit = isEdit
            }
        }
        mAdapter.notifyItemRangeChanged(0, mAdapter.itemCount)
    }

    override fun onSuccess(data: HistoryBeanResult?) {
        closeStateView()
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        // A null result, or null data inside it, is handled as an empty page.
        val meta = data?.data?.meta ?: mutableListOf()
        if (meta.size > 0) {
            tvClickClear.setTextColor(Color.parseColor("#222222"));
            val p = mParams.page
            // Edit mode is read from the rows already shown, so newly loaded entries match the
            // current mode.
            val isEdit = mAdapter.data.any { it.t?.isEdit == true }
            // Page 1 replaces everything: the delete counter goes back to 0, the selection is
            // cleared and mDataList is emptied. Later pages append.
            if (p == 1) {
                tvDelete.text = String.format(getString(R.string.delete_num), 0)
                mAdapter.getSelectData()?.clear()
                mDataList.clear()
            }
            for (bean in meta) {
                // A header is added only when no entry in the list yet has this date title.
                // Entries dated A, A, B give header A, entry, entry, header B, entry, and a day
                // that carries over from the previous page gets no second header.
                if (!hasSameDay(mDataList, bean.dateTypeString)) {
                    mDataList.add(HistorySectionBean(true, bean.dateTypeString))
                }
                bean.isEdit = isEdit
                mDataList.add(HistorySectionBean(bean))
            }
            mAdapter.setNewData(mDataList)
        } else {
            // An empty page shows the empty state only on page 1; on any page it stops further
            // load-more.
            tvClickClear.setTextColor(Color.parseColor("#B0B0B0"))
            if (mParams.page == 1) {
                showStateView(TYPE_NO_CONTENT, false)
                mAdapter.setNewData(mutableListOf())
            }
            refreshLayout.setNoMoreData(true)
        }
    }

    private fun hasSameDay(list: List<HistorySectionBean>, dateTitle: String): Boolean {
        return list.any { it.t?.dateTypeString == dateTitle }
    }

    override fun onError() {
        closeStateView()
        // A failed load-more undoes its page increment, so the next attempt asks for the same
        // page. A failed first page shows the network error state instead.
        if (mParams.page > 1) {
            mParams.page -= 1
        } else {
            showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
        }
        refreshLayout.finishRefresh(false)
        refreshLayout.finishLoadMore(false)
    }

    override fun onDelSuccess() {
        val data = mAdapter.data
        // This local list shadows the field. It collects the adapter rows whose entry id appears
        // in the last delete request.
        val list = data.filter { row -> row.t != null && this.list.any { it.t.id == row.t.id } }.toMutableList()
        for (bean in list) {
            mAdapter.data.remove(bean)
        }
        // When entries were deleted, section headers left with no entries under them are removed
        // as well.
        if (list.size > 0) {
            // A header counts as empty when it is the last row or the next row is another header.
            // Deleting e1 from [H1, e1, H2, e2] leaves [H1, H2, e2], and H1 is then removed.
            val emptyHeaders = mAdapter.data.filterIndexed { i, b ->
                b.isHeader && (i + 1 >= mAdapter.data.size || mAdapter.data[i + 1].isHeader)
            }
            mAdapter.data.removeAll(emptyHeaders)
        }
        if (mAdapter.data.isEmpty()) {
            tvClickClear.setTextColor(Color.parseColor("#B0B0B0"));
        }
        // The dialog is dismissed here even for deletes from negationDelete, which never showed
        // it.
        progressDialog.dismiss()
        mAdapter.getSelectData()?.clear()
        mAdapter.notifyDataSetChanged()
        if (mAdapter.data.size==0){
            showStateView(TYPE_NO_CONTENT, false)
        }
        tvDelete.text = String.format("删除")
    }

    override fun onDelError() {
        progressDialog.dismiss()
        ToastUtil.show(context,"网络异常，请检查网络")
    }

    /**
     * onFinishSelf also runs this, so it resets the whole screen without touching the network.
     */
    override fun onClearSuccess() {
        progressDialog.dismiss()
        tvClickClear.setTextColor(Color.parseColor("#B0B0B0"));
        mAdapter.data.clear()
        mAdapter.notifyDataSetChanged()
        mParams.page = 1
        showStateView(TYPE_NO_CONTENT, false)
        mAdapter.setNewData(mutableListOf())
        // No more data is loaded after a clear until a refresh runs initData again.
        refreshLayout.setNoMoreData(true)
        tvDelete.text = String.format("删除")
    }

    override fun onClearError(){
        progressDialog.dismiss()
    }
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The adapter reports the current selection here. An empty selection greys out and disables
     * the delete button; otherwise the button shows the count through the delete_num format and is
     * enabled.
     */
    override fun haveSelected(arrayList: ArrayList<Int>) {
        if (arrayList.size == 0) {
            tvDelete.text = String.format("删除")
            tvDelete.setTextColor(Color.parseColor("#B0B0B0"))
            tvDelete.isEnabled = false
        } else {
            tvDelete.text = String.format(getString(R.string.delete_num), arrayList.size)
            tvDelete.setTextColor(Color.parseColor("#35C5CE"))
            tvDelete.isEnabled = true
        }
    }
}
