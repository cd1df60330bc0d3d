package com.torvarex.moudle_live

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvarex.moudle_live.view.player.StandardVideoController
import com.torvarex.moudle_live.view.player.XVideoView
import com.gardavia.adapter.HeBeiCommentAdapter
import com.gardavia.adapter.HeBeiTopCommentAdapter
import com.gardavia.socket.LiveWSS
import com.gardavia.view.FadeRecyclerView
import com.gardavia.view.MaxHeightRecyclerView
import com.fenralia.app.assembly.views.LikeBadgeView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.StatusBarProxy
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.fenralia.app.newsmodule.utils.AddMedalStatistics
import com.fenralia.app.newsmodule.utils.ReadsInterfaceUtils
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.share.view.SharePopGridWindow
import com.fenralia.app.user.model.UserInfo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zalsatia.media.player.XPlayer
import com.zalsatia.media.player.utils.XVideoItem
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus
import xyz.doikki.videoplayer.ijk.IjkPlayerFactory

class LivePlayActivity : HandleDataCollectActivity(), LiveWSS.OnSocketMessageListener, OnRefreshListener, SharePopGridWindow.OnGridItemClickListener, View.OnClickListener {
    private var isLandscape: Boolean = false

    lateinit var normalItem: XVideoItem

    var selectIndex = 0

    private lateinit var scrollToBottomListener: View.OnClickListener

    private var topAdapter: HeBeiTopCommentAdapter? = null
    private var timer: Timer? = null
    private var microState = -1

    private var tvLetmeSay: TextView? = null
    private var ivFace: ImageView? = null

    private var catalogItem: CatalogItem? = null

    private var commentAdapter: HeBeiCommentAdapter? = null

    private var controller: StandardVideoController? = null

    private var bottomShare: ImageView? = null
    private var likeView: LikeBadgeView? = null

    private var liveWSS: LiveWSS? = LiveWSS()


    //标志 是否开启观看时长授予积分, 以及所需时长
    var openInteval = false
    var timeInteval = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setBottomLine(this, 0)
        val serverInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(this)
        val showView = serverInfo?.newsDetailConfig?.linkedHashSet

