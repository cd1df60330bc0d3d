/*
 * Runs the live-room screen. It loads room data, then uses the start and end times to decide
 * whether the broadcast is upcoming, live, ended or replayable, and builds a countdown with
 * booking, a player, or an end view to match. Play sources come from the room's direct URLs and
 * from a playUrlJson whose CDN lines are picked at random by weight; shim media can replace the
 * stream. Text messages from the room's IM group are passed as JSON to LiveWSS, whose listener is
 * this activity, and typed results reach onSocketMessage, which drives comments, mutes, red
 * packages and state changes. A one-second timer keeps currentTime near server time for
 * red-package timing, and finish releases timers, socket, IM listener and player.
 */
package com.torvarex.moudle_live

import android.animation.ObjectAnimator
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torvarex.moudle_live.view.player.StandardVideoController
import com.gardavia.CollectStatusHandler
import com.gardavia.BitRateBottomDialog
import com.gardavia.HeBeiLiveFragment
import com.gardavia.adapter.HeBeiCommentAdapter
import com.gardavia.adapter.HeBeiHistoryAdapter
import com.gardavia.adapter.HeBeiRecommendAdapter
import com.fenralia.app.view.XSmartRefreshLayout
import com.gardavia.adapter.HeBeiTopCommentAdapter
import com.gardavia.bean.ListData
import com.gardavia.bean.LiveDressDetail
import com.gardavia.bean.MircoLiveSeat
import com.gardavia.socket.LiveWSS
import com.gardavia.view.RedPackage
import com.fenralia.app.assembly.views.LikeBadgeView
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.fenralia.app.newsmodule.utils.AppointmentController
import com.fenralia.app.newsmodule.utils.NewsDetailInvoker
import com.fenralia.app.newsmodule.utils.ReadStatusInvoker
import com.fenralia.app.newsmodule.utils.SBShareUtils
import com.fenralia.app.newsmodule.view.share.PosterSharePopWrapper
import com.fenralia.app.share.view.SharePopGridWindow
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessageListener
import com.tencent.imsdk.TIMTextElem
import com.zalsatia.media.player.utils.XVideoItem
import java.util.Timer
import kotlinx.android.synthetic.main.activity_live_play.*
import org.json.JSONObject
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvarex.moudle_live.view.player.XVideoView
import com.gardavia.view.FadeRecyclerView
import com.gardavia.view.MaxHeightRecyclerView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.utils.AddMedalStatistics
import com.fenralia.app.newsmodule.utils.ReadsInterfaceUtils
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zalsatia.media.player.XPlayer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus
import xyz.doikki.videoplayer.ijk.IjkPlayerFactory
import com.gardavia.bean.CdnInfo
import com.zalsatia.media.player.utils.XVideoBitRate
import xyz.doikki.videoplayer.player.BaseVideoView
import kotlin.random.Random
import android.content.Intent
import com.gardavia.socket.mod.MSG_Comment
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItemReciver
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.quanzi.model.BaseDataBean
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.lanmelor.details.MediaAuthorDetailActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import android.graphics.Color
import android.view.Gravity
import android.webkit.WebSettings
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.fenralia.app.model.view.WebBrowser
import com.fenralia.app.newsmodule.fragment.imagetext.HtmlFormat
import com.zalsatia.media.player.utils.widget.BlurTransformation
import com.fenralia.app.newsmodule.utils.spider.FollowKit
import com.tencent.mmkv.MMKV
import com.utils.RxUtils
import de.hdodenhof.circleimageview.CircleImageView
import org.json.JSONException
import cn.iwgang.countdownview.CountdownView
import com.gardavia.bean.HeBeiLiveDetail
import com.gardavia.bean.PageList
import com.gardavia.socket.mod.MSG_BulletScreenFlag
import com.gardavia.socket.mod.MSG_CommentFlag
import com.gardavia.socket.mod.MSG_Live_Forbid
import com.gardavia.socket.mod.MSG_RedPackage
import com.gardavia.socket.mod.MSG_Seat
import com.gardavia.socket.mod.MSG_UserInfo
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.utils.decodeFaceFormStr
import java.text.ParseException
import com.quaroTo.DataCollectRequestButtonClickExpansion
import com.google.gson.Gson
import com.fenralia.app.model.CommentCommitPushEvent
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import okhttp3.MediaType
import okhttp3.RequestBody
import android.graphics.drawable.GradientDrawable
import com.torvarex.moudle_live.view.player.ErrorView
import com.torvarex.moudle_live.view.player.PrepareView
import org.json.JSONArray
import java.util.Locale
import com.fenralia.app.model.news.ReadDataReciver
import com.fenralia.app.newsmodule.fragment.NotifyMicroEvent
import com.fenralia.app.newsmodule.utils.CollectionController
import com.fenralia.app.newsmodule.utils.ShareGridClickUtil
import com.fenralia.app.share.model.ShareGridItem
import com.utils.DeviceUtils

