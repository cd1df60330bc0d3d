/*
 * Shows the signed-in user's browse history as a paged list grouped under date headers, with
 * refresh, load-more, keyword search, multi-select delete and clear-all. Every request goes
 * through the HistoryInvoker, and this fragment receives the results as its callback. The shared
 * mParams page counter and mKeyword decide which request load-more repeats. The list field holds
 * the rows sent for deletion, so onDelSuccess can remove the same rows locally. EventBus events
 * can also trigger a single-row delete or the cleared state; registration in initView is paired
 * with unregistration in onDestroy.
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
import com.fenralia.app.newsmodule.adaptor.BrowseHistoryLiveAdapter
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

class BrowseHistoryLiveFragment : BaseFragment(),
    HistoryInvoker.GetHistoryListCallback,
    BrowseHisListAdapter.SelectedListener {

    private lateinit var tvClickClear:TextView
    private lateinit var tvDelete:TextView
    private lateinit var llBottomFuncation:LinearLayout

    private val mAdapter:BrowseHistoryLiveAdapter by lazy {
        BrowseHistoryLiveAdapter(R.layout.browse_his_live_item,R.layout.layout_browse_his_header,ArrayList())
    }
    private val refreshLayout:XSmartRefreshLayout by lazy { findViewById(R.id.refreshLayout) }
    private val recyclerView:RecyclerView by lazy { findViewById(R.id.recyclerView) }
    private val keywordInput: EditText by lazy { findViewById(R.id.keywordInput) }
    val progressDialog: SimpleDialog by lazy {
        SimpleDialog(context)
    }
    private val invoker:HistoryInvoker by lazy { HistoryInvoker() }
    /**
     * Paging state shared by refresh, search, load-more and the error path; page is advanced
     * before a load-more request and rolled back by onError if it fails.
     */
    private val mParams = HistoryListParamsBean()
    /**
     * Null means load-more repeats the typed history request; non-null means it repeats the
     * keyword search with this text.
     */
    private var mKeyword: String? = null
    private val mDataList: MutableList<HistorySectionBean> = mutableListOf()
    /**
     * Rows sent in the latest delete request, read back by onDelSuccess to find which rows to
     * drop, so it must not change while a delete is in flight.
     */
    var list:MutableList<HistorySectionBean> = ArrayList<HistorySectionBean>()


    override fun getLayoutResID(): Int {
        return R.layout.fragment_browse_history_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TXReportManager.getInstance().view_history()
    }

    override fun initView() {
        // The guard stops a second register call if initView runs again, since EventBus rejects
        // registering the same subscriber twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        lifecycle
        // The dialog cannot be dismissed by the user; only the delete and clear callbacks close
        // it.
        progressDialog.setCancelable(false)
        loadingView = findViewById(R.id.mLoadingView)
        showStateView(TYPE_LOADING, false)
        tvClickClear = findViewById(R.id.tv_click_clear)
        tvDelete = findViewById(R.id.tv_delete)
        llBottomFuncation = findViewById(R.id.ll_bottom_funcation)
        recyclerView.adapter = mAdapter
       mAdapter.selectedListener = this
        refreshLayout.setOnRefreshListener {
           // Pull-to-refresh goes through initData, so it also drops any active keyword search.
           initData()
        }
        refreshLayout.setOnLoadMoreListener {
            val userInfo = UserInfo.getUserInfo(context)
            // The page is raised before the request; onError lowers it again, so a failed page is
            // requested again on the next load-more.
            mParams.page++
            val keyword = mKeyword
            if (keyword != null) {
                invoker.getHistoryList(userInfo.userid, keyword, mParams, this)
            } else {
                invoker.getHistoryListType(userInfo.userid,"","15", mParams,this)
            }
        }
        tvClickClear.setOnClickListener {
            // Clear-all does nothing on an empty list, so no dialog or request is made.
            if (mAdapter.data.size < 1) {
                return@setOnClickListener
            }
            val userInfo = UserInfo.getUserInfo(context)
            CommonDialog.Builder().builder(context)
                .setTitle("")
                .setMsg("清空所有历史?")
                .setLeftButton(getString(R.string.quxiao))
                .setRightBotton("确认") { dialogInterface, which ->
                    TXReportManager.getInstance().app_jhapp_my_favhis_manage("一键清空",
                        "历史",
                        mAdapter.data.size.toString(),
                        "成功",
                        "")
                    progressDialog.updateText("正在删除 请稍候")
                    progressDialog.show()
                    // The result comes back through onClearSuccess or onClearError, and both
                    // dismiss the progress dialog.
                    invoker.clearHistoryList(userInfo.userid, this)
                }
                .create().show()
        }
        tvDelete.setOnClickListener {
            this.checkDeleteData()
        }
        keywordInput.setOnEditorActionListener{ textView, actionId, keyEvent ->
            if(actionId == EditorInfo.IME_ACTION_SEARCH || keyEvent?.keyCode == KeyEvent.KEYCODE_ENTER){
                // 搜索
                mParams.page = 1
                // Storing the keyword makes later load-more pages continue this search, not the
                // default list.
                mKeyword = keywordInput.text.toString()
                invoker.getHistoryList(
                    UserInfo.getUserInfo(context).userid,keywordInput.text.toString(),
                    mParams,this
                )
                // Returning true consumes the search or enter action; other editor actions fall
                // through.
                true
            }else{
                false
            }
        }
        initData()
    }

    private fun initData(){
        val userInfo = UserInfo.getUserInfo(context)
        mKeyword = null
        mParams.page = 1
        // The page size is set only here, and initView calls this before any search or load-more,
        // so those requests reuse it.
        mParams.prePage = 20
        invoker.getHistoryListType(userInfo.userid,"","15", mParams,this)
    }

    private fun checkDeleteData() {
        // Rebuilt from scratch on every tap, so only rows selected at this moment are sent and
        // later matched in onDelSuccess.
        list.clear()
        val data = mAdapter.data
        // Header rows are left out because only rows whose item is selected pass the filter.
        val pageInfoResultSelectList = data.filter { it.t?.isSelect == true }
        list.addAll(pageInfoResultSelectList.toMutableList())

        var s = ""
        if (list.size > 0) {
            // Ids are joined with commas, for example selected ids 3 and 7 give "3,7".
            val value = list.joinToString(",") { it.t.id.toString() }
            s = value
            CommonDialog.Builder().builder(context)
                .setTitle("")
                .setMsg("确认删除" + list.size + "条浏览历史吗?")
                .setLeftButton(getString(R.string.quxiao))
                .setRightBotton("确认") { dialogInterface, which ->
                    TXReportManager.getInstance()
                        .app_jhapp_my_favhis_manage("删除",
                            "历史",
                            list.size.toString(),
                            "成功",
                            "")
                    progressDialog.updateText("正在删除 请稍候")
                    progressDialog.show()
                    val userInfo = UserInfo.getUserInfo(context)
                    // The delete runs only after confirmation and reports through onDelSuccess or
                    // onDelError.
                    invoker.delHistoryList(userInfo.userid, s,this)
                }
                .create()
                .show()
        } else {
            ToastUtil.show(context, "请选择需要删除的浏览历史")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishSelf(event: BrowseHistoryBtnEvent) {
        // Reuses the clear-all success path, so the list empties locally without any request from
        // this handler.
        onClearSuccess()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun negationDelete(data: NegationPageEvent) {
        val bean = HistoryBean()
        bean.id = data.id.toInt()
        val sectionBean = HistorySectionBean(bean)
        list.clear()
        // Replacing list with this single row makes onDelSuccess remove just the row whose id
        // matches the event.
        list.add(sectionBean)
        var s = list.joinToString(",") { it.t.id.toString() }
        TXReportManager.getInstance()
            .app_jhapp_my_favhis_manage("删除",
                "历史",
                list.size.toString(),
                "成功",
                "")
        invoker.delHistoryList(UserInfo.getUserInfo(context).userid, s,this)
    }

    private fun showListSelectView(isEdit:Boolean) {
        mDataList.forEach {
            // Headers carry no item, so only item rows get the edit flag before every row is
            // redrawn.
            if (!it.isHeader) {
                it.t?.isEdit = isEdit
            }
        }
        mAdapter.notifyItemRangeChanged(0, mAdapter.itemCount)
    }

    override fun onSuccess(data: HistoryBeanResult?) {
        closeStateView()
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        val meta = data?.data?.meta ?: arrayListOf()
        if (meta.size > 0) {
            tvClickClear.setTextColor(Color.parseColor("#222222"))
            // 新数据沿用当前列表的编辑状态
            val currentEditState = mAdapter.data.any { it.t?.isEdit == true }
            // Page 1 replaces the list and resets the selection and delete count; later pages
            // append to mDataList.
            if (mParams.page == 1) {
                tvDelete.text = String.format(getString(R.string.delete_num),0)
                mAdapter.getSelectData().clear()
                // 数据刷新
                this.mDataList.clear()
            }
            meta.forEach {
                val title = it.dateTypeString
                // A header is added only the first time a date is seen, including dates already on
                // earlier pages, so one date never gets two headers.
                if (!hasSameDay(mDataList, title)) {
                    this.mDataList.add(HistorySectionBean(true, it.dateTypeString))
                }
                it.isEdit = currentEditState
                mDataList.add(HistorySectionBean(it))
            }
            mAdapter.setNewData(mDataList)
        } else {
            tvClickClear.setTextColor(Color.parseColor("#B0B0B0"))
            // An empty later page keeps the loaded rows and only stops load-more; an empty first
            // page also shows the empty state.
            if (mParams.page == 1) {
                showStateView(TYPE_NO_CONTENT,false)
                mAdapter.setNewData(arrayListOf())
            }
            refreshLayout.setNoMoreData(true)
        }
    }

    private fun hasSameDay(list: List<HistorySectionBean>, dateTitle: String): Boolean {
        for (historySectionBean in list) {
            // Headers have no item, so only item rows are checked; this works because each header
            // is added just before the first item of its date.
            if (historySectionBean.t?.dateTypeString == dateTitle) return true
        }
        return false
    }

    override fun onError() {
        closeStateView()
        refreshLayout.finishRefresh(false)
        refreshLayout.finishLoadMore(false)
        // A failed first page shows the network error state, while a failed later page only undoes
        // the page increment.
        if (mParams.page > 1) mParams.page-- else showStateView(TYPE_NET_NOT_GIVE_FORCE,false)
    }

    override fun onDelSuccess() {
        val pageInfoResultSelectList = mAdapter.data.filter { row ->
            row.t != null && list.any { it.t.id == row.t.id }
        }.toMutableList()
        pageInfoResultSelectList.forEach {
            mAdapter.data.remove(it)
        }
        val emptyHeaders = mAdapter.data.filterIndexed { i, row ->
            row.isHeader && mAdapter.data.getOrNull(i + 1)?.isHeader != false
        }
        mAdapter.data.removeAll(emptyHeaders)
        if (mAdapter.data.isEmpty()) {
            tvClickClear.setTextColor(Color.parseColor("#B0B0B0"))
        }
        progressDialog.dismiss()
        mAdapter.getSelectData().clear()
        mAdapter.notifyDataSetChanged()

        if (mAdapter.data.size == 0){
            showStateView(TYPE_NO_CONTENT, false)
        }
        // The selection was cleared above, so the delete label loses its count.
        tvDelete.text = String.format("删除")
    }

    override fun onDelError() {
        progressDialog.dismiss()
        ToastUtil.show(context, "网络异常，请检查网络")
    }

    override fun onClearSuccess() {
        tvClickClear.setTextColor(Color.parseColor("#B0B0B0"))
        progressDialog.dismiss()
        // The data is cleared in place and notified first. The page is reset to 1 and the data is
        // then also swapped for a fresh empty list alongside the empty state.
        mAdapter.data.clear()
        mAdapter.notifyDataSetChanged()
        // Resetting the page means a later refresh or load-more starts again from the first page.
        mParams.page = 1
        showStateView(TYPE_NO_CONTENT,false)
        mAdapter.setNewData(arrayListOf())
        refreshLayout.setNoMoreData(true)
        tvDelete.text = String.format("删除")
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

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun haveSelected(arrayList: ArrayList<Int>) {
       // An empty selection disables the delete button; otherwise the label shows the count and
       // the button is enabled.
       if (arrayList.size == 0){
           tvDelete.text = String.format("删除")
           tvDelete.setTextColor(Color.parseColor("#B0B0B0"))
           tvDelete.isEnabled = false
       }else{
           tvDelete.text = String.format(getString(R.string.delete_num),arrayList.size)
           tvDelete.setTextColor(Color.parseColor("#35C5CE"))
           tvDelete.isEnabled = true
       }
    }
}