        // With no server config, the comment, logo and share views keep their layout defaults.
        // "comment_box" controls both the comment box and the logo.
        if (showView != null) {
            if (showView.contains("comment_box")) {
                findViewById<View>(R.id.commentLayout).visibility = View.VISIBLE
                findViewById<View>(R.id.view_logo).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.commentLayout).visibility = View.GONE
                findViewById<View>(R.id.view_logo).visibility = View.GONE
            }
            if (showView.contains("share_button")) {
                findViewById<View>(R.id.linear_share_layout).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.linear_share_layout).visibility = View.GONE
            }
        }
        tvLetmeSay = findViewById(R.id.tv_letme_say)
        ivFace = findViewById(R.id.ivFace)
        bottomShare = findViewById(R.id.image_bottom_share)
        likeView = findViewById(R.id.likeBadgeView)
        // Sets isLandscape and microState, which the layout branch below and initPlayingView read,
        // so it must run before them.
        initExtrasData()
        getDressDetail_2()

        // Users who are not logged in get an anonymous IM login so the live room can still be
        // joined.
        if (!UserInfo.isLogin(this)) {
            LoginImByAnonymous(this@LivePlayActivity, this@LivePlayActivity)
        }

        getRoomSupplements(this)
        getRoomUserInfo(this)
        getAppointmentCount(this)
        getLiveStatistics(this)
        getDetail(this)

        getNewsDetail()

        liveWSS?.setMessageListener(this)

        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener { finish() }

        (findViewById<ConstraintLayout>(R.id.titleContainer).layoutParams as ConstraintLayout.LayoutParams).apply {
            // Pushes the title bar below the status bar, plus a dimen10 gap.
            topMargin =
                StatusBarProxy.getStatusBarHeight(this@LivePlayActivity) + resources.getDimensionPixelSize(R.dimen.dimen10)
        }
        findViewById<ConstraintLayout>(R.id.titleContainer).requestLayout()
        setTitleView()

        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener(this)
        commentAdapter = HeBeiCommentAdapter(this@LivePlayActivity)
        findViewById<FadeRecyclerView>(R.id.mRecyclerView).layoutManager =
            LinearLayoutManager(this@LivePlayActivity)
        findViewById<FadeRecyclerView>(R.id.mRecyclerView).adapter = commentAdapter
        topAdapter = HeBeiTopCommentAdapter(this@LivePlayActivity)
        findViewById<MaxHeightRecyclerView>(R.id.topRv).layoutManager =
            LinearLayoutManager(this@LivePlayActivity)
        findViewById<MaxHeightRecyclerView>(R.id.topRv).adapter = topAdapter

        findViewById<AppCompatImageView>(R.id.scrollToBottom).setOnClickListener(scrollToBottomListener)

        findViewById<TextView>(R.id.tvClearScreen)?.let {
            it.setOnClickListener {
                restoreScreen(this)
            }
        }
        //聊天框添加滚动监听, 到底部时自动滚动
        findViewById<FadeRecyclerView>(R.id.mRecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(1) is false only when the list is already at the bottom, so
                // auto-scroll stays on just while the user is there.
                val canScrollVertically = findViewById<FadeRecyclerView>(R.id.mRecyclerView).canScrollVertically(1)

                if (canScrollVertically) {
                    Log.e("X_onScrolled", "false")
                    setAutoScroll(false)
                } else {
                    setAutoScroll(true)
                    Log.e("X_onScrolled", "true")
                }
            }
        })

        // Landscape puts both players under the title bar. Height 0 lets the "h,16:9" ratio set
        // the height from the width: a width of 1080 px gives about 607 px. The comment list
        // starts 70 dimen below the player.
        if (isLandscape) {
            (findViewById<XVideoView>(R.id.player).layoutParams as ConstraintLayout.LayoutParams).apply {
                topToBottom = R.id.titleContainer
                topToTop = ConstraintLayout.LayoutParams.UNSET
                bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                height = 0
                this.dimensionRatio = "h,16:9"
            }
            findViewById<XVideoView>(R.id.player).requestLayout()
            findViewById<TextView>(R.id.fullScreenTV).setOnClickListener {
                controller?.toggleFullScreen()
            }
            (findViewById<XPlayer>(R.id.xplayer).layoutParams as ConstraintLayout.LayoutParams).apply {
                topToBottom = R.id.titleContainer
                topToTop = ConstraintLayout.LayoutParams.UNSET
                bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                height = 0
                this.dimensionRatio = "h,16:9"
                findViewById<XPlayer>(R.id.xplayer).requestLayout()
            }
            (findViewById<LinearLayout>(R.id.commentListLayout).layoutParams as ConstraintLayout.LayoutParams).apply {
                height = 0
                topToBottom = R.id.player
                topMargin = resources.getDimensionPixelSize(R.dimen.dimen_70)
                findViewById<LinearLayout>(R.id.commentListLayout).requestLayout()
            }
        } else {
            findViewById<XPlayer>(R.id.xplayer).setScreenScaleType(5)
        }

        // Runs 500 ms after layout. The finishing and destroyed checks stop the like effect from
        // starting on a closed screen.
        findViewById<XVideoView>(R.id.player).postDelayed({
            if (!isFinishing && !isDestroyed) {
                if (findViewById<LinearLayout>(R.id.linear_like_layout) != null && findViewById<LinearLayout>(R.id.linear_like_layout).visibility == View.VISIBLE) {
                    showLikeEffects(this@LivePlayActivity)
                }
            }
        }, 500);

        //定时器, 每秒累加观看时长
        timer = Timer()
        // Ticks on the Timer's own thread, not the main thread. The first tick fires at once, so
        // currentTime reads 1 during the first second.
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                currentTime++
            }
        }, 0, 1000)


        judgeInteval()

        //添加勋章统计
        AddMedalStatistics.addMedalStatistics(this)
    }

    /**
     * 判断积分配置中是否开启观看直播授予积分, 并读取所需时长
     */
    fun judgeInteval() {
        // Both flags are only ever switched on here. With no config or no 42 in enableList1 they
        // keep false and 0. A repeated 42 just rewrites the same duration.
        val integralConfig = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.integralConfig
        if (integralConfig != null) {
            if (integralConfig.enableList1 != null && integralConfig.enableList1.size != 0) {
                for (i in 0 until integralConfig.enableList1.size) {
                    if (integralConfig.enableList1[i] != null && integralConfig.enableList1[i] == 42) {
                        openInteval = true
                        timeInteval = integralConfig.liveLeastDuration1
                    }
                }
            }
        }
    }

    private fun initExtrasData() {
        isLandscape = intent.getBooleanExtra("IS_LANDSCAPE", false)

        val data: Uri? = intent.data
        // Deep-link path: the article and catalog are built from the "articleid", "title" and
        // "cname" query parameters.
        if (data != null) {
            val articleId = data.getQueryParameter("articleid")
            val aticleTitle = data.getQueryParameter("title")
            val aticleType = data.getQueryParameter("cname")
            catalogItem = CatalogItem()
            catalogItem?.catname = aticleType
            articleItem = ArticleItem()
            try {
                articleItem.title = aticleTitle
                // A non-numeric articleid such as "abc" makes toLong() throw. The catch keeps the
                // title already set and leaves the id at its default.
                if (!TextUtils.isEmpty(articleId)) {
                    articleItem.id = articleId!!.toLong()
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        } else {
            // microState is read only on this path. Deep-link opens keep -1.
            catalogItem = intent.getParcelableExtra("catalog")
            articleItem = intent.getParcelableExtra("data")
            microState = intent.getIntExtra("MICRO_STATE", -1)

        }
        try {
            // Both branches can leave catalogItem null, so a blank CatalogItem is made.
            // catalog_type and catid are then always overwritten from the extras, even over a
            // parcelled catalog, and become null when those extras are absent.
            if (catalogItem == null) {
                catalogItem = CatalogItem()
            }
            catalogItem?.catalog_type = intent.getStringExtra("category")
            catalogItem?.catid = intent.getStringExtra("navigate_id")
            // If "article_id" is missing, toLong()!! throws and the catch leaves articleItem with
            // no id, summary, title or other fields from the extras.
            if (articleItem == null) {
                articleItem = ArticleItem()
                articleItem.id = intent.getStringExtra("article_id")?.toLong()!!
                articleItem.summary = intent.getStringExtra("summary")
                articleItem.title = intent.getStringExtra("title")
                articleItem.url = intent.getStringExtra("url")
                articleItem.isAdvertisement = intent.getIntExtra("isAdvertisement", 0)
                articleItem.isBarrage = intent.getIntExtra("isBarrage", 0)
                articleItem.referSourceID = intent.getStringExtra("ReferSourceID")
                articleItem.isComment = intent.getStringExtra("isComment")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Only StyleType 1 shows the white loading view. A missing extra defaults to 2, which
        // shows the normal one.
        if (intent.getIntExtra("StyleType", 2) == 1) {
            findViewById<View>(R.id.lodingViewWhite).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.lodingView).visibility = View.VISIBLE

        }

        // Records one read for each screen open, after the article has been resolved from
        // whichever source.
        articleItem?.run { ReadsInterfaceUtils.addReads(this@LivePlayActivity, this) }
    }

    private fun setTitleView() {
        findViewById<TextView>(R.id.titleTextView).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.titleExpand).setOnClickListener(this)
        findViewById<TextView>(R.id.closeInfo).setOnClickListener(this)
    }

    private fun initPlayingView() {

        findViewById<XVideoView>(R.id.player).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.prepareAndEndLayout).visibility = View.GONE
        // A new controller is built on each call and attached before its state is set. Gestures
        // are turned off on it.
        controller = StandardVideoController(this)
        findViewById<XVideoView>(R.id.player).setVideoController(controller!!)
        findViewById<XVideoView>(R.id.player).setPlayerFactory(IjkPlayerFactory.create())
        controller?.setState(microState, isLandscape)
        controller?.setGestureEnabled(false)

        initVideo()
    }
}
