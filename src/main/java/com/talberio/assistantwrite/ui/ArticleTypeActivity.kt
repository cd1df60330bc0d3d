/*
 * Loads the user's custom article categories into a checkable list and returns the checked items
 * to the calling screen. onCreate themes the views from the global config, builds the adapter from
 * the optional "ids" extra and starts one fetchData call that shows the embedded progress view. An
 * adapter observer calls checkNoData on whole-set changes to switch between the empty view and the
 * list. The confirm button is enabled only while something is checked. Pressing it returns
 * RESULT_OK with the checked items under "classIds". Refresh and load-more listeners are attached
 * but both gestures are disabled, so requests come only from onCreate and the error view's retry.
 */
package com.talberio.assistantwrite.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.adapter.ArticleCustomCategoryAdapter
import com.talberio.common.Utils
import com.talberio.common.base.AppConvergentActivity
import com.talberio.common.load
import com.talberio.common.then
import com.talberio.common.tools.UserManager
import com.talberio.common.widget.ErrorView
import com.talberio.config.AppConfigManager
import com.talberio.repository.ArticleRepository
import com.talberio.repository.model.Error
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class ArticleTypeActivity : AppConvergentActivity() {
    /**
     * Lateinit, assigned in onCreate before the observer is registered and before fetchData runs,
     * which checkNoData and the fetch callback depend on.
     */
    private lateinit var mAdapter: ArticleCustomCategoryAdapter
    /**
     * Reset to 1 by refresh and incremented by load-more, but fetchData never reads it: the
     * request takes only the access token.
     */
    private var mCurrentPage: Int = 1
    /**
     * Only the whole-data-set callback is overridden, so the empty check runs only when the
     * adapter reports a full change.
     */
    private val mAdapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            /**
             * 数据变化后切换空视图与列表的显示
             */
            checkNoData()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_type)
        /**
         * 全局配置
         */
        val globalConfig = AppConfigManager.getInstance().get()
        val globalColor = globalConfig?.theme?.color
        // The theme colour must be a string Color.parseColor accepts, such as "#RRGGBB", or this
        // throws and the activity fails to open.
        val globalColorInt = Color.parseColor(globalColor)
        window.statusBarColor = globalColorInt
        // The config is asserted non-null here, so a missing config throws at this line even
        // though the lines above used safe calls.
        val globalTopbarColorInt = Color.parseColor(globalConfig!!.theme.topbarColor)
        /**
         * 标题
         */
        findViewById<TextView>(R.id.titleTextView).text = "类型选择"
        /**
         * 顶栏背景色
         */
        findViewById<RelativeLayout>(R.id.topBarLayout).setBackgroundColor(globalColorInt)
        /**
         * 顶栏控件配置
         */
        findViewById<TextView>(R.id.makeSure).setTextColor(
            Utils.getEnabledColorStateList(
                globalTopbarColorInt
            )
        )
        findViewById<TextView>(R.id.titleTextView).setTextColor(globalTopbarColorInt)
        findViewById<ImageView>(R.id.back).imageTintList =
            Utils.getColorStateList(globalTopbarColorInt)
        // Finishing without setResult leaves the default RESULT_CANCELED for the caller.
        findViewById<ImageView>(R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        /**
         * 异常重试区配置
         */
        findViewById<ErrorView>(R.id.errorView).setErrorImageTint(
            Utils.getColorStateList(
                globalColorInt
            )
        )
        /**
         * 加载进度条配置
         */
        findViewById<ProgressBar>(R.id.progressBar).indeterminateTintList =
            Utils.getColorStateList(globalColorInt)
        /**
         * recyclerView
         */
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this)
        // Null when the caller sends no "ids" extra; passed to the adapter unchanged.
        val ids: ArrayList<String>? =
            intent.getStringArrayListExtra("ids")
        mAdapter = ArticleCustomCategoryAdapter(this, ids)
        // Registered before the adapter is attached and before any data arrives, so no change is
        // missed by checkNoData.
        mAdapter.registerAdapterDataObserver(mAdapterDataObserver)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        /**
         * 刷新区
         */
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object :
            OnRefreshListener {
            // Never fires while refresh is disabled below.
            override fun onRefresh(it: RefreshLayout) {
                mCurrentPage = 1
                fetchData()
            }
        })
        /**
         * 加载区
         */
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object :
            OnLoadMoreListener {
            // Never fires while load-more is disabled below.
            override fun onLoadMore(it: RefreshLayout) {
                mCurrentPage += 1
                val currentPage =
                    mCurrentPage
                fetchData()
            }
        })
        /**
         * 全量下拉上拉配置
         */
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableFooterFollowWhenNoMoreData(
            false
        )
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        /**
         * 触发拉取数据
         */
        fetchData(true)
        // Runs on each check change, so the button stays enabled only while at least one item is
        // checked.
        mAdapter.setOnItemCheckedListener {
            findViewById<TextView>(R.id.makeSure).isEnabled =
                !mAdapter.getAllChecked().isEmpty()
        }
        // Starts disabled; the success branch of fetchData re-evaluates it after items are added.
        findViewById<TextView>(R.id.makeSure).isEnabled = false
        findViewById<TextView>(R.id.makeSure).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Copied into an ArrayList because putParcelableArrayListExtra takes one, so the
                // checked items must be Parcelable.
                val arrayList = ArrayList(mAdapter.getAllChecked())
                val i = Intent().putParcelableArrayListExtra("classIds", arrayList)
                setResult(Activity.RESULT_OK, i)
                finish()
            }

        })
    }

    /**
     * An empty adapter shows "暂无数据" with retry turned off, since retrying would fetch the same
     * empty list. Otherwise the list is shown and the error view hidden.
     */
    private fun checkNoData() {
        if (mAdapter.isEmpty()) {
            findViewById<ErrorView>(R.id.errorView).visibility = View.VISIBLE
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.GONE
            findViewById<ErrorView>(R.id.errorView).setRetryEnabled(false)
            findViewById<ErrorView>(R.id.errorView).setMessage("暂无数据")
        } else {
            findViewById<ErrorView>(R.id.errorView).visibility = View.GONE
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.VISIBLE
        }
    }

    /**
     * With true (first load and retry), the list and error view are hidden behind the progress
     * bar, and a failure replaces them with a retryable error view. With false, a failure only
     * shows a toast and the current list stays.
     */
    private fun fetchData(showEmbeddedProgressView: Boolean = false) {
        if (showEmbeddedProgressView) {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            findViewById<ErrorView>(R.id.errorView).visibility = View.GONE
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.GONE
        }
        // The block reads the current access token and builds the request. The callback gets a
        // message whose state flags success, with data or error alongside. The UI is touched only
        // if the activity is neither finishing nor destroyed.
        then(load(this) {
            val accessToken =
                UserManager(this).user.accessToken
            ArticleRepository.getCustomCategory(accessToken)
        }) { message ->
            if (!this@ArticleTypeActivity.isFinishing && !this@ArticleTypeActivity.isDestroyed) {
                // Both indicators are stopped whichever one started the request.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                if (message.state) {
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    findViewById<ErrorView>(R.id.errorView).visibility = View.GONE
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.VISIBLE
                    val payload = message.data
                    if (payload != null) {
                        // Items are appended, not replaced. The observer then decides between the
                        // list and the empty view.
                        mAdapter.addAll(payload.meta)
                        findViewById<TextView>(R.id.makeSure).isEnabled =
                            !mAdapter.getAllChecked().isEmpty()
                    }
                } else if (showEmbeddedProgressView) {
                    // Failure of an embedded load. The error description is used, or "网络异常" when
                    // there is none.
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    findViewById<ErrorView>(R.id.errorView).visibility = View.VISIBLE
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.GONE
                    findViewById<ErrorView>(R.id.errorView).setMessage(
                        message.error?.description ?: "网络异常"
                    )
                    findViewById<ErrorView>(R.id.errorView).setRetryEnabled(true)
                    // Retry reruns the embedded load, which hides this error view again behind the
                    // progress bar.
                    findViewById<ErrorView>(R.id.errorView).setOnRetryListener { fetchData(true) }
                } else {
                    toastError(message.error)
                }
            }
        }
    }

    /**
     * Without an error object the generic "网络异常" text is shown.
     */
    private fun toastError(error: Error?) {
        if (error == null) {
            Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, error.description, Toast.LENGTH_SHORT).show()
        }
    }

}
