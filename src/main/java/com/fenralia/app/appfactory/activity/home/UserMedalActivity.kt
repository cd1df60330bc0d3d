/*
 * Shows the signed-in user's medals in a three-column grid with pull-to-refresh and load-more, a
 * share menu and a details dialog per medal. onCreate runs initView, initObserver, initData and
 * initEvent in that order. initView binds the views and creates the adapter. initObserver creates
 * the view model and subscribes to its LiveData. initData sends the first request, and initEvent
 * wires the listeners. Full loads replace the adapter data and rebuild the share data, while later
 * pages are appended. A page-state code picks the empty, network-error or no-more-data display.
 */
package com.fenralia.app.appfactory.activity.home

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.dialog.UserMedalDetailsDialog
import com.fenralia.app.appfactory.fragment.home.MedalBean
import com.fenralia.app.appfactory.utils.ColorfulToGrey
import com.fenralia.app.assembly.util.dp2px
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.fenralia.app.newsmodule.utils.load
import com.fenralia.app.newsmodule.utils.SBShareUtils
import com.fenralia.app.newsmodule.utils.share.ShareWrap
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

@Deprecated("旧版 1215后废弃")
class UserMedalActivity : HandleDataCollectActivity() {

    /**
     * These view references stay null until initView runs, so every later use goes through a safe
     * call.
     */
    private var rcyUserMedal: RecyclerView? = null
    private var tvMedalNumber: TextView? = null
    private var tvUserName: TextView? = null
    private var viewModel: UserMedalViewModel? = null
    private var toolbar: Toolbar? = null
    private var infoAuthorAvatar: ImageView? = null
    private var fresh: XSmartRefreshLayout? = null

    override fun getFitSystemWindow(): Boolean {
        return false
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_medal_user
    }

    /**
     * The order is required: viewModel only exists after initObserver, so running initData first
     * would make its request a silent no-op. The adapter only exists after initView, so
     * initEvent's item listener needs initView first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initObserver()
        initData()
        initEvent()
        getData()
    }

    private fun getData() {

    }

    override fun getStatusBarColor(): Int {
        return Color.TRANSPARENT
    }

    fun initView() {
        rcyUserMedal = findViewById(R.id.rcyUserMedal)
        tvMedalNumber = findViewById(R.id.tvMedalNumber)
        tvUserName = findViewById(R.id.tvUserName)
        toolbar = findViewById(R.id.toolbar)
        infoAuthorAvatar = findViewById(R.id.infoAuthorAvatar)
        loadingView = findViewById(R.id.mLoadingView)
        fresh = findViewById(R.id.fresh)
        initStateView()
        userMedalAdapter = UserMedalAdapter()

        val context: Context = this@UserMedalActivity
        // If dp2px yields null, the raw numbers 15 and 17 are used as pixel values instead.
        val dp15 = dp2px(context, 15) ?: 15
        val dp17 = dp2px(context, 17) ?: 17
        rcyUserMedal?.apply {
            layoutManager = GridLayoutManager(context, 3)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // For example, position 3 (left column) gets 15dp on the left only, and
                    // position 4 (middle) gets 15dp on both sides. Every column gets 17dp below.
                    // NO_POSITION (-1) gives -1 % 3 = -1, which matches no branch and leaves
                    // outRect untouched.
                    val position = parent.getChildAdapterPosition(view)
                    // With no adapter attached, no offsets are applied.
                    parent.adapter ?: return
                    // Spacing depends on the column within the three-column grid
                    when (position % 3) {
                        0 -> {
                            outRect.set(dp15, 0, 0, dp17)
                        }
                        1 -> {
                            outRect.set(dp15, 0, dp15, dp17)
                        }
                        2 -> {
                            outRect.set(0, 0, dp15, dp17)
                        }
                    }
                }
            })
            adapter = userMedalAdapter
        }
    }

    fun initObserver() {
        viewModel = ViewModelProvider(this).get(UserMedalViewModel::class.java)
        // A full load replaces the whole list and rebuilds the share data from the stored user
        // info plus viewModel.shareUrl. Because it runs on every emission, each refresh creates a
        // new ShareWrap.
        viewModel?.medalRefresh?.observe(this, Observer {
            fresh?.finishRefresh()
            userMedalAdapter?.setNewData(it)
            tvMedalNumber?.text = "${viewModel?.awardedMedalCount}"
            closeStateView()
            //初始化分享数据
            val article = ArticleItem()
            val userInfo = UserInfo.getUserInfo(this)
            article.title = userInfo.nickname
            article.share_title = userInfo.nickname
            article.logo = userInfo.avatar
            article.summary = userInfo.intro
            article.url = viewModel?.shareUrl
            article.wechatUrl = viewModel?.shareUrl
            // The function row is hidden, and the poster entry is removed after init, so the share
            // grid omits it.
            shareWrap = ShareWrap(view.context, false).apply {
                setShowFunction(false)
                init(article, null)

            }

            shareWrap?.removeGridItem(SBShareUtils.SharePoster)
        })
        // Load-more pages are appended to the existing list rather than replacing it.
        viewModel?.medalMore?.observe(this, Observer {
            fresh?.finishLoadMore()
            userMedalAdapter?.addData(it)
            tvMedalNumber?.text = "${viewModel?.awardedMedalCount}"
            closeStateView()
        })
        // Code 1 shows the empty state and code 2 shows the network-error state. Code 4 disables
        // further load-more. Any other value only stops the refresh and load indicators and
        // updates the count.
        viewModel?.pageState?.observe(this, Observer {
            fresh?.finishRefresh()
            fresh?.finishLoadMore()
            tvMedalNumber?.text = "${viewModel?.awardedMedalCount}"

            when (it) {
                1 ->{
                    showStateView("noContent",false)
                }
                2 ->{
                    showStateView("network",false)
                }
                4 ->{
                    fresh?.setNoMoreData(true)
                }
            }
        })
    }

    fun initData() {
        val context: Context = this
        // The avatar and nickname are only filled in when logged in; otherwise the layout's
        // defaults stay visible.
        if (UserInfo.isLogin(context)) {
            val userInfo = UserInfo.getUserInfo(context)
            infoAuthorAvatar?.load(
                userInfo.avatar,
                0,
                ContextCompat.getDrawable(
                    context,
                    R.drawable.new_user_logo_login
                )
            )
            tvUserName?.text = userInfo.nickname
        }
        showStateView("loading", false)
        // The first load passes true twice, pull-to-refresh passes true once, and load-more relies
        // on the method's defaults.
        viewModel?.sendUserMedalDetailsRequest(context, true, true)
    }

    fun initEvent() {
        toolbar?.setNavigationOnClickListener { finish() }
        // The menu click is consumed only for the share item. shareWrap stays null until the first
        // medalRefresh emission, so tapping share before that does nothing.
        toolbar?.setOnMenuItemClickListener {
            if (it.itemId == R.id.iv_share) {
                shareWrap?.show(mRootView, false, true, false)
                true
            } else {
                false
            }
        }
        fresh?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // This clears the no-more-data flag set by pageState 4, so load-more works again
                // after a refresh.
                fresh?.setNoMoreData(false)
                viewModel?.sendUserMedalDetailsRequest(this@UserMedalActivity, true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewModel?.sendUserMedalDetailsRequest(this@UserMedalActivity)
            }

        })
        // One dialog is created on the first click and then reused, with setData swapping in the
        // tapped medal.
        userMedalAdapter?.setOnItemClickListener { adapter, view, position ->
            var item = userMedalAdapter?.data?.get(position)
            if (item != null) {
                if (userMedalDetailsDialog == null) {
                    userMedalDetailsDialog = UserMedalDetailsDialog(this@UserMedalActivity, item)
                } else {
                    userMedalDetailsDialog?.setData(item)
                }
                userMedalDetailsDialog?.show()
            }

        }
    }

    /**
     * The adapter is created in initView and observed data is pushed into it by the observers.
     */
    private var userMedalAdapter: UserMedalAdapter? = null

