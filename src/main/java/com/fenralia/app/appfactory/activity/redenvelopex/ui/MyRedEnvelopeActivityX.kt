/*
 * Shows the wallet summary and a paged list of withdrawal records. onCreate wires the views and
 * starts two independent requests: walletInfo feeds optDetail, which stores the balance and
 * threshold and enables cash-out, and withdrawalRecord feeds optList, which fills the adapter.
 * Pull-to-refresh and load-more share the page counter and disable both gestures until the
 * response arrives. When a CashOutActivity started for request 1000 returns 1001, both requests
 * are reloaded. All subscriptions go into one CompositeDisposable, which is cleared in onDestroy.
 */
package com.fenralia.app.appfactory.activity.redenvelopex.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jaeger.library.StatusBarUtil
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.redenvelopex.MyRedEnvelopeAdapterX
import com.fenralia.app.appfactory.activity.redenvelopex.mod.WithdrawalRecord
import com.fenralia.app.appfactory.activity.redenvelopex.view.CashOutTipPop
import com.fenralia.app.model.activity.SwipeBackFragmentActivity
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.lang.reflect.Type

import kotlinx.android.synthetic.main.activity_my_red_envelopex.*

import org.json.JSONObject

class MyRedEnvelopeActivityX : SwipeBackFragmentActivity(), OnRefreshLoadMoreListener {
    var adapter: MyRedEnvelopeAdapterX? = null
    /**
     * Stays 0.0 until optDetail succeeds. The cash-out button is disabled until then, so the
     * balance check never runs on this default.
     */
    var user_balance = 0.00
    var withdraw_need_money = 0.00
    /**
     * One-based page number. onRefresh resets it to 1, onLoadMore increments it, and onError rolls
     * it back.
     */
    var page = 1
    private val disposables = CompositeDisposable()
    override fun getLayoutResID(): Int {
        return R.layout.activity_my_red_envelopex
    }

