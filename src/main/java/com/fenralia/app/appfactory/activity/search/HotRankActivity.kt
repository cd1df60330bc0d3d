/*
 * Shows a ranked hot list over a configurable background image. The activity reads the rank type
 * and image URL from its intent, asks HotRankViewModel for the list, and reacts to two LiveData
 * streams: one carries the items and one carries a page state code. Loading, empty and
 * network-error states appear through the base class's state view, and both pull-to-refresh and a
 * refresh button reload the list. Tapping a row builds an ArticleItem from it and hands it to
 * NewsItemClickUtils to open.
 */
package com.fenralia.app.appfactory.activity.search

import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.fenralia.app.appfactory.R
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.quanzi.recyclerview.SpacesItemDecoration
import com.fenralia.app.view.XSmartRefreshLayout
import com.utils.MatchWImage

class HotRankActivity : BaseBackActivity() {
    var type: String = "5"
    var hot_bg_img: String? = null
    var mAdapter: HotRankAdapter? = null
    private var rotationYAnimator // 加载动画等待进度条的动画
            : ObjectAnimator? = null
    private var viewModel: HotRankViewModel? = null
    /**
     * The steps run in this order for a reason: loadingView must be set before initStateView, the
     * adapter must exist before the observers and the item click listener use it, and initData
     * must fill hot_bg_img before initEvent reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(HotRankViewModel::class.java)
        loadingView = findViewById(R.id.mLoadingView)
        initStateView()
        setAdapter()
        initObserver()
        initData()
        initEvent()
    }

    private fun setAdapter() {
        mAdapter = HotRankAdapter()
        findViewById<RecyclerView>(R.id.recyclerview).setLayoutManager(LinearLayoutManager(this))

        findViewById<RecyclerView>(R.id.recyclerview).addItemDecoration(SpacesItemDecoration(getResources().getDimensionPixelSize(com.fenralia.app.appfactory.R.dimen.dimen16), false, true))
        mAdapter?.bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerview))
    }

    private fun initObserver() {
        viewModel?.rankLiveData?.observe(this, Observer { list ->
            mAdapter?.setNewData(list)
            closeStateView()
        })
        // Every page state emission ends a refresh: it re-enables the refresh button, finishes the
        // pull-to-refresh and stops the animator if one exists. A null code, or any code other
        // than 1, 2 or 3, leaves the state view unchanged.
        viewModel?.pageState?.observe(this, Observer { integer ->
            findViewById<LinearLayout>(R.id.llRefresh).setEnabled(true)
            findViewById<XSmartRefreshLayout>(R.id.fresh).finishRefresh()
            if (rotationYAnimator != null) {
                rotationYAnimator!!.cancel()
            }
            // 1: no content, 2: network error, 3: loading
            if (integer != null && integer == 1) {
                showStateView("noContent", false)
            } else if (integer != null && integer == 2) {
                showStateView("network", false)
            } else if (integer != null && integer == 3) {
                showStateView("loading", false)
            }
        })
    }

    private fun initData() {
        getIntent()?.apply {
            // The default "5" stays when the extra is missing. A missing HOT_BG_IMG leaves
            // hot_bg_img null, so the default background is used.
            this@HotRankActivity.type = getIntent().getStringExtra("type") ?: this@HotRankActivity.type
            hot_bg_img = getIntent().getStringExtra("HOT_BG_IMG")
        }
        viewModel?.sendHotRankList(this, type, true)
    }

    private fun initEvent() {
        if (TextUtils.isEmpty(hot_bg_img)) {
            findViewById<MatchWImage>(R.id.img_bg).setImageResource(R.drawable.ws24hot_default_bg)
        } else {
            // If Glide fails to load the URL, the default background drawable is shown instead.
            val options = RequestOptions()
                    .error(R.drawable.ws24hot_default_bg)
            Glide.with(this).load(hot_bg_img).apply(options).into(findViewById<MatchWImage>(R.id.img_bg))
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { v -> finish() }
        loadingImage.setOnClickListener {
            // The request is skipped while the screen is already loading, so repeated taps on the
            // state image do not send duplicate requests.
            if (currentState != "loading") {
                showStateView("loading", false)
                viewModel?.sendHotRankList(this, type, true)
            }
        }
        // Pull-to-refresh passes false, unlike the initial load and the retry, which pass true.
        // The result arrives through the same observers.
        findViewById<XSmartRefreshLayout>(R.id.fresh).setOnRefreshListener { refreshLayout -> viewModel?.sendHotRankList(this, type, false) }
        findViewById<LinearLayout>(R.id.llRefresh).setOnClickListener {
            // This runs only when isFastClick() returns true. The button then stays disabled until
            // the next pageState emission re-enables it.
            if (isFastClick()) {
                findViewById<LinearLayout>(R.id.llRefresh).setEnabled(false)
                findViewById<XSmartRefreshLayout>(R.id.fresh).autoRefresh()
                openRefreshAnimation()
            }
        }
        findViewById<TextView>(R.id.edit_word).setOnClickListener { v -> SearchActivity.start(this, "") }
        mAdapter?.setOnItemClickListener { adapter, view, i ->
            mAdapter?.getData()?.get(i)?.let {
                var articleItem: ArticleItem = ArticleItem()
                // The referenced source id is used when it is positive. For example, referSourceId
                // 0 with id 42 opens 42, while referSourceId 7 opens 7.
                articleItem.id = if (it.referSourceId > 0) it.referSourceId else it.id
                articleItem.type = it.resourceType
                articleItem.title = it.title
                NewsItemClickUtils.OpenItemNewsHandle(this, it.resourceType, articleItem, CatalogItem())
            }
        }
    }

    override fun getFitSystemWindow(): Boolean {
        return false
    }

    override fun getStatusBarColor(): Int {
        return Color.TRANSPARENT
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_hot_rank
    }

    override fun onDestroy() {
        super.onDestroy()
        // The animator is cancelled and the reference dropped, so no animation outlives the
        // activity.
        if (rotationYAnimator != null) {
            rotationYAnimator!!.cancel()
        }
        rotationYAnimator = null
    }

    private fun openRefreshAnimation() {

    }
}
