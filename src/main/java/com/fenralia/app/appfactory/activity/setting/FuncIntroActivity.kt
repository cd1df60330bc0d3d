/*
 * Shows a paged, pull-to-refresh list of function introductions and opens a detail screen for a
 * tapped entry. RefreshLayoutHelper drives paging by calling loadData with a page number. Each
 * response fills the shared items list that FuncIntroAdapter displays: a first page replaces the
 * list and later pages append to it. The state view switches between loading, empty, network error
 * and the list. initView must run before initListener and refreshStart, since both use the helper
 * and adapter it creates.
 */
package com.fenralia.app.appfactory.activity.setting

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.model.FuncIntroData
import com.fenralia.app.appfactory.model.FuncIntroListResult
import com.fenralia.app.appfactory.utils.RefreshLayoutHelper
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.app.view.XSmartRefreshLayout
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 功能简介
 */
class FuncIntroActivity : BaseBackActivity(), RefreshLayoutHelper.RefreshLoadMoreListener,
    BaseQuickAdapter.OnItemClickListener {


    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    override fun getContent_show_top_color(): String {
        return "#333333"
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_function_introduce
    }

    /**
     * Created in initView; because it is lateinit, any use before then throws.
     */
    private lateinit var refreshLayoutHelper: RefreshLayoutHelper
    private var adapter: FuncIntroAdapter? = null

    /**
     * Shared by reference with the adapter, so changing it and calling notifyDataSetChanged
     * updates the list.
     */
    private val items = ArrayList<FuncIntroData>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initView()
        initListener()

        refreshLayoutHelper.refreshStart()

    }

    private fun initView() {
        setTitle(R.string.function_introduce)
        mTitileBar.setBackgroundColor(Color.WHITE)
        refreshLayoutHelper = RefreshLayoutHelper(findViewById<XSmartRefreshLayout>(R.id.layoutRefresh))
        findViewById<RecyclerView>(R.id.listFuncIntro).layoutManager = LinearLayoutManager(this)
        adapter = FuncIntroAdapter(items)
        findViewById<RecyclerView>(R.id.listFuncIntro).adapter = adapter

        loadingView = findViewById(R.id.mLoadingView)
        // The loading state stays until the first response or error replaces it.
        showStateView("loading", false)
    }

    private fun initListener() {
        refreshLayoutHelper.initListener(this)
        adapter?.setOnItemClickListener(this)

        // retryTips comes from the base activity; when present, tapping it restarts the refresh
        // through the helper.
        val retryTips = retryTips
        if (retryTips != null) {
            retryTips.setOnClickListener { view -> refreshLayoutHelper.refreshStart() }
        }
    }

    /**
     * Called by the refresh helper with the page to fetch and the page size, while the first
     * argument of getFuncIntro is fixed at 0. The raw response is parsed into FuncIntroListResult,
     * and the subscription is added to mCompositeDisposable.
     */
    override fun loadData(page: Int, pageNum: Int) {
        DataInvokeUtil.getLanmeLorApi().getFuncIntro(0, page, pageNum)
            .compose(TransUtils.fastJSonTransform(FuncIntroListResult::class.java))
            .compose(RxUtils.schedulersTransformer())
            .subscribe(object : Observer<FuncIntroListResult> {
                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

                override fun onNext(result: FuncIntroListResult) {
                    var noMoreData = false
                    val data = result.data
                    if (result.isState && data != null) {
                        // True when lastPage exceeds currentPage, so lastPage 3 with currentPage 1
                        // gives true and 3 with 3 gives false; this value is what refreshFinish
                        // receives.
                        noMoreData = data.paging.lastPage > data.paging.currentPage
                        // Page 1 marks a refresh, so the old entries are dropped before the new
                        // ones are added.
                        if (data.paging.currentPage == 1) {
                            items.clear()
                        }
                        items.addAll(data.meta)
                        adapter?.notifyDataSetChanged()

                    }

                    // A response with a false state or no data leaves the list unchanged, so the
                    // empty view appears then only if the list was already empty.
                    if (items.size == 0) {
                        showStateView("noContent", false)
                    } else {
                        closeStateView()
                    }

                    refreshLayoutHelper.refreshFinish(noMoreData)
                }

                // The network error view is shown even when earlier pages are already listed.
                override fun onError(e: Throwable) {
                    refreshLayoutHelper.refreshFinish(false)
                    showStateView("network", false)
                }

                override fun onComplete() {

                }
            })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The detail screen opens only when isFastClick returns true, and it receives the id of
        // the tapped entry.
        if (isFastClick()) {
            FuncIntroDetailActivity.startActivity(this, items[position].id)
        }
    }
}
