/*
 * Shows the user's gold balance above a paged list of cost records. onCreate wires the views and
 * the adapter, asks for the balance once through getGoldCount, then calls onRefresh to load page
 * 1. Pull-to-refresh and load-more from the SmartRefreshLayout only move index and call
 * getCostData. getCostData replaces or appends adapter data, switches between the list and
 * emptyContent, and turns load-more off on the last page. Both Rx subscriptions are kept in fields
 * and disposed in finish and onDestroy.
 */
package com.fenralia.app.appfactory.activity.pay

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.appfactory.R
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.lanmelor.view.RecycleViewDivider

import io.reactivex.disposables.Disposable

//我的金币
class MyGold : BaseBackActivity(), OnRefreshLoadMoreListener {
    lateinit var refresh: SmartRefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var myGold: TextView
    lateinit var emptyContent: View
    /**
     * Page number sent to getCostRecord, starting at 1. onRefresh resets it to 1 and onLoadMore
     * adds one. A failed request above page 1 steps it back, so a failure on page 3 leaves 2 and
     * the next load-more asks for 3 again.
     */
    var index = 1
    var costDis: Disposable? = null
    var goldDisposeable: Disposable? = null
    lateinit var adapter: MyGoldAdapter

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        index++
        getCostData()
    }

    /**
     * Also called directly from onCreate with refresh, so the first page loads without a pull
     * gesture.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        index = 1
        getCostData()
    }

    override fun getLayoutResID(): Int {
        return R.layout.hahaha_hehehe
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("我的金币")
        refresh = findViewById(R.id.refresh)
        refresh.setEnableNestedScroll(true)
        findViewById<View>(R.id.topPriceBg).setBackgroundColor(DefaultBgUtil.getTintColor(this))
        emptyContent = findViewById(R.id.emptyContent)
        recyclerView = findViewById(R.id.recyclerView)
        myGold = findViewById(R.id.myGold)
        refresh.setOnRefreshLoadMoreListener(this)
        adapter = MyGoldAdapter(this@MyGold)

        recyclerView.layoutManager =
            ViewUtils.generateRecyclerLinearLayoutManager(
                this@MyGold,
                true
            )
        recyclerView.adapter = adapter
        val itemDecoration =
            RecycleViewDivider(this@MyGold, LinearLayoutManager.VERTICAL, R.drawable.mygold_divider)
        recyclerView.addItemDecoration(itemDecoration)
        getGoldCount()
        onRefresh(refresh)
    }

    fun getGoldCount() {

        // Expects a JSON object and shows the balance only when state is true, reading it from
        // data.meta.money. A missing money key shows an empty string. A missing data or meta
        // object throws at !! and is caught, leaving the text as it was. Request errors are only
        // logged.
        goldDisposeable =
            DataInvokeUtil.getLanmeLorApi().getMyGold(UserInfo.getUserInfo(this).userid)
                .compose(RxUtils.schedulersTransformer()).subscribe({
                    Log.w("APPTAG", "$it")
                    if (it.optBoolean("state", false))
                        try {
                            myGold.text =
                                it.optJSONObject("data")!!.optJSONObject("meta")!!.optString("money", "").toString()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                }, {
                    Log.w("APPTAG", "$it")
                })
    }

    fun getCostData() {
        // Requests page index with 10 records per page and parses the body into PayRecordResult
        // before switching schedulers.
        costDis = DataInvokeUtil.getLanmeLorApi().getCostRecord(UserInfo.getUserInfo(this).userid, index, 10)
            .compose(TransUtils.fastJSonTransform(PayRecordResult::class.java))
            .compose(
                RxUtils.schedulersTransformer()
            )
            .subscribe({ result ->
                refresh.finishRefresh()
                refresh.finishLoadMore()
                Log.w("APPTAG", "$result")
                if (result.state) {
                    // Page 1 replaces the list; later pages append to it.
                    if (index == 1) {
                        adapter.data.clear()
                    }
                    val hasData = result.data?.meta?.isNotEmpty() ?: false
                    if (hasData) {
                        adapter.data.addAll(result.data?.meta!!)
                    }

                    // Visibility follows the adapter's total count, so an empty later page keeps
                    // the earlier rows on screen.
                    if (adapter.itemCount > 0) {
                        adapter.notifyDataSetChanged()
                        emptyContent.visibility = View.GONE
                        refresh.visibility = View.VISIBLE
                    } else {
                        refresh.visibility = View.GONE
                        emptyContent.visibility = View.VISIBLE
                    }
                    // Load-more stays on until the server's currentPage equals lastPage; for
                    // example, page 3 of 3 disables it.
                    refresh.setEnableLoadMore(result.data!!.paging!!.currentPage!! != result.data!!.paging!!.lastPage!!)
                }
            }, {
                Log.w("APPTAG", "$it")
                if (index > 1) {
                    index--
                }
                emptyContent.visibility = View.VISIBLE
                refresh.finishRefresh()
                refresh.finishLoadMore()
            })
    }

    override fun finish() {
        super.finish()
        costDis?.dispose()
        goldDisposeable?.dispose()
    }

    override fun onDestroy() {
        costDis?.dispose()
        goldDisposeable?.dispose()
        super.onDestroy()
    }

    /**
     * Returns the title text color as a hex string and, as a side effect, paints mTitileBar white.
     */
    override fun getContent_show_top_color(): String {
        mTitileBar.setBackgroundColor(Color.WHITE)//背景色
        return "#333333"
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE//背景色
    }
}
