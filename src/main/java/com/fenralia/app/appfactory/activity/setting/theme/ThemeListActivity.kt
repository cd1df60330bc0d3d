/*
 * Shows server themes in a two-column grid, pages through them with pull-to-refresh and load-more,
 * and lets the user switch back to the default theme. onRefresh and onLoadMore set the shared page
 * counter and disable both gestures, then call getAppTheme. Its observer turns the gestures back
 * on, replaces or appends adapter rows by page, and steps the page back on failure. A restore
 * button appears only when a theme is stored as in use. When the theme detail screen returns, the
 * adapter's selected id is re-read from MMKV and the grid is redrawn.
 */
package com.fenralia.app.appfactory.activity.setting.theme

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quaroTo.TXReportManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jaeger.library.StatusBarUtil
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.home.theme.ThemeManager
import com.fenralia.app.appfactory.activity.home.theme.ThemeMeta
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.activity.BaseBackActivity4NoDetail
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.newsmodule.utils.GridSpacingItemDecoration
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.mmkv.MMKV

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

class ThemeListActivity  : BaseBackActivity4NoDetail(), OnRefreshLoadMoreListener {
    override fun getStatusBarColor(): Int = Color.WHITE
    override fun getLayoutResID(): Int = R.layout.activity_setting_theme
    /**
     * Created in onCreate; stays null until then, which is why every use goes through ?.
     */
    var adapter: ThemeListAdapter? = null
    /**
     * Set to true just before restoring the default theme and never reset, so from then on every
     * overridePendingTransition call through this activity runs with no animation.
     */
    var shipAnimation = false
    /**
     * 1-based page sent to getTheme. onLoadMore increments it before the request, and a failed
     * request decrements it again.
     */
    var page = 1
    var reportTitle = "主题皮肤"
    /**
     * Holds every request subscription so that onDestroy can dispose them.
     */
    private val disposables = CompositeDisposable()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setLightMode(this)
        findViewById<TextView>(R.id.back_home).text = reportTitle
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // The restore button only shows when a theme is stored under "IN_USE_THEME". That theme is
        // read here for that, and the click handler re-reads it so it checks the theme now in use.
        val theme: ThemeMeta? = MMKV.defaultMMKV().decodeParcelable("IN_USE_THEME", ThemeMeta::class.java)
        if (theme == null) {
            findViewById<TextView>(R.id.restore).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.restore).setOnClickListener {
                // Converted to seconds, because use_start_time and use_end_time are compared
                // against this value.
                val now = System.currentTimeMillis() / 1000
                // Restoring is locked while the in-use theme's active period runs, or in grey mode
                val inUse = MMKV.defaultMMKV().decodeParcelable("IN_USE_THEME", ThemeMeta::class.java) ?: theme
                // Both bounds are strict: with start 100 and end 200, now 150 locks restoring,
                // while now 100 or now 200 does not.
                val inUsePeriod = inUse.use_type == 1 && inUse.use_start_time < now && now < inUse.use_end_time
                if (inUsePeriod || AppFactoryGlobalConfig.getAppServerConfigInfo(this).is_grey == 1) {
                    TXReportManager.getInstance().app_jhapp_my_theme_style(
                        "设置主题皮肤", ThemeManager.defaultTheme?.title, "失败",
                        "当前时间段暂不支持修改主题"
                    )
                    toast(this, "当前时间段暂不支持修改主题！")
                } else {
                    // Set before setTheme, so any transition started from this point skips its
                    // animation.
                    shipAnimation = true
                    // The !! throws if ThemeManager has no default theme.
                    ThemeManager.setTheme(this, ThemeManager.defaultTheme!!)
                    TXReportManager.getInstance()
                        .app_jhapp_my_theme_style("设置主题皮肤", ThemeManager.defaultTheme?.title, "成功", "")
                    TXReportManager.getInstance()
                        .app_jhapp_my_settings_manage("设置主题皮肤", ThemeManager.defaultTheme?.title, "成功", "")

                }
            }
        }
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = GridLayoutManager(this, 2)
        // The 2 matches the span count of the GridLayoutManager, and 14dp is converted to pixels
        // for the spacing.
        findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(GridSpacingItemDecoration(2, Utility.dpToPx(this, 14f), true))
        adapter = ThemeListAdapter(this)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter
        findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setOnRefreshLoadMoreListener(this)
        // First load runs with page 1; the loading view stays until the first response or error
        // arrives.
        getAppTheme()
    }

    fun getAppTheme() {
        // The request runs on the computation scheduler, and results are delivered on the main
        // thread because every callback touches views.
        DataInvokeUtil.getLanmeLorApi().getTheme(page, 10)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                    // Without this, onDestroy could not dispose the request, and a late response
                    // would touch views of a destroyed activity.
                    disposables.add(d)
                }

                override fun onNext(jsonObject: JSONObject) {
                    // Turns back on the gestures that onRefresh and onLoadMore disabled while the
                    // request was in flight.
                    findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(true)
                    findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setEnableLoadMore(true)
                    findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                    if (jsonObject.optBoolean("state")) {
                        val data = jsonObject.optJSONObject("data")
                        data?.apply {
                            val meta = this.optJSONArray("meta")
                            meta?.apply {
                                val datalist = Gson().fromJson<List<ThemeMeta>>(
                                    this.toString(),
                                    object : TypeToken<List<ThemeMeta?>?>() {}.type
                                )
                                // Page 1, from the first load or a refresh, replaces the list; any
                                // later page is appended.
                                if (page == 1) {
                                    adapter?.setList(datalist)
                                } else {
                                    adapter?.addList(datalist)
                                }
                            }
                            val paging = this.optJSONObject("paging")
                            paging?.apply {
                                // Example: currentPage 3 and lastPage 3 shows the no-more-data
                                // footer. If both keys are missing, optInt returns 0 for each,
                                // which also counts as the last page.
                                if (this.optInt("currentPage") == this.optInt("lastPage")) {
                                    findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMoreWithNoMoreData()
                                } else {
                                    findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMore()
                                }
                            } ?: findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMore()
                        } ?: findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMore()
                    } else {
                        // Undoes onLoadMore's increment, so the next load-more asks for the same
                        // page again. Page never drops below 1.
                        if (page > 1) page--
                        findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMore()
                    }
                    findViewById<View>(R.id.mLoadingView).visibility = View.GONE
                }

                // Does the same cleanup as a response with state false: steps the page back, hides
                // the loading view, re-enables the gestures and stops both spinners.
                override fun onError(e: Throwable) {
                    if (page > 1) page--
                    findViewById<View>(R.id.mLoadingView).visibility = View.GONE
                    findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(true)
                    findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setEnableLoadMore(true)
                    findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                    findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMore()
                }

                override fun onComplete() {
                }
            })
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to 1 makes onNext replace the list instead of appending to it.
        page = 1
        // With both gestures off, a refresh and a load-more cannot overlap and both change page;
        // onNext and onError turn them back on.
        findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(false)
        findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setEnableLoadMore(false)
        getAppTheme()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the request; rolled back in onNext or onError if the request fails.
        page++
        findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(false)
        findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setEnableLoadMore(false)
        getAppTheme()
    }


    @SuppressLint("NotifyDataSetChanged")
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1001 is the request code the adapter uses to open ThemeDetailActivity. Only result code
        // 1000 refreshes the selection.
        if (requestCode == 1001 && resultCode == 1000) {
            // The restore text is recolored with the tint from DefaultBgUtil.
            findViewById<TextView>(R.id.restore).setTextColor(DefaultBgUtil.getTintColor(this))
            adapter?.currentId =
                MMKV.defaultMMKV().decodeParcelable("IN_USE_THEME", ThemeMeta::class.java)
                    ?.id
            // A full redraw is needed because both the old and the new selected rows change.
            adapter?.notifyDataSetChanged()
        }
    }


    override fun overridePendingTransition(enterAnim: Int, exitAnim: Int) {
        // Once shipAnimation is set, passing 0, 0 replaces whatever animation the caller asked
        // for.
        if (shipAnimation) {
            super.overridePendingTransition(0, 0)
        } else {
            super.overridePendingTransition(enterAnim, exitAnim)
        }
    }

    override fun onDestroy() {
        // Disposes pending requests before the views go away.
        disposables.clear()
        super.onDestroy()
    }
}