class LivePlayActivity : HandleDataCollectActivity(),
    View.OnClickListener,
    LiveWSS.OnSocketMessageListener,
    OnRefreshListener,
    SharePopGridWindow.OnGridItemClickListener {
    /**
     * Room detail that the view setup and every play-source build read; a type 7 socket message
     * replaces it wholesale and reruns changeState.
     */
    var articleData: ListData? = null

    /**
     * Set from the shim config in initShim or from type 9 socket messages. A value of 1 makes
     * mediaUrl play as a video; any other value shows mediaUrl as a poster.
     */
    var mediaType: Int = 0

    /**
     * When true, onPause leaves the player running instead of pausing it.
     */
    var commentIsOpen: Boolean = false

    /**
     * Start of the broadcast in epoch milliseconds, parsed from startTime in changeState;
     * initPrePareView counts down to it.
     */
    var startLong: Long = 0

    /**
     * End of the broadcast in epoch milliseconds, parsed in changeState; initVideo posts the end
     * runnable to fire at this moment.
     */
    var endLong: Long = 0

    /**
     * Raw "yyyy-MM-dd HH:mm:ss" text copied from the room data in changeState; shown in the end
     * view and passed with startTime to the booking request.
     */
    var endTime: String? = null

    var startTime: String? = null

    /**
     * Booking count shown under the countdown; onAppointmentOk adds or subtracts one locally
     * rather than fetching a new count.
     */
    var appointCount: Long = 0

    /**
     * Paging anchor for getCommentList: null until the first non-empty page arrives, then the id
     * of that page's last record, after which page counts up from 0.
     */
    var orderFlag: String? = null

    /**
     * Every timer in this list is cancelled, each inside its own try, and the list is cleared in
     * finish.
     */
    val timerList: MutableList<Timer> = mutableListOf()

    /**
     * True while a status 2 red package is active; set false when it expires or a status 3 message
     * closes it.
     */
    var isRedShow: Boolean = false

    var microType: String? = null

    /**
     * -1 until known. changeState sets 0 before the start, 1 while live, 2 when ended without
     * replay and 3 for replay; the end runnable sets 2 and its replay button sets 3. It picks the
     * view and the play sources.
     */
    var microState: Int = -1

    /**
     * Page number for comment history; onRefresh raises it, a failed request lowers it again, and
     * getTopCommentList reuses it.
     */
    var page: Int = 1

    var countLimit: Int = 0

    /**
     * scene_code of the last unopened status 2 package handled, so repeated messages for the same
     * package are ignored in initRedPackage.
     */
    var lastRed: String? = null

    /**
     * True while the comment list rests at its bottom, kept current by the scroll listener in
     * onCreate; setComment reads it to choose between scrolling to a new comment and showing the
     * jump button.
     */
    var autoScroll: Boolean = true

    /**
     * -1 means not yet known; getDressDetail_2 calls setHotRes only once it holds another value.
     */
    var hitNum: Long = -1

    var CSS_STYLE: String? = null

    var catalogItem: CatalogItem? = null

    var tvLetmeSay: TextView? = null

    var ivFace: ImageView? = null

    var bottomShare: ImageView? = null

    var likeView: LikeBadgeView? = null

    var liveFragment: HeBeiLiveFragment? = null

    /**
     * Socket client whose listener is set to this activity in onCreate; finish clears that
     * listener, disconnects and sets the field to null.
     */
    var liveWSS: LiveWSS? = LiveWSS()

    var commentAdapter: HeBeiCommentAdapter? = null

    var topAdapter: HeBeiTopCommentAdapter? = null

    var shareGridDataUtil: SBShareUtils? = null

    // Forwards the text messages of this live room's IM group to the socket message handler
    val timMessageListener = TIMMessageListener {
        // Batches arriving after the activity starts finishing are dropped. Only messages whose
        // conversation peer equals the peer of this room's group conversation are used, and each
        // text element of such a message is parsed on its own.
        if (!isFinishing && !isDestroyed) {
            it?.forEach { such ->
                if (such.conversation.peer == TIMManager.getInstance()
                        .getConversation(TIMConversationType.Group, "${articleData?.groupId}").peer
                ) {
                    for (i in 0 until such.elementCount) {
                        such.getElement(i).let { ele ->
                            if (ele is TIMTextElem) {
                                ele.text.let { json ->
                                    Log.e("liveroom", json.toString())
                                    // Text that is not a JSON object makes JSONObject throw
                                    // JSONException, which is caught here so that element is skipped.
                                    try {
                                        liveWSS?.optMessage(JSONObject(json))
                                    } catch (e: org.json.JSONException) {
                                        e.printStackTrace()
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }

        // The listener returns false for every batch, matched or not.
        false
    }

    /**
     * Built on the first bit-rate tap in setFuncOnitemClick and reused for later taps.
     */
    var bitRateDialog: BitRateBottomDialog? = null

    var newsDetailInvoker: NewsDetailInvoker? = null

    var readStatusInvoker: ReadStatusInvoker? = null

    var bottomView: View? = null

    var mircoLiveSeat: MircoLiveSeat? = null

    var mTyReportStartTime: Long = 0

    var mTyReportEndTime: Long = 0

    var mTyReportStartPlayTime: Long = 0

    var mTyReportEndPlayTime: Long = 0

    /**
     * Set on the first STATE_PREPARED while live so mTyReportStartPlayTime is stamped once; finish
     * stamps the end time and clears the flag.
     */
    var isStartPlayLive: Boolean = false

    var forbidden: Int = 0

    var isLandscape = false

    lateinit var sharePopWindow: PosterSharePopWrapper

    var appointmentController: AppointmentController? = null

    // Hides the "scroll to bottom" button and jumps back to the newest comment
    private val scrollToBottomListener = View.OnClickListener {
        // The listener stays detached until setComment attaches it again when a new comment
        // arrives while the user is scrolled up.
        scrollToBottom.setOnClickListener(null)
        scrollToBottom.visibility = View.INVISIBLE
        autoScroll = true
        mRecyclerView.smoothScrollToPosition(commentAdapter?.data?.size ?: 0)
    }

    override fun getLayoutResID() = R.layout.activity_live_play

    var isInited = true

    /**
     * True once initVideo or initVrPlayingView has built CDN lines; passed to the bit-rate dialog
     * with lineBitRates and selectIndex.
     */
    var hasCdnInfo = false

    var playButton: View? = null

    var controller: StandardVideoController? = null

    /**
     * Line used when no CDN line is chosen: it collects the direct live or playback URL, backup
     * URLs and playback-list URLs, and is cleared at the start of each build.
     */
    var normalItem: XVideoItem = XVideoItem("")

    /**
     * Index into lineBitRates of the CDN line chosen by weight, or -1 when normalItem plays.
     */
    var selectIndex = -1

    var dressDetail: LiveDressDetail? = null

    var floatIsShow: Boolean = false

    val redPackage = RedPackage()

    /**
     * Ticks once a second to advance currentTime; cancelled in finish and again in onDestroy.
     */
    var timer: Timer? = null

    /**
     * Shim media address from initShim or a type 9 message, used when shimStatus is 1.
     */
    var mediaUrl: String? = ""

    /**
     * One XVideoItem per usable CDN, each holding that CDN's rates; the bit-rate menu entry only
     * appears while it is non-empty.
     */
    var lineBitRates: MutableList<XVideoItem> = mutableListOf()

    /**
     * Set by judgeInteval when the points config enables the viewing reward; timeInteval then
     * holds liveLeastDuration1 from the same config.
     */
    var openInteval: Boolean = false

    var timeInteval: Int = 0

    /**
     * When floatIsShow is true, onBackPressed runs this animator instead of leaving the screen.
     */
    var mHideAction: ObjectAnimator? = null

    /**
     * The more-live panel's state belongs to this activity, so another live opened from the panel
     * keeps its own. pageNum restarts at 1 each time the panel opens.
     */
    var pageNum = 1
    var relateIsEmpty = false
    var historyIsEmpty = false
    var moreLiveLayout: ConstraintLayout? = null
    var adapter: HeBeiRecommendAdapter? = null
    var adapterhistory: HeBeiHistoryAdapter? = null
    var moreLiveRefresh: XSmartRefreshLayout? = null
    var llHistory: LinearLayout? = null
    var noContent: TextView? = null

    @Volatile
    var currentTime = System.currentTimeMillis() / 1000

    /**
     * Inside the SAM lambda this refers to the activity. Because one instance is reused,
     * removeCallbacks in initVideo can cancel a pending post.
     */
    var runnable: Runnable = Runnable { runnableBody(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The check avoids registering twice, which EventBus rejects with an exception;
        // registration lets LoginEvent, NotifyMicroEvent and CommentCommitPushEvent reach this
        // screen.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setBottomLine(0)
        // Visibility follows the server's news-detail config: comment_box toggles the comment bar
        // and logo, share_button the share area. Without such a config the layout defaults stay.
        val serverInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(this)
        val showView = serverInfo?.newsDetailConfig?.linkedHashSet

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
        // initExtrasData must come before the requests below, because getDressDetail_2 and
        // getNewsDetail read articleItem.id.
        initExtrasData()
        getDressDetail_2()

        // Guests get an anonymous IM login so the room's group messages can still be received.
        if (!UserInfo.isLogin(this)) {
            LoginImByAnonymous(this@LivePlayActivity)
        }

        getRoomSupplements()
        this@LivePlayActivity.getRoomUserInfo()
        getAppointmentCount()
        getLiveStatistics()
        getDetail()

        getNewsDetail()

        liveWSS?.messageListener = this

        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener { finish() }

        (findViewById<ConstraintLayout>(R.id.titleContainer).layoutParams as ConstraintLayout.LayoutParams).apply {
            // The screen draws under a transparent status bar (see getFitSystemWindow and
            // getStatusBarColor), so the title bar is pushed down by the bar height plus dimen10.
            topMargin =
                ViewUtils.getStatusBarHeight(this@LivePlayActivity) + resources.getDimensionPixelSize(R.dimen.dimen10)
        }
        findViewById<ConstraintLayout>(R.id.titleContainer).requestLayout()
        setTitleView()

        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener(this)
        // Two lists: the scrolling comment feed in mRecyclerView and pinned comments in topRv,
        // each with its own adapter.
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
                restoreScreen()
            }
        }
        //聊天框添加滚动监听, 到底部时自动滚动
        findViewById<FadeRecyclerView>(R.id.mRecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(1) is false only when the list cannot move further down, so
                // any scroll that leaves the bottom turns auto-scroll off and reaching the bottom
                // turns it back on.
                val canScrollVertically = findViewById<FadeRecyclerView>(R.id.mRecyclerView).canScrollVertically(1)

                if (canScrollVertically) {
                    Log.e("X_onScrolled", "false")
                    autoScroll = false
                } else {
                    autoScroll = true
                    Log.e("X_onScrolled", "true")
                }
            }
        })

        // In landscape rooms both players sit at 16:9 under the title and the comment list starts
        // below the player with dimen_70 margin. In portrait rooms xplayer fills its area with
        // center crop.
        if (isLandscape) {
            (findViewById<XVideoView>(R.id.player).layoutParams as ConstraintLayout.LayoutParams).apply {
                topToBottom = R.id.titleContainer
                topToTop = ConstraintLayout.LayoutParams.UNSET
                bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                // Height 0 with "h,16:9" makes ConstraintLayout derive the height from the width;
                // a 1080 px wide player gets about 608 px.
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
            findViewById<XPlayer>(R.id.xplayer).setScreenScaleType(BaseVideoView.SCREEN_SCALE_CENTER_CROP)
        }

        // After 500 ms the like effect starts only if the activity is still alive and the like
        // layout exists and is visible.
        findViewById<XVideoView>(R.id.player).postDelayed({
            if (!isFinishing && !isDestroyed) {
                if (findViewById<LinearLayout>(R.id.linear_like_layout) != null && findViewById<LinearLayout>(R.id.linear_like_layout).visibility == View.VISIBLE) {
                    showLikeEffects()
                }
            }
        }, 500);

        //定时器, 每秒累加观看时长
        timer = Timer()
        // First run at once, then every 1000 ms on the Timer thread. The lock is the activity, as
        // in updateTime and freshView, so an increment and a server-time write cannot interleave.
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                synchronized(this@LivePlayActivity) { currentTime++ }
            }
        }, 0, 1000)


        // Reads the points config once per screen; see judgeInteval.
        judgeInteval()

        //添加勋章统计
        AddMedalStatistics.addMedalStatistics(this)
    }

    /**
     * 判断积分配置中是否开启观看直播授予积分, 并读取所需时长
     */
    fun judgeInteval() {
        // Scans enableList1 for the value 42. Any match sets openInteval and copies
        // liveLeastDuration1 into timeInteval; a missing or empty list leaves both at false and 0.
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
        // IS_LANDSCAPE defaults to false and chooses the layout in onCreate and initPreView.
        isLandscape = intent.getBooleanExtra("IS_LANDSCAPE", false)

        val data: Uri? = intent.data
        // A deep-link Uri wins over the extras. Its articleid, title and cname values build a new
        // CatalogItem and ArticleItem. A non-numeric articleid throws in toLong and is caught,
        // leaving the id unset while the title is kept.
        if (data != null) {
            val articleId = data.getQueryParameter("articleid")
            val aticleTitle = data.getQueryParameter("title")
            val aticleType = data.getQueryParameter("cname")
            catalogItem = CatalogItem()
            catalogItem?.catname = aticleType
            articleItem = ArticleItem()
            try {
                articleItem.title = aticleTitle
                if (!TextUtils.isEmpty(articleId)) {
                    articleItem.id = articleId!!.toLong()
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        } else {
            // Otherwise the parcelled catalog and article are used, and MICRO_STATE gives the
            // initial state, -1 when absent.
            catalogItem = intent.getParcelableExtra("catalog")
            articleItem = intent.getParcelableExtra("data")
            microState = intent.getIntExtra("MICRO_STATE", -1)

        }
        try {
            // Both branches can leave catalogItem null, so a blank CatalogItem is made.
            // catalog_type and catid are then overwritten from the extras when present, even
            // over a parcelled catalog.
            if (catalogItem == null) {
                catalogItem = CatalogItem()
            }
            intent.getStringExtra("category")?.let { catalogItem?.catalog_type = it }
            intent.getStringExtra("navigate_id")?.let { catalogItem?.catid = it }
            // Used when no article came in: the item is built from separate extras. A missing or
            // non-numeric article_id throws after the new object is assigned, so the catch leaves
            // an ArticleItem with the remaining fields unset.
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

        // StyleType 1 shows the white loading view; any other value, or no extra (default 2),
        // shows the standard one.
        if (intent.getIntExtra("StyleType", 2) == 1) {
            findViewById<View>(R.id.lodingViewWhite).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.lodingView).visibility = View.VISIBLE

        }

        // Counts the read once the article is known, by either path.
        articleItem?.run { ReadsInterfaceUtils.addReads(this@LivePlayActivity, this) }
    }

    private fun setTitleView() {
        // All three views share onClick, which opens or closes the info panel.
        findViewById<TextView>(R.id.titleTextView).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.titleExpand).setOnClickListener(this)
        findViewById<TextView>(R.id.closeInfo).setOnClickListener(this)
    }

    private fun initPlayingView() {

        // Shows the XVideoView, hides the pre/end overlay, and attaches a new
        // StandardVideoController using the Ijk player factory. changeState and the replay button
        // drop the previous controller before calling this.
        findViewById<XVideoView>(R.id.player).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.prepareAndEndLayout).visibility = View.GONE
        controller = StandardVideoController(this)
        findViewById<XVideoView>(R.id.player).setVideoController(controller!!)
        findViewById<XVideoView>(R.id.player).setPlayerFactory(IjkPlayerFactory.create())
        // The controller gets the current microState and orientation; gestures are turned off.
        controller?.setState(microState, isLandscape)
        controller?.setGestureEnabled(false)

        initVideo()
    }

    /**
     * 播放视频
     */
    private fun initVideo() {
        // Each call clears the controller's components and re-adds the play component, then
        // rebuilds every play source from the current articleData.
        controller?.removeAllControlComponent();
        controller?.setVideoPlayComponent();

        findViewById<XVideoView>(R.id.player).let {

            // On the first STATE_PREPARED while live, the play start time is stamped once. When
            // playback completes in full screen, the player leaves full screen.
            it.setOnStateChangeListener(object : BaseVideoView.OnStateChangeListener {
                override fun onPlayerStateChanged(playerState: Int) {
                }

                override fun onPlayStateChanged(playState: Int) {
                    when (playState) {
                        BaseVideoView.STATE_PREPARED -> {
                            if(microState==1){
                                // (ty)开始播放
                                if (!isStartPlayLive) {
                                    // (ty)开始上报
                                    mTyReportStartPlayTime = System.currentTimeMillis()
                                    mTyReportEndPlayTime = mTyReportStartPlayTime
                                    isStartPlayLive = true

                                }
                            }

                        }
                        BaseVideoView.STATE_PLAYBACK_COMPLETED ->
                        {
                            if(it.isFullScreen)
                                controller?.toggleFullScreen()}
                    }
                }
            })
        }

        controller?.setTitle(articleData?.title.toString());
        controller?.setErrorCompletePoster(if(!TextUtils.isEmpty(articleData?.imagepath)) articleData?.imagepath else articleData?.userPic)
        controller?.setPoster(articleData?.imagepath.toString());
        // All source state is reset here, so a repeat call from a socket message only sees the
        // current room data.
        lineBitRates.clear();
        normalItem.bitRates.clear()
        selectIndex=-1
        hasCdnInfo=false
        var list= articleData?.playUrlJson

        //获取线路
        if(microState==3){//直播回放
            // For replays, playbackUrl comes first; when it is empty, pclivePath becomes the
            // single default rate.
            var playUrl=articleData?.playbackUrl.toString()
            if(!TextUtils.isEmpty(playUrl)){
                normalItem.bitRates.add(XVideoBitRate("默认", playUrl))
            }else{
                //pctv 回放地址使用外部回放
                if(!TextUtils.isEmpty(articleData?.pclivePath)){
                    var videoTitle="默认"
                    var bitRate=XVideoBitRate()
                    bitRate.title=videoTitle
                    bitRate.path=articleData?.pclivePath
                    normalItem.bitRates.add(bitRate)
                }
            }

        }else{//直播
            var playUrl=articleData?.livePath.toString()
            if(!TextUtils.isEmpty(playUrl)){
                normalItem.bitRates.add(XVideoBitRate("默认", playUrl))
            }
        }
        // playUrlJson may hold three arrays: playbackUrlList for replays, cdnInfo for weighted CDN
        // lines while live, and backup for extra URLs when no CDN list exists. Malformed JSON
        // throws JSONException out of initVideo.
        if(!list.isNullOrEmpty()){
            var mediaJson= JSONObject(list)
            var backup=mediaJson.optJSONArray("backup")
            var playbackUrlList=mediaJson.optJSONArray("playbackUrlList")
            var cdnInfos=mediaJson.optJSONArray("cdnInfo")
            if(microState==3){
                // Rooms with sourceType 2 skip the playback list. Entries without a url are
                // skipped and the others are appended after the default rate.
                if(articleData?.sourceType!=2&&playbackUrlList!=null){
                    for(j in 0 until playbackUrlList.length()){
                        var xvUrl=playbackUrlList.optJSONObject(j)
                        val videoTitle = xvUrl.optString("title")
                        val path = xvUrl.optString("url")
                        if (TextUtils.isEmpty(path)) continue
                        normalItem.bitRates.add(XVideoBitRate(videoTitle, path))
                    }
                }


            }else{
                // Each CDN whose weight is not 0 becomes an XVideoItem named after it. The item
                // holds its m3u8Url as the default rate and, when rateFlag is 1, every entry of
                // formats. Its CdnInfo is kept even when cdnUrl is missing, but the line is only
                // added when cdnUrl exists.
                if(cdnInfos!=null&&cdnInfos.length()>0){
                    lineBitRates.clear();
                    hasCdnInfo=true
                    var cdnInfoList=ArrayList<CdnInfo>()
                    for (j in 0 until cdnInfos.length()) {
                        val xvUrl = cdnInfos.optJSONObject(j)
                        var weight=xvUrl.optInt("weight");

                        //CDN的权重为0时不可用。
                        if(weight!=0){
                            //点播格式标识
                            var rateFlag=xvUrl.optInt("rateFlag")
                            //cdn 名称
                            var cdnName = xvUrl.optString("name")
                            //地址
                            var urlJSONObject = xvUrl.optJSONObject("cdnUrl")
                            var cdnCode =xvUrl.optString("code")
                            cdnInfoList.add(CdnInfo(cdnName,weight,null))

                            //生成一个线路
                            var xvideoItem= XVideoItem(cdnName)
                            //默认路线
                            if (urlJSONObject != null) {
                                val path = urlJSONObject.optString("m3u8Url")
                                if (!TextUtils.isEmpty(path)) {
                                    var bitRate=XVideoBitRate();
                                    bitRate.title="默认"
                                    bitRate.path=path
                                    bitRate.cdnCode=cdnCode
                                    xvideoItem.bitRates.add(bitRate)
                                }
                                if(rateFlag==1){
                                    val formats=urlJSONObject.optJSONArray("formats")
                                    if(formats!=null) {
                                        for (k in 0 until formats.length()) {
                                            val format=formats.optJSONObject(k)
                                            var bitRate=XVideoBitRate()
                                            bitRate.title=format.optString("title")
                                            bitRate.path=format.optString("url")
                                            bitRate.cdnCode=cdnCode
                                            xvideoItem.bitRates.add(bitRate)
                                        }
                                    }

                                }

                                lineBitRates.add(xvideoItem);
                            }
                        }
                    }

                    //按权重排序
                    var colorList= mutableListOf<Int>()
                    var weightList= mutableListOf<Int>()
                    // After sorting by rising weight, each CDN owns a run of consecutive numbers
                    // as long as its weight: colorList keeps the first number and weightList the
                    // last. Weights 3 and 1 sort to 1, 3, giving ranges 1..1 and 2..4 with allNum
                    // 4.
                    cdnInfoList.sortWith { u1, u2 ->  u1.weight-u2.weight}
                    var numberIndex=1
                    var allNum=0
                    for(cdnInfo in cdnInfoList){
                        allNum+=cdnInfo.weight
                        colorList.add(numberIndex)
                        weightList.add(numberIndex+cdnInfo.weight-1)
                        numberIndex+=cdnInfo.weight
                    }
                    if(allNum>0&&cdnInfoList.size>0){
                        // The draw runs from 1 to allNum inclusive, so each CDN wins with chance
                        // weight/allNum. In the example a draw of 1 picks the weight-1 CDN and 2,
                        // 3 or 4 pick the weight-3 one.
                        val ranInt=Random.nextInt(1,allNum+1)
                        numberIndex=-1
                        for(m in 0 until colorList.size){
                            if(ranInt>=colorList[m]&&ranInt<=weightList[m]){
                                numberIndex=m
                            }
                        }
                        //随机选其中一条线路;
                        for(n in 0 until lineBitRates.size){
                            // The winner is matched to a line by name. If no line has that name,
                            // for example because its cdnUrl was missing, selectIndex stays -1 and
                            // normalItem plays. With duplicate names the last match wins.
                            if(cdnInfoList[numberIndex].name==lineBitRates[n].videoTitle){
                                selectIndex=n
                            }
                        }


                    }



                }else{//非cdn的
                    // Without CDN info, backup URLs join normalItem as extra rates, each tagged
                    // with the room's cdnCode; entries without a url are skipped.
                    if(backup!=null) {
                        for ( j in 0 until backup.length()) {
                            val xvUrl = backup.optJSONObject(j)
                            val videoTitle = xvUrl.optString("name")
                            //地址
                            val path = xvUrl.optString("url")
                            if (TextUtils.isEmpty(path)) continue
                            var bitRate=XVideoBitRate(videoTitle, path)
                            bitRate.cdnCode=articleData?.cdnCode
                            normalItem.bitRates.add(bitRate)
                        }
                    }
                }
            }

        }

        var item:XVideoItem
        //添加线路
        item= if(selectIndex!=-1){
            // An index past the end of lineBitRates also falls back to normalItem.
            if(selectIndex<lineBitRates.size){
                lineBitRates[selectIndex]
            }else{
                normalItem
            }
        } else normalItem
        // The first seat record's shimStatus overrides the room's, so seat data decides whether
        // shim media replaces the stream.
        if(mircoLiveSeat!=null){
            val pageRecords=mircoLiveSeat?.data?.pageRecords
            if(pageRecords!=null&&pageRecords.size>0){
                val pageInfo=pageRecords[0]
                articleData?.shimStatus = pageInfo.shimStatus
            }
        }

        // Status 1 or 3 with shimStatus 1 shows the shim media instead of the stream: mediaType 1
        // plays mediaUrl, other types show it as a poster with the start button hidden. In every
        // other case the first rate of the chosen line is loaded and started.
        if((articleData?.status==1||articleData?.status==3) && articleData?.shimStatus == 1){
            if (mediaType == 1) {//视频
                if (mediaUrl!=null && !TextUtils.isEmpty(mediaUrl)) {
                    findViewById<XVideoView>(R.id.player).release()
                    findViewById<XVideoView>(R.id.player).setUrl(mediaUrl)
                    controller?.setPlayUrl(mediaUrl)
                }
                findViewById<XVideoView>(R.id.player).start()
            } else {//图片的

                controller?.setPoster(mediaUrl)
                controller?.prepareView?.hideStartPlay()


            }
        } else {
            // 开始播放一下资源。
            if (item.bitRates.isNotEmpty()) {
                findViewById<XVideoView>(R.id.player).release()

                val videoUrl = item.bitRates[0].path
                findViewById<XVideoView>(R.id.player).setUrl(videoUrl)
                controller?.setPlayUrl(videoUrl)
            }
            findViewById<XVideoView>(R.id.player).start()
        }
        //定时检测结束
        var timeInterval=endLong-System.currentTimeMillis()
        // The end runnable fires after endLong minus now; a broadcast ending in 1.5 minutes gives
        // 90000 ms. An end time already past only removes any pending post.
        if (timeInterval>0) {
            findViewById<FrameLayout>(R.id.prepareAndEndLayout).postDelayed(runnable, timeInterval)
        }else{
            findViewById<FrameLayout>(R.id.prepareAndEndLayout).removeCallbacks(runnable)
        }

    }

    private fun runnableBody(reference:LivePlayActivity){

        // Runs on the main thread through postDelayed. It turns the screen to the ended state: end
        // overlay shown, player paused.
        if (reference.isDestroyed || reference.isFinish) {
            return
        }
        reference.microState = 2
        reference. initEndView()
        reference.findViewById<XVideoView>(R.id.player).pause()
        // The replay button shows only when playbackFlag is 0 and playbackUrl is present; missing
        // room data or any other flag hides it.
        if(null == reference?.articleData || (reference?.articleData!!.playbackFlag!=0)){
            reference.findViewById<TextView>(R.id.tobackplay).setVisibility(View.GONE)
        } else if (reference.articleData?.playbackUrl.isNullOrEmpty()){
            reference.findViewById<TextView>(R.id.tobackplay).setVisibility(View.GONE)
        } else {
            reference.findViewById<TextView>(R.id.tobackplay).setVisibility(View.VISIBLE)
        }

        // Replay starts from scratch. The controller's views are removed and it is dropped, the
        // player is released, and initPlayingView builds a new controller that sees microState 3
        // and loads replay sources.
        reference.findViewById<TextView>(R.id.tobackplay).setOnClickListener { view -> run {
            //释放掉旧的player
            reference.controller?.removeAllViews()
            reference.controller=null
            var videoview=reference.findViewById<XVideoView>(R.id.player)
            videoview?.release()

            reference.microState=3//回放
            reference. initPlayingView()
        }
        }
    }

    fun getCommentList() {
        // pageNumber is the current page and pageSize is the string "20"; orderFlag is added once
        // known, so later pages stay anchored to the first page's last record.
        val map = mutableMapOf<String, Any>()
        map["relaId"] = articleItem.id.toString()
        map["pageNumber"] = page
        map["pageSize"] = "20"
        if (orderFlag != null) {
            map["orderFlag"] =orderFlag.toString()
        }

        SpiderCmsApi.getSpiderCmsApi(this).getCommentList(map, getString(R.string.tenantid)).enqueue(object : Callback<BaseDataListBean<MSG_Comment>> {
            override fun onResponse(call: Call<BaseDataListBean<MSG_Comment>>, response: Response<BaseDataListBean<MSG_Comment>>) {
                // Refresh is re-enabled and finished on every outcome, undoing the disable in
                // onRefresh.
                if (isFinish || isDestroyed) {
                    return
                }
                findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(true)
                findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                var dataBean = response.body() ?: return
                if (dataBean.state == 200) {
                    val result = dataBean.data
                    var records = result!!.pageRecords
                    // First non-empty load: the last record's id becomes orderFlag and page resets
                    // to 0, so setHistory gets false. Later pulls raise page to 1, 2 and so on and
                    // pass true.
                    if (orderFlag == null && records.isNotEmpty()) {
                        orderFlag = records[records.size - 1].id.toString()
                        page = 0
                    }

                    if (records.size == 0) {
                        return
                    }

                    // Pull-to-load stays enabled only while the server reports another page.
                    findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(result.isHasNextPage)
                    commentAdapter?.setHistory(page != 0, records)
                    findViewById<FadeRecyclerView>(R.id.mRecyclerView).smoothScrollToPosition(commentAdapter?.data?.size ?: 0)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(true)
                    findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                    // On a bad state or a failure the increment from onRefresh is undone, so the
                    // next pull asks for the same page again.
                    if (orderFlag != null) {
                        --page
                    }
                }
            }

            override fun onFailure(call: Call<BaseDataListBean<MSG_Comment>>, t: Throwable) {
                if (isFinishing || isDestroyed) {
                    return
                }
                findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(true)
                findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                if (orderFlag != null) {
                    --page
                }
            }

        })
    }

    fun getDressDetail_2() {
        // Fetches the room dressing. If room data is already present it is applied here; otherwise
        // setData applies the stored dressDetail later, so the dressing is applied whichever reply
        // comes first.
        SpiderCmsApi.getSpiderCmsApi(this)
            .getLiveDressDetail(articleItem.id.toString(), getString(R.string.tenantid))
            .enqueue(object : Callback<BaseDataBean<LiveDressDetail>> {
                override fun onResponse(call: Call<BaseDataBean<LiveDressDetail>>, response: Response<BaseDataBean<LiveDressDetail>>) {
                    if (isDestroyed || isFinish) return
					try {
                        var dataBean = response.body() ?: return
                        if (dataBean.state == 200) {
                            dressDetail = dataBean.data
                            if (articleData != null) {
                                this@LivePlayActivity.freshLiveDress(dataBean.data)
                            }

                            // A heat value that arrived earlier is redrawn with the new dressing.
                            if (hitNum != -1L) {
                                setHotRes(hitNum)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                override fun onFailure(call: Call<BaseDataBean<LiveDressDetail>>, t: Throwable) {
                    if (isFinishing || isDestroyed) return
                }

            })
    }

    private fun getNewsDetail() {
        // Loads the full article. On success it replaces articleItem, overwrites the share title,
        // summary and logo with any non-empty values from an already loaded dressDetail, and hands
        // the article to the like view.
        newsDetailInvoker = NewsDetailInvoker(object : DataInvokeCallBack<ArticleItemReciver> {
            override fun success(data: ArticleItemReciver?) {
                if (isFinish || isDestroyed || data == null) {
                    return
                }

                if (data.state) {
                    val articleItem = data.articleItem
                    this@LivePlayActivity.articleItem = articleItem

                    dressDetail?.let {
                        if (TextUtils.isEmpty(it.shareTitle).not()) {
                            articleItem.shareTitle = it.shareTitle
                        }

                        if (TextUtils.isEmpty(it.shareSummary).not()) {
                            articleItem.summary = it.shareSummary
                        }

                        if (TextUtils.isEmpty(it.shareLogo).not()) {
                            articleItem.logo = it.shareLogo
                        }
                    }

                    likeView?.setArticleItem(this@LivePlayActivity.articleItem)
                    likeView?.setLikeNum(this@LivePlayActivity.articleItem)
                }
            }

            override fun fault(data: Any?) {
                if (isFinishing || isDestroyed) {
                    return
                }
            }
        })
        // catid stays empty when no catalog is set; the id is sent as a string.
        var catid: String? = ""
        catalogItem?.let {
            catid = it.catid
        }
        newsDetailInvoker?.getArticleById(articleItem.id.toString() + "", catid)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginState(loginEvent: LoginEvent?) {
        // After a login change, the booking state is rechecked only before the start and only when
        // logged in. Room user info is reloaded, and after one second the IM listener is removed
        // and quit and joinGroup run in that order.
        if (isFinishing || isDestroyed) {
            return
        }

        if (microState == 0 && UserInfo.isLogin(this)) {
            if(articleItem!=null) appointmentController?.checkAppointment(articleItem?.id.toString() + "", "0")
        }

        this@LivePlayActivity.getRoomUserInfo()
        val author = findViewById<TextView>(R.id.author)
        author?.postDelayed({
            TIMManager.getInstance().removeMessageListener(timMessageListener)
            this@LivePlayActivity.quit()
            this@LivePlayActivity.joinGroup()
        }, 1000)
    }

    fun goMediaHomePage() {
        // Returns early when isFastClick() is false. The author page opens only with a non-empty
        // authorId and an articleId whose text is not "0".
        if (isFastClick().not()) {
            return
        }

        if (TextUtils.isEmpty(articleData?.authorId).not() && "0" != articleData?.articleId.toString()) {
            val intent = Intent()
            intent.putExtra("author_id", articleData?.authorId.toString())

            intent.setClass(this, MediaAuthorDetailActivity::class.java)
            startActivity(intent)
        }
    }

    @Throws(JSONException::class)
    fun setData() {
        // Fills the screen from articleData and ends in changeState, which builds the player.
        // initShim must run before that call, because initVideo reads mediaType and mediaUrl.
        readStatus()
        if (UserInfo.isLogin(this)) {
            joinGroup()
        }
        //直播间提醒公告
        if (articleData?.liveNotice.isNullOrEmpty()) {
            articleData?.liveNotice = "欢迎来到直播间，直播间提倡健康的直播环境，对直播内容24小时巡查，任何传播违法、违规、低俗等不良信息时即将被封号。"
        }
        // The notice, or the default text, is appended to the comment data as a tip entry, and the
        // whole list is refreshed.
        val comment = MSG_Comment()
        comment.content = articleData?.liveNotice.toString()
        comment.isTip = true
        commentAdapter?.data?.add(comment)
        commentAdapter?.notifyDataSetChanged()
        this@LivePlayActivity.freshLiveDress(dressDetail)

        findViewById<LinearLayout>(R.id.authorLayout).visibility = View.VISIBLE
        val mapperImageOptions = RequestOptions().placeholder(
            ContextCompat.getDrawable(
                this,
                R.drawable.cctv7_loading_img
            )
        ).error(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_launcher
            )
        )
        // Without an author the avatar is hidden and the app name plus a suffix is shown;
        // otherwise the author's avatar and nickname load.
        if (TextUtils.isEmpty(articleData?.authorId)) {
            findViewById<CircleImageView>(R.id.userLogo)?.visibility = View.GONE
            findViewById<CircleImageView>(R.id.userLogo)
                ?.setImageResource(R.drawable.ic_launcher)
            findViewById<TextView>(R.id.author)?.text =
                "${getString(com.fenralia.app.newsmodule.R.string.app_name)}客户端"
        } else {
            Glide.with(this@LivePlayActivity)
                .load(articleData?.userPic)
                .apply(mapperImageOptions)
                .into(findViewById<CircleImageView>(R.id.userLogo))
            val authorName = findViewById<TextView>(R.id.author)
            authorName?.text = articleData?.userNick
        }
        initShim(articleData?.shimConfig)
        findViewById<LinearLayout>(R.id.authorLayout)
            .setOnClickListener { goMediaHomePage() }

        //设置关注按钮

        if (!TextUtils.isEmpty(articleData?.authorId) && "0" != articleData?.authorId) {
            if (UserInfo.isLogin(this@LivePlayActivity)) {
                var isAttention = articleData!!.isFollowed
                findViewById<TextView>(R.id.attentionIV).visibility = View.VISIBLE
                findViewById<TextView>(R.id.attentionIV).isSelected = isAttention
                if (isAttention) {
                    findViewById<TextView>(R.id.attentionIV).text = "已关注"
                    // 直播模式
                    val liveMode = MMKV.defaultMMKV().decodeInt("LIVE_STYLE")
                    if (liveMode == 1) {
                        findViewById<TextView>(R.id.attentionIV).setTextColor(Color.parseColor("#A8ACBC"))
                    } else {
                        findViewById<TextView>(R.id.attentionIV).setTextColor(Color.parseColor("#FFFFFF"))
                    }
                } else {
                    findViewById<TextView>(R.id.attentionIV).text = "关注"
                    findViewById<TextView>(R.id.attentionIV).setTextColor(Color.parseColor("#D43D3D"))
                }
            } else {
                findViewById<TextView>(R.id.attentionIV).text = "关注"
                findViewById<TextView>(R.id.attentionIV)
                    .setTextColor(Color.parseColor("#D43D3D"))
                findViewById<TextView>(R.id.attentionIV).visibility = View.VISIBLE
                findViewById<TextView>(R.id.attentionIV).isSelected = false
            }
            // A tap builds an ArticleItem from the room data, with type 1 when the room's type is
            // null, and passes it with the button to FollowKit.
            findViewById<TextView>(R.id.attentionIV).setOnClickListener {
                val item: ArticleItem? = articleData?.let {
                    val item = ArticleItem()
                    item.id = it.articleId
                    item.type = it.type?.toInt() ?: 1
                    item.title = it.title
                    item
                }
                FollowKit.followOrNot(
                    null, this@LivePlayActivity, articleData?.authorId.toString(),
                    articleData?.userNick,
                    LivePlayAttentionCall(this@LivePlayActivity),
                    item,
                    findViewById(R.id.attentionIV)
                )
            }
        } else {
            findViewById<TextView>(R.id.attentionIV).visibility = View.GONE
        }
        // changeState picks the view. Comments are open only when commentFlag is "1"; any other
        // value mutes the whole room.
        articleData?.let { changeState(it) }
        enableAllComment("1" == articleData?.commentFlag)
        // For the overlay image, before the start a livePreviewUrl from the livePreview JSON is
        // stretched with FIT_XY. In every other case the cover, or the author avatar when there is
        // no cover, is center-cropped and blurred.
        if (!TextUtils.isEmpty(articleData?.livePreview)) {
            if (microState == 0) {
                val livePreviewUrl = JSONObject(articleData?.livePreview!!)
                    .optString("livePreviewUrl")
                if (!TextUtils.isEmpty(livePreviewUrl)) {
                    findViewById<AppCompatImageView>(R.id.prepareAndEndIv).scaleType =
                        ImageView.ScaleType.FIT_XY
                    Glide.with(this).load(livePreviewUrl)
                        .into(findViewById<AppCompatImageView>(R.id.prepareAndEndIv))
                } else {
                    findViewById<AppCompatImageView>(R.id.prepareAndEndIv).scaleType =
                        ImageView.ScaleType.CENTER_CROP
                    val coverImage =
                        if (!TextUtils.isEmpty(articleData?.imagepath)) articleData?.imagepath else articleData?.userPic

                    val coverImgOptions =
                        RequestOptions().transform(BlurTransformation(this, 80, 1))
                    Glide.with(this@LivePlayActivity)
                        .load(coverImage)
                        .apply(coverImgOptions)
                        .into(findViewById<AppCompatImageView>(R.id.prepareAndEndIv))
                }
            } else {
                findViewById<AppCompatImageView>(R.id.prepareAndEndIv).scaleType =
                    ImageView.ScaleType.CENTER_CROP
                val coverImage =
                    if (!TextUtils.isEmpty(articleData?.imagepath)) articleData?.imagepath else articleData?.userPic

                val coverImgOptions = RequestOptions().transform(BlurTransformation(this, 80, 1))
                Glide.with(this@LivePlayActivity)
                    .load(coverImage)
                    .apply(coverImgOptions)
                    .into(findViewById<AppCompatImageView>(R.id.prepareAndEndIv))
            }

        } else {
            findViewById<AppCompatImageView>(R.id.prepareAndEndIv).scaleType =
                ImageView.ScaleType.CENTER_CROP
            val coverImage =
                if (!TextUtils.isEmpty(articleData?.imagepath)) articleData?.imagepath else articleData?.userPic

            val coverImgOptions = RequestOptions().transform(BlurTransformation(this, 80, 1))
            Glide.with(this@LivePlayActivity)
                .load(coverImage)
                .apply(coverImgOptions)
                .into(findViewById<AppCompatImageView>(R.id.prepareAndEndIv))
        }

        findViewById<TextView>(R.id.titleTextView).text = articleData?.title.toString()
        findViewById<TextView>(R.id.info1).text = articleData?.title.toString()

        // A tap on the info container closes the panel through onClick.
        RxUtils.rxClick(findViewById<RelativeLayout>(R.id.infoContainer)) {
            onInfoContainerClick(it)
        }

        setIntroText(articleData)
    }

    private fun initPreView() {
        // A new AppointmentController is created each time the pre-start or end view opens,
        // replacing the earlier one; its callbacks restyle the booking button.
        appointmentController = AppointmentController(
            this,
            object : AppointmentController.AppointmentStatusListener {
                override fun onAppointmentStatus(contentId: String?, appointmented: Boolean) {
                    setPreButtonStyle(appointmented)
                }

                /**
                 * 处理操作预约回调
                 */
                override fun onAppointmentOk(
                    contentId: String?,
                    appointmented: Boolean,
                    count: Long
                ) {
                    setPreButtonStyle(appointmented)
                    // A confirmed booking adds one to the shown count and a cancellation subtracts
                    // one; three bookings and one cancel show 2.
                    if (appointmented) {
                        findViewById<TextView>(R.id.tvAppoinmentNum2)?.let {
                            appointCount++
                            it.text = "${appointCount}人已预约"
                        }
                    } else {
                        findViewById<TextView>(R.id.tvAppoinmentNum2)?.let {
                            appointCount--
                            it.text = "${appointCount}人已预约"
                        }
                    }
                }

                override fun onAppointmentErr(msg: String?) {}
            })

        // 横屏时预告区域按16:9放在标题下方，竖屏时预约和结束布局水平居中
        if (isLandscape) {
            val parentLayoutParams =
                findViewById<FrameLayout>(R.id.prepareAndEndLayout).layoutParams as ConstraintLayout.LayoutParams
            parentLayoutParams.topToBottom = R.id.titleContainer
            // Both parent edges are cleared so only the title anchor remains.
            parentLayoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET
            parentLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            parentLayoutParams.height = 0
            parentLayoutParams.dimensionRatio = "h,16:9"
            findViewById<FrameLayout>(R.id.prepareAndEndLayout).requestLayout()
        } else {
            // In portrait the booking and end blocks are centered horizontally and raised by
            // dimen200 from the bottom.
            val preLayoutParams = findViewById<LinearLayout>(R.id.preLayout)
                .layoutParams as FrameLayout.LayoutParams
            preLayoutParams.gravity = Gravity.CENTER_HORIZONTAL
            preLayoutParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.dimen200)
            findViewById<LinearLayout>(R.id.preLayout).requestLayout()
            val endLayoutLayoutParams = findViewById<LinearLayout>(R.id.endLayout)
                .layoutParams as FrameLayout.LayoutParams
            endLayoutLayoutParams.gravity = Gravity.CENTER_HORIZONTAL
            endLayoutLayoutParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.dimen200)
            findViewById<LinearLayout>(R.id.endLayout).requestLayout()
        }
        // Full-screen text is hidden and the pre/end overlay is shown above the player area.
        findViewById<TextView>(R.id.fullScreenTV)?.visibility = View.GONE
        findViewById<FrameLayout>(R.id.prepareAndEndLayout).visibility = View.VISIBLE
    }

    /** A tap on the open info panel closes it, as its close button does. */
    private fun onInfoContainerClick(v: View) {
        onClick(findViewById<TextView>(R.id.closeInfo))
    }

    private fun setIntroText(articleData: ListData?) {
        // The intro WebView opens links in a new page, keeps focus in touch mode, is transparent,
        // enables JavaScript, DOM storage and geolocation, and lays out content as a single column
        // fitted to the screen.
        findViewById<WebBrowser>(R.id.mWebView).setIs2NewPage(true)
        findViewById<WebBrowser>(R.id.mWebView).isFocusableInTouchMode = true
        findViewById<WebBrowser>(R.id.mWebView).setBackgroundColor(Color.TRANSPARENT)//设置背景色
        val mWebSettings = findViewById<WebBrowser>(R.id.mWebView).settings
        mWebSettings.loadWithOverviewMode = true
        mWebSettings.javaScriptEnabled = true
        mWebSettings.setGeolocationEnabled(true)
        mWebSettings.domStorageEnabled = true
        //设置自适应屏幕，两者合用
        mWebSettings.useWideViewPort = true//将图片调整到适合WebView的大小
        mWebSettings.loadWithOverviewMode = true // 缩放至屏幕的大小
        mWebSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN//支持内容重新布局
        findViewById<WebBrowser>(R.id.mWebView).requestFocus()
        // textIntro is wrapped in a fixed viewport page with 15px white text, passed through
        // HtmlFormat, and loaded as UTF-8 without a base URL.
        val content = articleData?.textIntro
        val htmlHead =
            "<html><header><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'></header><body style='font-size: 15px;color: #ffffff;line-height: 22px;'>"
        findViewById<WebBrowser>(R.id.mWebView).loadDataWithBaseURL(
            null,
            HtmlFormat.getNewContent("$htmlHead$content</body></html>"),
            "text/html; charset=utf-8",
            "utf-8",
            null
        )
    }

    private fun initPrePareView() {
        // Pre-start screen: the booking block is shown, the booking state is fetched, and a
        // countdown runs to startLong. When it ends, the state becomes live and the normal player
        // is built.
        initPreView()
        findViewById<LinearLayout>(R.id.preLayout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.endLayout).visibility = View.GONE
        //检查订阅
        appointmentController?.checkAppointment(articleItem?.id.toString(), "0")
        findViewById<CountdownView>(R.id.xmFooterPreCountDown)
            .setOnCountdownEndListener {
                microState = 1
                initPlayingView()
            }
        try {
            // Milliseconds until the start; a start 10 minutes ahead gives 600000.
            val endTime = startLong - System.currentTimeMillis()
            findViewById<CountdownView>(R.id.xmFooterPreCountDown).start(endTime)

        } catch (e: ParseException) {
            e.printStackTrace()
            startLong =
                System.currentTimeMillis() + (1 * 60 * 1000).toLong()
            findViewById<CountdownView>(R.id.xmFooterPreCountDown).start(1 * 60 * 1000.toLong())
        }


    }

    private fun initEndView() {
        // Status 3 shows the replay-in-progress text and any other status the plain ended text;
        // endTime is shown only when it is non-empty.
        initPreView()
        findViewById<LinearLayout>(R.id.preLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.endLayout).visibility = View.VISIBLE
        if (endTime.isNullOrEmpty()) {
            findViewById<TextView>(R.id.xmHeaderOverTime).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.xmHeaderOverTime).visibility = View.VISIBLE
            findViewById<TextView>(R.id.xmHeaderOverTime).text = endTime
        }
        if (articleData?.status == 3) {
            findViewById<TextView>(R.id.tvOverHint)?.text = "直播回看视频生成中"
        } else {
            findViewById<TextView>(R.id.tvOverHint)?.text = "直播已结束"
        }
    }

    override fun onClick(v: View?) {
        // titleExpand.isSelected holds the panel state: selected means open, so a tap closes it,
        // otherwise it opens. The flag flips last. The icon is tinted black for LIVE_STYLE 1 and
        // white otherwise.
        if (v == findViewById<TextView>(R.id.titleTextView) || v == findViewById<AppCompatImageView>(
                R.id.titleExpand
            ) ||
            v == findViewById<TextView>(R.id.closeInfo)
        ) {
            if (findViewById<AppCompatImageView>(R.id.titleExpand).isSelected) {
                findViewById<RelativeLayout>(R.id.infoContainer).visibility = View.GONE
                if (MMKV.defaultMMKV().decodeInt("LIVE_STYLE") == 1) {
                    findViewById<AppCompatImageView>(R.id.titleExpand).background =
                        Utility.tintDrawable(
                            Color.BLACK,
                            ContextCompat.getDrawable(this, R.drawable.live_title_expand_icon)
                        )
                } else {
                    findViewById<AppCompatImageView>(R.id.titleExpand).background =
                        Utility.tintDrawable(
                            Color.WHITE,
                            ContextCompat.getDrawable(this, R.drawable.live_title_expand_icon)
                        )
                }
            } else {
                findViewById<RelativeLayout>(R.id.infoContainer).visibility = View.VISIBLE
                if (MMKV.defaultMMKV().decodeInt("LIVE_STYLE") == 1) {
                    findViewById<AppCompatImageView>(R.id.titleExpand).background =
                        Utility.tintDrawable(
                            Color.BLACK,
                            ContextCompat.getDrawable(this, R.drawable.live_title_close_icon)
                        )
                } else {
                    findViewById<AppCompatImageView>(R.id.titleExpand).background =
                        Utility.tintDrawable(
                            Color.WHITE,
                            ContextCompat.getDrawable(this, R.drawable.live_title_close_icon)
                        )
                }
            }
            findViewById<AppCompatImageView>(R.id.titleExpand).isSelected =
                !findViewById<AppCompatImageView>(R.id.titleExpand).isSelected
        }
    }

    override fun onResume() {
        super.onResume()
        // Playback resumes whenever the screen returns to the front.
        findViewById<XVideoView>(R.id.player).resume()
    }

    override fun onPause() {
        super.onPause()
        // Playback pauses in the background unless commentIsOpen is set.
        if (!commentIsOpen) {
            findViewById<XVideoView>(R.id.player).pause()
        }


    }

    override fun onDestroy() {
        // Stops the clock timer, unregisters from EventBus if still registered, detaches the IM
        // listener and releases the player before the base teardown; finish has usually done most
        // of this already.
        timer?.cancel()
        timer = null
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        TIMManager.getInstance().removeMessageListener(timMessageListener)
        findViewById<XVideoView?>(R.id.player)?.release()
        super.onDestroy()
    }

    override fun onSocketMessage(type: Int, any: Any?) {
        // After a liveness check, handling is posted to the UI thread. type decides how the
        // payload is cast; a payload of another class throws ClassCastException.
        if (isFinishing() || isDestroyed) return;
        runOnUiThread {
            when (type) {
                1 -> {
                    // Type 1: room-wide comment switch, open when commentFlag is 1.
                    enableAllComment((any as MSG_CommentFlag).commentFlag == 1)
                }
                // Type 2 is only cast; no action follows.
                2 -> any as MSG_BulletScreenFlag

                3 -> {
                    any as MSG_UserInfo
                    // Only messages for the logged-in user count. forbidden 2 shows a toast and
                    // finishes, 1 mutes this user, and other values unmute. Since enableAllComment
                    // writes the same views, the latest message wins.
                    if (UserInfo.isLogin(this) && UserInfo.getUserInfo(this).userid == any.userId) {


                        if (any.forbidden == 2) {
                            ToastUtil.show(this, "您已被直播间拉黑，即将退出直播间")
                            finish()
                        } else {
                            enableComment(any.forbidden == 1)
                        }


                    }
                }

                4 -> initRedPackage(any as MSG_RedPackage)
                5 -> {
                    // Type 5: a new comment. Face codes in its content are decoded, then it is
                    // added or removed by id in freshView.
                    any as MSG_Comment
                    val html: String = any.content
                    decodeFaceFormStr(html, this)

                    setComment(any)
                }
                7 -> {
                    // Type 7: new room data. Intro and title views are refreshed when they differ,
                    // then the data replaces articleData and changeState rebuilds the view for the
                    // new times.
                    val data = (any as HeBeiLiveDetail).data
                    if (articleData?.intro != data.intro) {
                        setIntroText(data)
                    }
                    if (articleData?.title != data.title) {
                        findViewById<TextView>(R.id.info1).text =
                            data.title.toString()
                    }
                    articleData = data
                    changeState(data)

                }
                9 -> {
                    any as MSG_Live_Forbid
                    // Type 9 with a media URL: the shim settings are stored and applied right away
                    // while status is 1 or 3 and shimStatus is 1; otherwise the normal stream is
                    // rebuilt.
                    if (!TextUtils.isEmpty(any.mediaUrl)) {

                        mediaType = any.mediaType
                        mediaUrl = any.mediaUrl
                        if (articleData != null) {
                            articleData?.shimStatus = any.shimStatus
                        }
                        if (articleData?.status == 1 || articleData?.status == 3) {
                            if (any.shimStatus == 1) {
                                if (mediaType == 1) {
                                    val mediaUrl = any.mediaUrl
                                    findViewById<XVideoView>(R.id.player).release()
                                    findViewById<XVideoView>(R.id.player).setUrl(mediaUrl)
                                    controller?.setPlayUrl(mediaUrl)
                                    findViewById<XVideoView>(R.id.player).start()
                                } else {
                                    findViewById<XVideoView>(R.id.player)?.release()
                                    controller?.setPoster(any.mediaUrl)
                                    controller?.prepareView?.hideStartPlay()
                                }
                            } else {
                                initVideo()
                            }
                        } else {
                            initVideo()
                        }

                    } else {
                        // Type 9 without a media URL only updates status: status 2 releases the
                        // player and shows the cover, and online 1 rebuilds the stream.
                        articleData!!.status = any.status
                        if (any.status == 2) {
                            findViewById<XVideoView>(R.id.player)?.release()
                            controller?.setPoster(articleData?.imagepath)
                            controller?.prepareView?.hideStartPlay()
                        } else if (any.online == 1) {
                            initVideo()
                        }
                    }
                }

                14 -> {
                    // Type 14 is passed to the live fragment, type 12 updates pinned comments, and
                    // type 13 acts on seat events.
                    liveFragment?.onMessageFresh(any as PageList)
                }
                12 -> {
                    freshTopComment(any as MSG_Comment)
                }
                13 -> {
                    // Seat event 3 rebuilds the stream; event 4 releases the player and shows the
                    // cover with no start button.
                    when ((any as MSG_Seat).event) {
                        3 ->
                            initVideo()
                        4 -> {

                            val liveVideo = findViewById<XVideoView>(R.id.player)
                            liveVideo?.release()
                            controller?.setPoster(articleData?.imagepath)
                            controller?.prepareView?.hideStartPlay()
                        }
                    }
                }
            }
        }

    }

    fun freshTopComment(msg: MSG_Comment) {
        // Edits the adapter's own list in place
        val data = topAdapter?.data
        // Comments are matched by id. With top 1 the comment is added once; otherwise an existing
        // match is removed. An emptied list hides the pinned area.
        var mat: MSG_Comment? = null
        data?.forEach {
            if (msg.id == it.id) {
                mat = it
            }
        }


        if (msg.top == 1) {
            if (mat == null) {
                data?.add(msg)
            }
        } else {
            if (mat != null) {
                data?.remove(mat)
            }
        }
        if (data != null && data.isEmpty()) {
            findViewById<MaxHeightRecyclerView>(R.id.topRv).visibility = View.GONE
        } else {
            findViewById<MaxHeightRecyclerView>(R.id.topRv).visibility = View.VISIBLE
        }
        topAdapter?.notifyDataSetChanged()

    }

    fun setComment(commont: MSG_Comment) {
        // autoScroll is read before the insert, so the choice reflects where the user was. After
        // 200 ms the list either scrolls to the end or shows the jump button with its listener.
        val autoScroll = this.autoScroll
        freshView(commont)
        findViewById<FadeRecyclerView>(R.id.mRecyclerView).postDelayed({
            //添加完成评论
            //滚动到底部
            if (autoScroll) {
                findViewById<FadeRecyclerView>(R.id.mRecyclerView).smoothScrollToPosition(
                    commentAdapter?.data?.size ?: 0
                )
            } else {
                findViewById<AppCompatImageView>(R.id.scrollToBottom).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.scrollToBottom)
                    .setOnClickListener(scrollToBottomListener)
            }
        }, 200)
    }

    // 布局中的控件，每次访问时查找
    private val mRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)

    private val topRv get() = findViewById<MaxHeightRecyclerView>(R.id.topRv)

    private val llRedPackage get() = findViewById<LinearLayout>(R.id.llRedPackage)

    private val tv_timedown get() = findViewById<TextView>(R.id.tv_timedown)

    private val iv_red get() = findViewById<AppCompatImageView>(R.id.iv_red)

    /**
     * 刷新评论
     */


    @Synchronized
    fun freshView(component: MSG_Comment) {
        // Holds the activity lock, shared with the clock timer. With verifyFlag "Y" a comment is
        // added once by id and announced as a single insert at the new last index; size 5 after
        // the add gives notifyItemInserted(4).
        if ("Y" == component.verifyFlag) {
            var hasData = false

            // size is the last valid index, or -1 for an empty list; 0..-1 runs no loop.
            val size = commentAdapter?.data?.size?.minus(1)
            if (size != null) {
                for (i in 0..size) {
                    if (component.id == commentAdapter!!.data[i].id) {
                        hasData = true
                        break
                    }
                }
            }
            if (!hasData) {
                commentAdapter?.data?.add(component)
                val toIndex = commentAdapter?.data?.size
                commentAdapter?.let { toIndex?.minus(1)?.let { it1 -> it.notifyItemInserted(it1) } }
            }
        } else { // 审核未通过
            // With any other flag, the first local comment with the same id is removed and the
            // list refreshed; an unknown id changes nothing.
            if (commentAdapter?.data != null && commentAdapter?.data!!.isNotEmpty()) {
                val iterator = commentAdapter?.data?.iterator()
                var hasLocal = false
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        if (iterator.next().id == component.id) {
                            iterator.remove()
                            hasLocal = true
                            break
                        }
                    }
                }
                if (hasLocal) {
                    commentAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * 全员禁言开关：true 允许评论，false 全员禁言
     */
    private fun enableAllComment(flag: Boolean) {
        // Room-wide mute switch: true opens the comment entry and face button, false disables both
        // and shows the mute text.
        if (flag) {
            tvLetmeSay?.isEnabled = true
            tvLetmeSay?.text = "我来说几句"
            ivFace?.isEnabled = true
        } else {
            tvLetmeSay?.text = "全员禁言中..."
            tvLetmeSay?.isEnabled = false
            ivFace?.isEnabled = false
        }
    }

    private fun enableComment(flag: Boolean) {
        // Per-user mute with the opposite sense: true disables the entry, false opens it.
        if (flag) {
            tvLetmeSay?.text = "禁言中..."
            tvLetmeSay?.isEnabled = false
            ivFace?.isEnabled = false
        } else {
            tvLetmeSay?.isEnabled = true
            tvLetmeSay?.text = "我来说几句"
            ivFace?.isEnabled = true
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {

        // The first pull, before orderFlag exists, asks for page 1; later pulls ask for the next
        // page.
        if (orderFlag != null) {
            page++
        } else {
            page = 1
        }
        // Refresh stays off until getCommentList re-enables it, so pulls cannot overlap.
        mRefreshLayout.setEnableRefresh(false)

        getCommentList()
    }

    fun getTopCommentList() {
        // Asks the comment endpoint with top true, using the shared page field as pageNumber. A
        // 200 reply appends to the pinned list; a bad state or a failure hides it.
        val params: MutableMap<String, Any> = HashMap()
        params["relaId"] = articleItem.id
        params["top"] = true
        params["pageNumber"] = page
        params["pageSize"] = "20"

        RequestBody.create(
            MediaType.parse("application/json;charset=UTF-8"), Gson().toJson(
                params
            )
        )
        SpiderCmsApi.getSpiderCmsApi(this).getCommentList(
            params,
            resources.getString(com.fenralia.app.newsmodule.R.string.tenantid)
        ).enqueue(object : Callback<BaseDataListBean<MSG_Comment>?> {
            override fun onResponse(
                call: Call<BaseDataListBean<MSG_Comment>?>,
                response: Response<BaseDataListBean<MSG_Comment>?>
            ) {
                val body = response.body()
                if (body != null) {
                    if (body.state == 200) {
                        val recordsDTO: List<MSG_Comment>? = body.data.pageRecords
                        topAdapter?.data?.addAll(recordsDTO!!)
                        topAdapter?.notifyDataSetChanged()
                    } else {
                        topRv.visibility = View.GONE
                    }
                }
            }

            override fun onFailure(call: Call<BaseDataListBean<MSG_Comment>?>, t: Throwable) {
                topRv.visibility = View.GONE
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun commentCommitPush(event: CommentCommitPushEvent) {
        // Reports a posted comment to data collection with the catalog, article, comment text,
        // both nicknames and both user ids.
        val userInfo = UserInfo.getUserInfo(this)

        DataCollectRequestButtonClickExpansion.operateComment(javaClass.name, 1, articleItem?.catalogId.toString(), articleItem?.id.toString(), event.content, userInfo.nickname, event.beReplayUserName, userInfo.userid, event.beReplayUserId)
    }

    /**
     * 服务器回调当前时间
     * @param time
     */
    override fun updateTime(time: String?) {
        // The server time string must be numeric; it replaces the local clock under the same lock
        // the timer uses.
        synchronized(this) { currentTime = time!!.toLong() }
    }

    fun initRedPackage(msg: MSG_RedPackage) {
        // A package past end_time hides the entry and clears isRedShow. end_time is compared
        // directly with currentTime, which counts seconds.
        if (currentTime > msg.end_time) {
            if (llRedPackage!=null){
                llRedPackage.visibility = View.GONE
            }

            isRedShow = false;
            return
        }
        // Status 2 is an active package. One already robbed shows the opened icon, and a tap shows
        // the result with the received money, after login.
        if(msg.status == 2){
            isRedShow = true;
            if(msg.isRob() == 1) {
                if (llRedPackage!=null){
                    llRedPackage.visibility = View.VISIBLE
                }
                tv_timedown?.visibility = View.GONE
                iv_red?.setImageResource(com.fenralia.app.newsmodule.R.drawable.hebei_red_opened)
                if (llRedPackage!=null){
                    llRedPackage.setOnClickListener (View.OnClickListener {
                        if (!UserInfo.isLogin(this)) {
                            LoginUtils.invokeLogin(this)
                            return@OnClickListener
                        }
                        msg.moneyInfo?.receive_money?.let { it1 ->
                            redPackage.openResult(this, mRefreshLayout, it1
                            )
                        }
                    })
                }
            }else{
                // Unrobbed packages are set up once per scene_code; a repeat message for the same
                // scene returns here.
                iv_red?.setImageResource(com.fenralia.app.newsmodule.R.drawable.hebei_redpackge)
                if(lastRed == msg.scene_code){
                    return
                }
                lastRed = msg.scene_code
                when (msg.redpack_type) {
                    // Type 1 counts down rule.condition seconds as milliseconds from start_time; a
                    // condition of 30 gives 30000.
                    1 -> {
                        msg.rule?.condition?.times(1000L)?.let { setTimerDown(it, msg.start_time, msg) }
                    }
                    // Type 2 opens immediately with no countdown.
                    2 -> {
                        if (llRedPackage!=null){
                            llRedPackage.visibility = View.VISIBLE
                        }
                        tv_timedown?.visibility = View.GONE
                        if (llRedPackage!=null){
                            llRedPackage.setOnClickListener (View.OnClickListener {
                                if (!UserInfo.isLogin(this)) {
                                    LoginUtils.invokeLogin(this)
                                    return@OnClickListener
                                }
                                redPackage.openRed(this, mRefreshLayout, 0, msg)
                            })
                        }
                    }
                    3 -> {
                        // Type 3 counts down to start_time in milliseconds and shows the entry
                        // from start_time minus advance_time; a start 120 s ahead gives 120000.
                        val time = (msg.start_time - currentTime) * 1000
                        setTimerDown(time, msg.start_time - msg.advance_time, msg)
                    }
                }
            }
            // After a grab the icon turns to the opened one and a tap shows the result with the
            // money won.
            redPackage.setUpdateImage(object : RedPackage.onRobListener {
                override fun updateRobImage(money: Double) {
                    iv_red?.setImageResource(com.fenralia.app.newsmodule.R.drawable.hebei_red_opened)
                    if (llRedPackage!=null){
                        llRedPackage.setOnClickListener (View.OnClickListener { redPackage.openResult(this@LivePlayActivity, mRefreshLayout, money
                        ) })
                    }
                }
            })
        }else if(msg.status == 3){
            // Status 3 closes the package: entry hidden, popup closed, countdown cancelled.
            if (llRedPackage!=null){
                llRedPackage .visibility = View.GONE
            }
            redPackage.closePopWindow()
            isRedShow = false
            try {
                redPackage.countDownTimer?.cancel()
            } catch (e: Exception) {
            }
        }
    }

    private fun setTimerDown(countdown: Long, startTime: Long, msg: MSG_RedPackage) {
        // leftTime is a captured var shared with the listeners below: once finishDown sets it to
        // 0, the click handler opens with 0.
        var leftTime = countdown
        // The entry appears only once currentTime reaches startTime. For type 3 past start_time it
        // opens without a countdown; otherwise RedPackage counts down leftTime, recomputed for
        // type 3 from the current clock.
        if (currentTime >= startTime) {
            if (llRedPackage!=null){
                llRedPackage.visibility = View.VISIBLE
            }

            if (msg.redpack_type == 3 && currentTime >= msg.start_time) {// 可抢红包
                tv_timedown?.visibility = View.GONE
                leftTime = 0
            } else {
                if (msg.redpack_type == 3) {
                    leftTime = (msg.start_time - currentTime) * 1000
                }
                tv_timedown?.visibility = View.VISIBLE
                redPackage.downTime(leftTime)
            }
        }
        // countdown is in milliseconds and is shown as minutes and seconds, so 90000 becomes
        // 01:30 and an hour or more shows as minutes, e.g. 75:00.
        val countdownText = "%02d:%02d".format(countdown / 60000, (countdown / 1000) % 60)
        tv_timedown?.text=countdownText
        // Countdown ticks replace the text, and the end hides it.
        redPackage.setUpdateTimeListener(object : RedPackage.OnTimeDownListener {
            override fun updateTime(time: String) {
                tv_timedown?.text=time
            }

            override fun finishDown() {
                tv_timedown?.visibility = View.GONE
                leftTime = 0
            }
        })

        if (llRedPackage!=null){
            llRedPackage.setOnClickListener (View.OnClickListener {
                if (!UserInfo.isLogin(this)) {
                    LoginUtils.invokeLogin(this)
                    return@OnClickListener
                }
                redPackage.openRed(this, mRefreshLayout, leftTime, msg)
            })
        }

    }

    fun changeState(data: ListData) {
        // Both times must match this pattern; a bad string makes SimpleDateFormat throw
        // ParseException out of changeState.
        startTime = data.startTime
        endTime = data.endTime
        var sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        startLong = sdf.parse(startTime).time
        endLong = sdf.parse(endTime).time
        val currTime = System.currentTimeMillis()
        // A start at or after now gives 0. Past endLong with playbackFlag 1 gives 3 when a replay
        // source exists and 2 without one; other flags keep the previous state. Otherwise the
        // state is 1. For sourceType 2, pclivePath or playbackUrl counts as a source; for other
        // types only playbackUrl does.
        if (startLong >= currTime) {
            microState = 0//未开始
        } else if (endLong != 0L && currTime >= endLong) {
            if (data.playbackFlag == 1) {
                if (data.sourceType == 2) {
                    if (data.pclivePath != null && (data.pclivePath?.length ?: 0) > 0) {
                        microState = 3//直播结束，回放
                    } else {
                        if (data.playbackUrl != null && (data.playbackUrl?.length
                                ?: 0) > 0
                        ) {
                            microState = 3//直播结束，回放
                        } else {//直播结束，无回放
                            microState = 2//直播结束
                        }
                    }
                } else {
                    if (data.playbackUrl != null && (data.playbackUrl?.length
                            ?: 0) > 0
                    ) {
                        microState = 3//直播结束，回放
                    } else {//直播结束，无回放
                        microState = 2//直播结束
                    }
                }
            }
        } else {
            microState = 1 //正在直播
        }
        // The old controller and player are dropped before the view for the new state is built, so
        // each state change starts from a fresh player.
        if (controller != null) {
            controller?.removeAllViews()
            controller = null
        }
        findViewById<XVideoView>(R.id.player)?.release()
        if (microState == 0) {//未开始
            initPrePareView()
        } else if (microState == 1 || microState == 3) {//正在直播、回放
            // microType "4" plays through xplayer instead of the XVideoView.
            if ("4" == microType) {
                initVrPlayingView()
            } else {
                initPlayingView()
            }
        } else {//结束
            initEndView()
        }
    }

    private fun initVrPlayingView() {

        // Switches to the xplayer view, leaving the XVideoView in the layout but invisible, and
        // sets it up with auto play, frame bitmaps, sound on, player type 5 and orientation
        // handling.
        findViewById<XVideoView>(R.id.player).visibility = View.INVISIBLE
        findViewById<XPlayer>(R.id.xplayer).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.prepareAndEndLayout).visibility = View.GONE

        findViewById<XPlayer>(R.id.xplayer)!!.autoPlay = true
        //必须设置，否则视频播放过程中生成的Bitmap纹理将不能被使用
        findViewById<XPlayer>(R.id.xplayer)!!.enableFrameBimap = true

        findViewById<XPlayer>(R.id.xplayer)!!.requestDisallowInterceptTouchEvent(false)

        findViewById<XPlayer>(R.id.xplayer)!!.setBackgroundColor(Color.TRANSPARENT)

        findViewById<XPlayer?>(R.id.xplayer)!!.playWithMute = false
        findViewById<XPlayer?>(R.id.xplayer)!!.prepareView.fadeOutAnimMoment = 2

        findViewById<XPlayer?>(R.id.xplayer)!!.setPlayerType(5)

        findViewById<XPlayer?>(R.id.xplayer)!!.showMicStateView(View.INVISIBLE)

        findViewById<XPlayer?>(R.id.xplayer)!!.controller.controllerInstance?.setEnableOrientation(
            true
        )

        // The standard controller's views are removed and replaced by an error view and a prepare
        // view, both showing the cover, or the author avatar when there is no cover.
        val controller = findViewById<XPlayer?>(R.id.xplayer)!!.controller
        controller.controllerInstance?.removeAllViews()//标准播放控制器


        val poster = if (!articleData?.imagepath.isNullOrEmpty()) {
            articleData?.imagepath
        } else {
            articleData?.userPic
        }

        //错误视图
        val errorView = ErrorView(this)
        errorView.setBg(poster)
        //准备播放视图
        val prepareView = PrepareView(this)
        prepareView.setPoster(poster)
        findViewById<XPlayer?>(R.id.xplayer)!!.controller.addControlComponent(errorView)
        findViewById<XPlayer?>(R.id.xplayer)!!.controller.addControlComponent(prepareView)


        // normalItem, lineBitRates and selectIndex are rebuilt as in initVideo, with the same
        // weighted random choice of CDN line.
        val playUrlJson = articleData?.playUrlJson
        normalItem!!.bitRates.clear()
        if (microState == 3) {
            val livePath = articleData?.playbackUrl.toString()
            if (!TextUtils.isEmpty(livePath)) {
                val bitRate = XVideoBitRate("默认", livePath)
                normalItem!!.bitRates.add(bitRate)
            } else if (!TextUtils.isEmpty(articleData?.pclivePath)) {
                val bitRate = XVideoBitRate()
                bitRate.title = "默认"
                bitRate.path = articleData?.pclivePath
                normalItem!!.bitRates.add(bitRate)
            }
        } else {
            val livePath = articleData?.livePath.toString()
            if (!TextUtils.isEmpty(livePath)) {
                val bitRate = XVideoBitRate("默认", livePath)
                normalItem!!.bitRates.add(bitRate)
            }
        }
        selectIndex = -1
        var backup: JSONArray? = null
        var cdnInfo: JSONArray? = null
        var playbackUrlList: JSONArray? = null
        if (!TextUtils.isEmpty(playUrlJson)) {
            val jsonObject = JSONObject(playUrlJson)
            backup = jsonObject.optJSONArray("backup")
            playbackUrlList = jsonObject.optJSONArray("playbackUrlList")
            cdnInfo = jsonObject.optJSONArray("cdnInfo")
        }
        if (microState == 3) {
            if (articleData?.sourceType != 2) {
                if (playbackUrlList != null) {
                    for (i in 0 until playbackUrlList.length()) {
                        val playbackItem = playbackUrlList.optJSONObject(i)
                        val title = playbackItem.optString("title")
                        val url = playbackItem.optString("url")
                        if (!TextUtils.isEmpty(url)) {
                            val bitRate = XVideoBitRate(title, url)
                            normalItem!!.bitRates.add(bitRate)
                        }
                    }
                }
            }
        } else {
            if (cdnInfo != null && cdnInfo.length() > 0) {
                // cdn线路
                lineBitRates.clear()
                hasCdnInfo = true
                val cdnInfoList = mutableListOf<CdnInfo>()
                for (i in 0 until cdnInfo.length()) {
                    val jsonObject = cdnInfo.optJSONObject(i)
                    val weight = jsonObject.optInt("weight")
                    if (weight == 0) {
                        continue
                    }
                    val rateFlag = jsonObject.optInt("rateFlag")
                    val name = jsonObject.optString("name")
                    val cdnUrl = jsonObject.optJSONObject("cdnUrl")
                    val cdnCode = jsonObject.optString("code")
                    cdnInfoList.add(CdnInfo(name, weight, null))
                    val lineBitRate = XVideoItem(name)
                    if (cdnUrl != null) {
                        val url = cdnUrl.optString("m3u8Url")
                        if (!TextUtils.isEmpty(url)) {
                            val bitRate = XVideoBitRate()
                            bitRate.title = "默认"
                            bitRate.path = url
                            bitRate.cdnCode = cdnCode
                            lineBitRate.bitRates.add(bitRate)
                        }
                        if (rateFlag == 1) {
                            val formats = cdnUrl.optJSONArray("formats")
                            if (formats != null) {
                                for (i in 0 until formats.length()) {
                                    val format = formats.optJSONObject(i)
                                    val bitRate = XVideoBitRate()
                                    bitRate.title = format.optString("title")
                                    bitRate.path = format.optString("url")
                                    bitRate.cdnCode = cdnCode
                                    lineBitRate.bitRates.add(bitRate)
                                }
                            }
                        }
                        lineBitRates.add(lineBitRate)
                    }
                }
                // 根据weight计算线路
                var tempIndex = 1
                var weightSum = 0
                val lineSegment0 = mutableListOf<Int>()// 权重最小值
                val lineSegment1 = mutableListOf<Int>()// 权重最大值
                cdnInfoList.sortWith { o1, o2 ->
                    o1.weight - o2.weight
                }
                for (item in cdnInfoList) {
                    weightSum += item.weight
                    lineSegment0.add(tempIndex)
                    lineSegment1.add(tempIndex + item.weight - 1)
                    tempIndex += item.weight
                }
                if (weightSum > 0 && cdnInfoList.size > 0) {
                    val randomIndex = Random.nextInt(1, weightSum + 1)
                    var cdnTempIndex = -1
                    // 生成随机数，在权重范围内选一条线路
                    for (i in lineSegment0.indices) {
                        if (randomIndex >= lineSegment0[i] && randomIndex <= lineSegment1[i]) {
                            cdnTempIndex = i
                        }
                    }
                    for (i in 0 until lineBitRates.size) {
                        if (cdnInfoList[cdnTempIndex].name == lineBitRates[i].videoTitle) {
                            selectIndex = i
                        }
                    }
                }
            } else {
                if (backup != null) {
                    for (i in 0 until backup.length()) {
                        val jsonObject = backup.optJSONObject(i)
                        val name = jsonObject.optString("name")
                        val url = jsonObject.optString("url")
                        if (!TextUtils.isEmpty(url)) {
                            val bitRate = XVideoBitRate(name, url)
                            bitRate.cdnCode = articleData?.cdnCode
                            normalItem!!.bitRates.add(bitRate)
                        }
                    }
                }
            }
        }
        // With status 1 or 3 and shimStatus 1, mediaUrl replaces the collected bit rates. It is
        // played when mediaType is 1 and shown as a poster otherwise. Every other case hands
        // the chosen CDN line, or normalItem, to the player.
        val chosenItem = lineBitRates.getOrNull(selectIndex) ?: normalItem
        if(articleData?.status==1||articleData?.status==3){
            if(articleData?.shimStatus==1){
                if(mediaType==1){
                    if(!mediaUrl.isNullOrEmpty()){
                        findViewById<XPlayer>(R.id.xplayer)!!.release()
                        findViewById<XPlayer>(R.id.xplayer)!!.setUrl(mediaUrl)
                    }
                    findViewById<XPlayer>(R.id.xplayer)!!.start()
                }else{
                    prepareView.setPoster(mediaUrl)
                    this.controller?.prepareView?.hideStartPlay()
                }
            }else{
                findViewById<XPlayer>(R.id.xplayer)!!.addVideoItemReverse(chosenItem, null, false)
            }
        }else{
            findViewById<XPlayer>(R.id.xplayer)!!.addVideoItemReverse(chosenItem, null, false)
        }


    }

    fun setPreButtonStyle(pre: Boolean) {
        // The button's GradientDrawable color is changed: grey when booked, the server's main
        // color otherwise. Text color follows LIVE_STYLE.
        val shape = findViewById<TextView>(R.id.xmFooterPreMake).background as GradientDrawable
        if (pre) {
            findViewById<TextView>(R.id.xmFooterPreMake).text = "已预约"
            shape.setColor(Color.parseColor("#BFC6D8"))
            findViewById<TextView>(R.id.xmFooterPreMake).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)

        } else {
            findViewById<TextView>(R.id.xmFooterPreMake).text = "预约"
            shape.setColor(AppFactoryGlobalConfig.getAppServerConfigInfo(this).mainColor)
        }

        if (MMKV.defaultMMKV().decodeInt("LIVE_STYLE") == 1) {
            var mainColor = "#222222"
            findViewById<TextView>(R.id.xmFooterPreMake).setTextColor(Color.parseColor(mainColor))
        } else {
            var mainColor = "#F8F8F8"
            findViewById<TextView>(R.id.xmFooterPreMake).setTextColor(Color.parseColor(mainColor))

        }
        findViewById<TextView>(R.id.xmFooterPreMake).background = shape
        // Guests are sent to login with request code 119; logged-in users call Appointment with
        // the article, the value 15 and both time strings.
        findViewById<TextView>(R.id.xmFooterPreMake).setOnClickListener() {
            if (!UserInfo.isLogin(this)) {
                LoginUtils.request_source = "直播预约"
                LoginUtils.invokeLogin(this, Intent(), 119)
                return@setOnClickListener
            }

            appointmentController?.Appointment(
                articleItem?.id.toString(),
                articleItem?.title.toString(),
                15,
                startTime,
                endTime,
                "0"
            )
        }
    }

    override fun finish() {
        // Most teardown happens here: controller, report timestamps, EventBus, all timers,
        // red-package countdown, pre-start countdown, IM listener, socket, article request and
        // player, then quit.
        super.finish()
        controller?.onDestroy()
        if (mTyReportStartTime > 0 && articleItem != null) {
            mTyReportEndTime = System.currentTimeMillis()
        }

        if (isStartPlayLive) {
            if (mTyReportStartPlayTime > 0) {
                mTyReportEndPlayTime = System.currentTimeMillis()
            }
            isStartPlayLive = false
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }


        // Each timer is cancelled inside its own try so one failure does not stop the rest.
        if (timerList.size > 0) {
            for (item in timerList) {
                try {
                    item.cancel()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        timerList.clear()
        try {
            if (timer != null) {
                timer?.cancel()
            }
            timer = null

        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            if (redPackage.countDownTimer != null) {
                redPackage.countDownTimer?.cancel()
            }
            redPackage.countDownTimer = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // 结束倒计时
        findViewById<CountdownView>(R.id.xmFooterPreCountDown)?.let {
            it.stop()
        }

        // The socket's listener is cleared before it is disconnected and the field set to null.
        TIMManager.getInstance().removeMessageListener(timMessageListener)
        if (liveWSS != null) {
            liveWSS?.messageListener = null
            liveWSS?.disLinkSocket()
            liveWSS = null
        }
        newsDetailInvoker?.destory()

        //关闭控制器播放器
        findViewById<XVideoView?>(R.id.player)?.release()


        this@LivePlayActivity.quit()
    }

    /**
     * 初始化分享dialog
     */
    fun initShareDialog() {
        // Builds the share sheet once. Each tap on the more button rebuilds its items from current
        // state; a tap while the sheet is showing does nothing.
        shareGridDataUtil = SBShareUtils()
        sharePopWindow = PosterSharePopWrapper(this, 1).apply {
            setonFuncItemClick(this@LivePlayActivity)
        }

        //分享
        findViewById<AppCompatImageView>(R.id.ivMoreShare).setOnClickListener {
            if (sharePopWindow.isShowing()) {
                return@setOnClickListener
            }
            shareGridDataUtil?.addPosterShareItem()
            shareGridDataUtil?.initBaseShareGridData(this)
            sharePopWindow.setShareGridAdaptorData(shareGridDataUtil?.BaseShareGridData)
            shareGridDataUtil?.funcGridData?.clear()
            val config = AppFactoryGlobalConfig.getAppServerConfigInfo(this)
            val linkedHashSet: LinkedHashSet<String>? = config?.newsDetailConfig?.linkedHashSet
            val containsCollect = linkedHashSet?.contains("collection_button")
            containsCollect?.let {
                if (it) {
                    if (CollectionController.isCollect(this, catalogItem, articleItem)) {
                        shareGridDataUtil?.funcGridData?.add(
                            ShareGridItem(SBShareUtils.shareAlreadyCollection, com.fenralia.app.newsmodule.R.drawable.diaolg_collect, SharePopGridWindow.FuncType)
                        )
                    } else {
                        shareGridDataUtil?.funcGridData?.add(
                            ShareGridItem(SBShareUtils.sharecollection, com.fenralia.app.newsmodule.R.drawable.diaolg_uncollect, SharePopGridWindow.FuncType)
                        )
                    }
                }
            }

            // Function items, in order: collect when the config lists collection_button, report
            // when DeviceUtils.isCus is true, clear screen always, and bit rate only when CDN
            // lines exist.
            if (DeviceUtils.isCus(this)) {
                shareGridDataUtil?.funcGridData?.add(
                    ShareGridItem(SBShareUtils.sharereport, com.fenralia.app.newsmodule.R.drawable.share_jb, SharePopGridWindow.FuncType)
                )
            }
            shareGridDataUtil?.funcGridData?.add(
                ShareGridItem("清屏", com.fenralia.app.newsmodule.R.drawable.live_clearscreen, SharePopGridWindow.FuncType)
            )
            // Without CDN lines there is no bit-rate entry, even when normalItem has several
            // rates.
            if(lineBitRates.size>0){
                shareGridDataUtil?.funcGridData?.add(
                    ShareGridItem("清晰度",
                        com.fenralia.app.newsmodule.R.drawable.icon_bitrate_switch, SharePopGridWindow.FuncType)
                )
            }
            sharePopWindow.setFuncGridAdaptorData(shareGridDataUtil?.funcGridData)
            sharePopWindow.show(this)
        }
    }

    override fun setShareOnItemClick(position: Int) {
        // Tapping the poster item turns the sheet into poster mode: poster and copy-link items
        // give way to a save item and the function row is emptied.
        shareGridDataUtil?.run {
            when {
                SBShareUtils.SharePoster == BaseShareGridData[position].label -> { //生成海报，替换数据
                    removeGridItem(SBShareUtils.SharePoster)
                    removeGridItem(SBShareUtils.CopyLink)
                    addSavePosterImage()
                    funcGridData.clear()
                    sharePopWindow.updateData(articleItem, null)
                    sharePopWindow.setFuncGridAdaptorData(funcGridData)
                    sharePopWindow.setShareGridAdaptorData(BaseShareGridData)
                    sharePopWindow.setPosterShareMode(true)
                }
                // In poster mode a tap either saves the image or shares it to the medium mapped to
                // the item's label.
                sharePopWindow.isPosterShareMode() -> { //海报点击事件
                    if (SBShareUtils.Save2Phone == BaseShareGridData[position].label) { //保存到手机
                        sharePopWindow.saveImage()
                    } else { //分享
                        val shareMediaInt =
                            ShareGridClickUtil.shareMediaMap[BaseShareGridData[position].label]
                        sharePopWindow.shareImage(shareMediaInt!!)
                    }
                }
                else -> {
                    // 普通分享
                    sharePopWindow.dismiss()
                    ShareGridClickUtil.ShareGridClickHandle(
                        this,
                        position,
                        articleItem,
                        catalogItem,
                        this@LivePlayActivity
                    )
                }
            }
        }
    }

    override fun setFuncOnitemClick(position: Int) {
        // Dispatch uses the item's label, not its position, so the order built in initShareDialog
        // can change safely.
        sharePopWindow?.dismiss()
        val userInfo = UserInfo.getUserInfo(this)
        shareGridDataUtil?.apply {
            when {
                funcGridData[position].label == SBShareUtils.sharereport -> {
                    // 举报
                    if (!userInfo.isLogin) { //判断是否登录
                        LoginUtils.invokeLogin(this@LivePlayActivity)
                        return
                    }

                    var intent = Intent()
                    intent.setClassName(
                        this@LivePlayActivity,
                        "com.fenralia.app.appfactory.report.ReportReasonActivity"
                    )
                    intent.putExtra("ArticleItem", articleItem)
                    this@LivePlayActivity.startActivity(intent)
                }

                funcGridData[position].label == SBShareUtils.sharecollection || funcGridData[position].label == SBShareUtils.shareAlreadyCollection -> {
                    // 收藏
                    CollectionController(
                        this@LivePlayActivity,
                        null,
                        articleItem,
                        CollectStatusHandler(this, position)
                    ).collection()
                }
                funcGridData[position].label == "清屏" ->{
                    clearScreen()
                }
                funcGridData[position].label == "清晰度" ->{
                    // Built once. Its listener loads the chosen rate into the XVideoView and
                    // restarts it; the selectIndex parameter shadows the field, which this code
                    // leaves unchanged.
                    if(bitRateDialog == null){
                        bitRateDialog =
                            BitRateBottomDialog(this@LivePlayActivity,com.fenralia.app.newsmodule.R.style.MBottomSheetDialog) { }
                        bitRateDialog?.listener = object : BitRateBottomDialog.LineChangeListener {
                            override fun onLineChange(bitRates: List<XVideoBitRate>, selectIndex: Int) {

                                try {
                                    val player = findViewById<XVideoView>(R.id.player)
                                    val videoUrl = bitRates.get(selectIndex).path
                                    player.setUrl(videoUrl)
                                    controller?.setPlayUrl(videoUrl)
                                    player.start()
                                    player.replay(false)
                                } catch (e:Exception){
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                    // The dialog receives the CDN flag, every line and the index chosen at load.
                    bitRateDialog?.showDialog(hasCdnInfo, lineBitRates, selectIndex)
                }
            }
        }
    }

    fun showHTMLData(data: String) {

    }

    fun readStatus(){
        readStatusInvoker = ReadStatusInvoker(object : DataInvokeCallBack<ReadDataReciver> {
            override fun success(data: ReadDataReciver) {
                if (!isFinishing && isDestroyed) {
                }
            }

            override fun fault(error: Any) {
                if (!isFinishing && isDestroyed) {

                }
            }
        })
        // Reports a read for the article with the value 15, the same value passed to Appointment.
        readStatusInvoker?.readStatistics(articleItem.getId().toString() + "", 15)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun restorePause(event: NotifyMicroEvent) {
        // Other screens pause or resume this player through NotifyMicroEvent.
        if (event.play) {
            findViewById<XVideoView>(R.id.player)?.resume()
        } else {
            findViewById<XVideoView>(R.id.player)?.pause()
        }
    }

    @Throws(JSONException::class)
    fun initShim(shimConfig:String?){
        // An empty config leaves mediaType and mediaUrl as they were; otherwise both are
        // overwritten, with defaults for missing keys. Malformed JSON throws JSONException.
        if (!TextUtils.isEmpty(shimConfig)) {
            val shimObj = JSONObject(shimConfig)
            mediaType = shimObj.optInt("mediaType")
            mediaUrl = shimObj.optString("mediaUrl")
        }
    }

    /**
     * The screen draws edge to edge with no base title bar and a transparent status bar; onCreate
     * offsets the title by the bar height.
     */
    override fun getFitSystemWindow(): Boolean {
        return false;
    }

    override fun showTitleBar(): Boolean {
        return false
    }

    override fun getStatusBarColor(): Int {
        return Color.TRANSPARENT;
    }

    override fun onBackPressed() {
        // While the float is shown, back runs the hide animation and stays on the screen.
        if(floatIsShow)  mHideAction?.start()
        else super.onBackPressed()
    }
}
