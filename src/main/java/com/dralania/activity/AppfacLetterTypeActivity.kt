/*
 * Lets the user pick one letter type from a list fetched for the catalog's politics type, and
 * hands the choice back both as an activity result and through a callback kept in the companion
 * object. startActivity stores the callback and starts this screen for result. onCreate sets up
 * the list and state views, then calls request, which either fills the adapter or shows an empty
 * or network-error state. Tapping an item sets the result, invokes and clears the callback, and
 * finishes. The callback is shared static state, cleared on selection or when the activity is
 * destroyed while finishing.
 */
package com.dralania.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.fenralia.app.model.adaptor.BaseAdapter
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.reslib.interfaces.ICatalogNav
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import com.model.AppfacLetterResult
import com.dralania.adapter.AppfacLetterTypeAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.appfaclettertypeactivity.*

class AppfacLetterTypeActivity : BaseBackActivity(), OnRefreshLoadMoreListener,
    BaseAdapter.OnItemClickListener<AppfacLetterResult.LetterItem> {

    // Created on first access in onCreate; request appends fetched items to it.
    val adapter by lazy { AppfacLetterTypeAdapter(this) }

    override fun getLayoutResID(): Int {
        return R.layout.appfaclettertypeactivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadingView = Utility.findViewById<View>(mRootView, R.id.mLoadingView)
        // 信息错误页面加载
        initStateView()
        // Tapping the state view shows the loading state and fetches again, which acts as a retry
        // after an empty or failed load.
        loadingView.setOnClickListener {
            showStateView("loading",false)
            request()
        }

        refreshLayout.setOnRefreshLoadMoreListener(this)
        // Both gestures are switched off, so the empty onRefresh and onLoadMore handlers are not
        // reached from the layout.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setEnableRefresh(false)
        recyclerView.adapter = adapter
        adapter.itemClickListener = this

        request()
        val catalog: ICatalogNav? = intent.getParcelableExtra(Intent.ACTION_ATTACH_DATA)
        title = resources.getString(R.string.choose_appfac_tytpe_title, catalog?.politics_identification)
    }

    private fun request() {
        val catalog: ICatalogNav? = intent.getParcelableExtra(Intent.ACTION_ATTACH_DATA)
        // Falls back to politics type 1 when the catalog extra or its politics_type is null.
        DataInvokeUtil.getLanmeLorApi().getPoliticsType(catalog?.politics_type?:1)
            .compose(RxUtils.schedulersTransformer())
            .compose(TransUtils.fastJSonTransform(AppfacLetterResult::class.java))
            .subscribe({ result ->
                if (isFinish) return@subscribe
                closeStateView()
                val data = result.data?.meta
                // Null or empty meta shows the noContent state; otherwise items are appended, and
                // nothing is added if listData itself is null.
                if (data.isNullOrEmpty()) {
                    showStateView("noContent",false)
                } else {
                    adapter.listData?.addAll(data)
                    adapter.notifyDataSetChanged()
                }
            }, { e ->
                if (isFinish) return@subscribe
                closeStateView()
                showStateView("network",false)

            })

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {

    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {

    }

    override fun onDestroy() {
        // The static callback is dropped only when the activity is really finishing, so a destroy
        // for recreation keeps it for the new instance.
        if (isFinishing) pendingCallBack = null
        super.onDestroy()
    }

    override fun onItemClick(
        clickView: View,
        position: Int,
        data: AppfacLetterResult.LetterItem?,
        adapter: BaseAdapter<AppfacLetterResult.LetterItem>
    ) {
        if (data != null) {
            val intent = Intent()
            intent.putExtra(Intent.ACTION_ATTACH_DATA, data)
            // The caller receives the item twice over: as the result extra and through the
            // callback.
            setResult(RESULT_OK, intent)
            pendingCallBack?.invoke(data)
            pendingCallBack = null
            finish()
        }
    }

    companion object {
        /**
         * Holds one pending callback; a second startActivity call before selection overwrites the
         * first.
         */
        private var pendingCallBack: ((AppfacLetterResult.LetterItem) -> Unit)? = null

        fun startActivity(context: FragmentActivity, navigate: ICatalogNav, callBack: (AppfacLetterResult.LetterItem) -> Unit) {
            pendingCallBack = callBack
            val intent = Intent(context, AppfacLetterTypeActivity::class.java)
            intent.putExtra(Intent.ACTION_ATTACH_DATA, navigate)
            context.startActivityForResult(intent, 20)
        }
    }
}