    override fun setRootViewBackground() {
        mRootView.setBackgroundColor(Color.parseColor("#F7F7F9"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        live_title_back.setOnClickListener {
            finish()
        }
        // Disabled until optDetail has loaded a real balance and threshold.
        cashOutTv.isEnabled = false
        // The status bar is transparent and the window does not fit system windows, so the content
        // draws under the status bar. A top margin equal to its height moves the title bar below
        // it. The cast throws if the parent's params are not MarginLayoutParams.
        val layoutParams = title_view.layoutParams
        val params = layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = StatusBarUtil.getStatusBarHeight(this)
        title_view.requestLayout()
        mRefreshLayout.setOnRefreshLoadMoreListener(this)
        adapter = MyRedEnvelopeAdapterX(this)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = adapter
        live_title_more.setOnClickListener {
            val intent = Intent(this, CashRuleActivity::class.java)
            // Double.toString is used, so a threshold of 50 is sent as "50.0".
            intent.putExtra("MONEY", withdraw_need_money.toString())
            startActivity(intent)
        }
        cashOutTv.setOnClickListener {
            // The comparison is strict: a balance of 50.0 against a threshold of 50.0 shows the
            // tip popup instead of the cash-out screen.
            if (user_balance > withdraw_need_money) {
                val intent = Intent(this, CashOutActivity::class.java)
                intent.putExtra("USER_BALANCE", user_balance.toString())
                startActivityForResult(intent, 1000)
            } else {
                val cashOutTipPop = CashOutTipPop(this)
                cashOutTipPop.showAtLocation(mRootView, Gravity.CENTER, 0, 0)
            }
        }
        walletInfo()
        withdrawalRecord()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Both gestures stay disabled until onNext or onError, so no second request can change
        // page while one is running.
        page = 1
        mRefreshLayout.setEnableLoadMore(false)
        mRefreshLayout.setEnableRefresh(false)
        withdrawalRecord()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is advanced before the request. onError steps it back so the same page is
        // retried.
        page++
        mRefreshLayout.setEnableLoadMore(false)
        mRefreshLayout.setEnableRefresh(false)
        withdrawalRecord()
    }

    override fun onActivityResult(
        requestCode: Int, resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 1000 with result 1001 reloads anything; other results, such as a cancel,
        // are ignored. autoRefresh calls onRefresh, so the list restarts from page 1.
        if (requestCode == 1000) {
            when (resultCode) {
                1001 -> {
                    walletInfo()
                    mRefreshLayout.autoRefresh()
                }
            }
        }
    }


    private fun withdrawalRecord() {
        // Requests 20 records per page for the current user.
        DataInvokeUtil.getLanmeLorApi().walletRecord(UserInfo.getUserInfo(this).userid, this.page, 20)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }
                override fun onNext(t: JSONObject) {
                    // Only the refresh indicator is finished here. optList finishes load-more
                    // according to the paging data.
                    mRefreshLayout.finishRefresh()
                    mRefreshLayout.setEnableLoadMore(true)
                    mRefreshLayout.setEnableRefresh(true)
                    optList(t)
                }

                override fun onError(e: Throwable) {
                    // Page 1 is never stepped below 1.
                    if (page > 1) page--
                    mRefreshLayout.setEnableLoadMore(true)
                    mRefreshLayout.setEnableRefresh(true)
                    mRefreshLayout.finishRefresh()
                    mRefreshLayout.finishLoadMore()
                    // The empty view is shown only if no records have been loaded so far.
                    val size = adapter?.data?.size ?: 0
                    if (size > 0) {
                        emptyView.visibility = View.GONE
                    } else {
                        emptyView.visibility = View.VISIBLE
                    }
                }

                override fun onComplete() {}
            })
    }

    private fun optList(t: JSONObject) {
        try {
            // When state is false, only the load-more indicator is finished and the adapter keeps
            // its data.
            if (t.optBoolean("state")) {
                val data = t.optJSONObject("data")
                if (data != null) {
                    val meta = data.optJSONArray("meta")
                    val gson = Gson()
                    // Parsing errors in this block are printed and swallowed, and the empty view
                    // is still updated below.
                    val type: Type = object : TypeToken<List<WithdrawalRecord?>?>() {}.type
                    val withdrawalRecordList: List<WithdrawalRecord> = gson.fromJson(meta.toString(), type)
                    // Page 1 replaces the list; later pages are appended.
                    if (this.page == 1) {
                        adapter?.setDataList(withdrawalRecordList)
                    } else {
                        adapter?.addDataList(withdrawalRecordList)
                    }
                    val paging = data.optJSONObject("paging")
                    if (paging != null) {
                        // When lastPage equals the current page, for example 3 after the third
                        // load, the footer switches to "no more data" and stops further loading.
                        if (paging.optInt("lastPage") == this.page) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            mRefreshLayout.finishLoadMore()
                        }
                    }
                }
            } else {
                mRefreshLayout.finishLoadMore()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // Runs whatever happened during parsing, so the empty view always matches the adapter's
        // contents.
        val size = adapter?.data?.size ?: 0
        if (size > 0) {
            emptyView.visibility = View.GONE
        } else {
            emptyView.visibility = View.VISIBLE
        }
    }

    @SuppressLint("CheckResult")
    private fun walletInfo() {
        DataInvokeUtil.getLanmeLorApi().walletInfo(UserInfo.getUserInfo(this).userid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }
                override fun onNext(t: JSONObject) {
                    optDetail(t)
                }

                // On failure nothing changes, so cashOutTv stays disabled unless an earlier call
                // succeeded.
                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    private fun optDetail(t: JSONObject) {
        try {
            if (t.optBoolean("state")) {
                val data = t.optJSONObject("data")
                if (data != null) {
                    // optDouble gives NaN if the key is missing. Any comparison with NaN is false,
                    // so cash-out then shows the tip popup.
                    withdraw_need_money = data.optDouble("withdraw_need_money")
                    user_balance = data.optDouble("user_balance")
                    val total_receive_money = data.optString("total_receive_money")
                    val total_withdraw_money = data.optString("total_withdraw_money")
                    // Hint text that embeds the threshold, for example 50.0.
                    v2.text = "账户余额大于${withdraw_need_money}元可提现"
                    surplusTv.text = user_balance.toString()
                    v3.text = total_withdraw_money
                    v4.text = total_receive_money
                    cashOutTv.isEnabled = true
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        // Clearing disposes the pending requests, so their callbacks do not touch views after the
        // activity is destroyed.
        disposables.clear()
        super.onDestroy()
    }

    /**
     * These three overrides give the transparent, non-fitting status bar that the title bar's top
     * margin in onCreate compensates for.
     */
    override fun getBarTextColorIsDefault(): Boolean = false

    override fun getStatusBarColor(): Int {
        return Color.TRANSPARENT
    }

    override fun getFitSystemWindow(): Boolean {
        return false
    }
}