    inner class UserMedalAdapter :
        BaseQuickAdapter<MedalBean, BaseViewHolder>(R.layout.item_user_medal_detail) {

        /**
         * A medal counts as awarded only when memberAwarded equals "1"; any other value or a null
         * item takes the greyed branch. Each branch sets the background, text and visibility, so a
         * recycled row does not keep the previous medal's state.
         */
        override fun convert(helper: BaseViewHolder, item: MedalBean?) {
            val ivMedal = helper.getView<ImageView>(R.id.ivMedal)
            helper.setText(R.id.tvMedalName, item?.medalName)
            helper.setBackgroundRes(R.id.bgMedalDetail, R.drawable.bg_user_medal_details)

            if (item?.memberAwarded == "1") {
                //获取到勋章
                ivMedal.load(item.medalIcon, 0, AppFactoryGlobalConfig.getDefaultImageLoadDrawable(), null)

                helper.setBackgroundRes(R.id.bgMedalDetail, R.drawable.bg_user_medal_details)
                // The award date is parsed with the "yyyy-MM-dd HH:mm" pattern and reformatted as
                // "yyyy.MM.dd", followed by the suffix text.
                helper.setText(
                    R.id.tvMedalTime,
                    "${
                        TimeUtils.millis2String(
                            TimeUtils.string2Millis(
                                item?.awardDate,
                                "yyyy-MM-dd HH:mm"
                            ), "yyyy.MM.dd"
                        )
                    }获取"
                )
                    .setVisible(R.id.tvMedalTime, true)
            } else {
                //没领取到
                helper.setBackgroundRes(
                    R.id.bgMedalDetail,
                    R.drawable.bg_user_medal_f8f8f8_r2
                )
                // Medals not yet awarded load their icon through Glide with the ColorfulToGrey
                // transform, so the same artwork appears greyed out.
                val options = RequestOptions().transform(ColorfulToGrey(mContext))
                Glide.with(mContext).load(item?.medalIcon).apply(options).into(ivMedal)

                helper.setText(R.id.tvMedalTime, "暂未获取")
                    .setVisible(R.id.tvMedalTime, true)
            }

        }
    }

    /**
     * shareWrap is replaced on each full load, and the details dialog is created lazily on the
     * first item click.
     */
    var shareWrap:ShareWrap? = null
    var userMedalDetailsDialog: UserMedalDetailsDialog? = null

}
