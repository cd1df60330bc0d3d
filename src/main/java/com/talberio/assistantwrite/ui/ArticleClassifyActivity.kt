/*
 * Shows a themed, selectable list of article categories and returns the checked ones to the
 * caller. onCreate colours the views from the app config, builds the adapter from the "ids" extra
 * and starts one load with the embedded progress bar. fetchData reads the categories in the
 * background with the user's access token and, when the result arrives, stops any refresh or
 * load-more animation and then either fills the adapter or shows a toast. A data observer on the
 * adapter calls checkNoData, which swaps the list for an empty-state view. The confirm button is
 * enabled only while at least one item is checked.
 */
package com.talberio.assistantwrite.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.adapter.ArticleClassifyAdapter
import com.talberio.common.load
import com.talberio.common.then
import com.talberio.common.Utils
import com.talberio.common.base.AppConvergentActivity
import com.talberio.common.tools.UserManager
import com.talberio.common.widget.ErrorView
import com.talberio.config.AppConfigManager
import com.talberio.repository.ArticleRepository
import com.talberio.repository.model.Error
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class ArticleClassifyActivity : AppConvergentActivity() {
    private var mCurrentPage = 1

    private lateinit var mAdapter: ArticleClassifyAdapter

    /**
     * Only the whole-data onChanged callback is overridden, so item-range notifications from the
     * adapter do not run checkNoData.
     */
    private val mAdapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            checkNoData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_article_type)

        val config = AppConfigManager.getInstance().get()

        val color = config?.theme?.color

        // This one theme colour also tints the top bar, the error image and the progress bar
        // below.
        val colorDarkStatusBar = Color.parseColor(color)

        window.statusBarColor = colorDarkStatusBar

        val topBarTextColor = config.theme.topbarColor

        val colorDarkTopBarText = Color.parseColor(topBarTextColor)

        findViewById<TextView>(R.id.titleTextView).text = "新闻分类"

        findViewById<RelativeLayout>(R.id.topBarLayout).setBackgroundColor(colorDarkStatusBar)

        findViewById<TextView>(R.id.makeSure).setTextColor(Utils.getEnabledColorStateList(colorDarkTopBarText))

        findViewById<TextView>(R.id.titleTextView).setTextColor(colorDarkTopBarText)
        findViewById<ImageView>(R.id.back).imageTintList = Utils.getColorStateList(colorDarkTopBarText)

        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }

        findViewById<ErrorView>(R.id.errorView).setErrorImageTint(Utils.getColorStateList(colorDarkStatusBar))

        findViewById<ProgressBar>(R.id.progressBar).indeterminateTintList = Utils.getColorStateList(colorDarkStatusBar)

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)

        // getStringArrayListExtra returns null when the caller passed no "ids", and that null goes
        // straight to the adapter.
        val allChecked = intent.getStringArrayListExtra("ids")

        mAdapter = ArticleClassifyAdapter(this, allChecked)
        mAdapter.registerAdapterDataObserver(mAdapterDataObserver)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        // A refresh reloads without the embedded progress view, since the refresh layout shows its
        // own header.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            mCurrentPage = 1
            fetchData()
        }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            mCurrentPage++
            fetchData()
        }

        // Refresh and load-more both start turned off, so the list loads once, from the call
        // below; refresh is turned on only after a failed load so the user can pull to retry.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableFooterFollowWhenNoMoreData(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)

        // The first load hides both the list and the error view behind the progress bar until a
        // result arrives.
        fetchData(true)

        mAdapter.setOnItemCheckedListener {
            findViewById<TextView>(R.id.makeSure).isEnabled = mAdapter.getAllChecked().isNotEmpty()
        }

        findViewById<TextView>(R.id.makeSure).isEnabled = false

        findViewById<TextView>(R.id.makeSure).setOnClickListener {
            val intent = Intent()

            // putParcelableArrayListExtra needs an ArrayList of Parcelable, so the checked items
            // are copied into one.
            intent.putParcelableArrayListExtra("classIds", ArrayList(mAdapter.getAllChecked()))
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * In the empty state retry is turned off and the refresh layout is hidden, so the user has no
     * way to reload from here.
     */
    private fun checkNoData() {
        if (mAdapter.isEmpty()) {
            findViewById<ErrorView>(R.id.errorView).isVisible = true
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).isVisible = false
            findViewById<ErrorView>(R.id.errorView).setRetryEnabled(false)
            findViewById<ErrorView>(R.id.errorView).setMessage("暂无数据")
        } else {
            findViewById<ErrorView>(R.id.errorView).isVisible = false
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).isVisible = true
        }
    }

    /**
     * When true, the progress bar replaces the list and error view while the request runs; refresh
     * and load-more calls pass false.
     */
    private fun fetchData(showEmbeddedProgressView: Boolean = false) {
        if (showEmbeddedProgressView) {
            findViewById<ProgressBar>(R.id.progressBar).isVisible = true
            findViewById<ErrorView>(R.id.errorView).isVisible = false
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).isVisible = false
        }

        load({
            // The token is read again on every call, so each request uses the current user.
            val accessToken = UserManager(this).getUser().accessToken
            ArticleRepository.getArticleClassify(accessToken)

        }).then { message ->
            if (!isFinishing && !isDestroyed) {
                // Both indicators are stopped whichever gesture started this call, and only while
                // the activity is still alive, so finished screens are never touched.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                if (message.state) {
                    findViewById<ProgressBar>(R.id.progressBar).isVisible = false
                    findViewById<ErrorView>(R.id.errorView).isVisible = false
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).isVisible = true
                    // Success turns pull-to-refresh off again, so it is available only after a
                    // failure.
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)

                    message.data?.let {
                        // addAll appends to the current items without clearing them. A null data
                        // field adds nothing and leaves the button as it is.
                        mAdapter.addAll(it.meta)

                        findViewById<TextView>(R.id.makeSure).isEnabled = mAdapter.getAllChecked().isNotEmpty()
                    }
                } else {
                    // A failed first load replaces the progress bar with the list area, which
                    // stays visible and empty. Refresh is enabled so the load can be retried.
                    if (showEmbeddedProgressView) {
                        findViewById<ProgressBar>(R.id.progressBar).isVisible = false
                        findViewById<ErrorView>(R.id.errorView).isVisible = false
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).isVisible = true
                    }
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
                    toastError(message.error)
                }
            }
        }
    }

    /**
     * A null error gets the generic network message, and any other error shows its own
     * description.
     */
    private fun toastError(error: Error?) {
        if (error == null) {
            Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, error.description, Toast.LENGTH_SHORT).show()
        }
    }
}
