/*
 * Runs the detail page of a live broadcast with several camera seats. It reads the target article
 * from a link or from intent extras, loads the detail, and sets one of four page states: 0 before
 * the start, live, playback or finished. Each state has its own header and footer views. A
 * MultiPlayer in the header plays the seat chosen through onItemClick, while a horizontal seat
 * strip (microAdapter) shows the seats from microLiveData; the two id lists must be changed
 * together with those lists. Socket events arrive in onSocketMessage and drive comments, danmaku,
 * seats, ads, red packets and the answer entry on the UI thread, and IM group text is handed to
 * the same LiveWSS object as JSON. One Timer ticks currentTime every second and polls statistics
 * every ten seconds, and onDestroy cancels it, disconnects the socket and releases the players.
 */
package com.gardavia

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cn.iwgang.countdownview.CountdownView
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import com.gardavia.adapter.HeBeiHistoryAdapter
import com.gardavia.adapter.HeBeiItemVideoAdapter
import com.gardavia.adapter.HeBeiRecommendAdapter
import com.gardavia.bean.Answer
import com.gardavia.bean.ListData
import com.gardavia.bean.LiveDressDetail
import com.gardavia.socket.LiveWSS
import com.gardavia.view.RedPackage
import com.gardavia.view.like.KsgLikeView
import com.fenralia.app.model.news.ArticleItemReciver
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter
import com.fenralia.app.newsmodule.activity.microlive.MicroLiveTableAdaptor
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter
import com.fenralia.app.newsmodule.utils.AppointmentController
import com.fenralia.app.newsmodule.utils.NewsDetailInvoker
import com.fenralia.app.newsmodule.utils.ReadStatusInvoker
import com.fenralia.app.newsmodule.utils.SBShareUtils
import com.fenralia.app.newsmodule.view.share.PosterSharePopWrapper
import com.fenralia.app.share.view.SharePopGridWindow
import com.fenralia.app.view.XSmartRefreshLayout
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMElem
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMMessageListener
import com.tencent.imsdk.TIMTextElem
import com.zalsatia.media.player.utils.OnLookBackTimeStampChangedListener
import com.zalsatia.media.player.controller.component.ad.OnAdClickListener
import com.zalsatia.media.player.utils.XAdItem
import com.zalsatia.media.player.utils.XVideoItem
import java.util.ArrayList
import java.util.Timer
import org.json.JSONObject
import android.app.Dialog
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.jaeger.library.StatusBarUtil
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.otherLoad
import com.fenralia.app.model.news.IntegralConfig
import com.fenralia.app.model.view.WebBrowser
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.javascript.H5PayJavaScriptInterface
import com.fenralia.app.newsmodule.utils.AddMedalStatistics
import com.fenralia.app.newsmodule.utils.MJavaScriptInterface
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.zalsatia.media.player.MultiPlayer
import com.zalsatia.media.player.utils.XVideoBitRate
import de.hdodenhof.circleimageview.CircleImageView
import java.util.TimerTask
import android.graphics.Color
import android.text.TextUtils
import android.view.ViewStub
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.fenralia.app.assembly.util.buildUrl
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.tencent.mmkv.MMKV
import com.utils.DeviceUtils
import com.zalsatia.media.player.XPlayer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory
import android.content.Intent
import android.os.Parcelable
import androidx.recyclerview.widget.LinearLayoutManager
import com.quaroTo.TXReportManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fenralia.app.model.view.WebViewVideoPlay
import com.fenralia.app.newsmodule.activity.WebViewPageActivity
import com.zalsatia.media.player.utils.OnPlayerActionListener
import com.zalsatia.media.player.utils.XVideoSpeed
import com.zalsatia.media.player.utils.interfaces.OnMultiPlayerActionListener
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.util.PlayerUtils
import xyz.doikki.videoplayer.player.VideoView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.widget.ProgressBar
import cn.iwgang.countdownview.DynamicConfig
import com.fenralia.app.assembly.util.dp2px
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.assembly.views.BlurTransformation
import com.fenralia.app.newsmodule.utils.NotifyEvent
import com.fenralia.app.newsmodule.utils.spider.FollowKit
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall
import com.lanmelor.details.MediaAuthorDetailActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.graphics.drawable.GradientDrawable
import com.google.android.material.tabs.TabLayout
import com.fenralia.app.newsmodule.utils.CollectionController
import com.fenralia.app.share.model.ShareGridItem
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.util.IOSTips
import androidx.lifecycle.LifecycleObserver
import com.torvarex.collect.AcquisitionManager
import com.gardavia.view.VideoFloatManager
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.newsmodule.utils.DomainUtil
import com.utils.RxUtils
import java.lang.reflect.Field
import org.greenrobot.eventbus.EventBus
import com.gardavia.bean.HeBeiLiveDetail
import com.gardavia.bean.LiveAD
import com.gardavia.bean.PageList
import com.gardavia.socket.mod.MSG_BulletScreenFlag
import com.gardavia.socket.mod.MSG_Comment
import com.gardavia.socket.mod.MSG_CommentFlag
import com.gardavia.socket.mod.MSG_Live_Forbid
import com.gardavia.socket.mod.MSG_RedPackage
import com.gardavia.socket.mod.MSG_Seat
import com.gardavia.socket.mod.MSG_UserInfo
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.utils.decodeFaceFormStr
import java.util.Date
import android.text.SpannableString
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.fenralia.app.assembly.util.StringUtils
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke
import com.fenralia.app.newsmodule.utils.ShareGridClickUtil
import com.fenralia.app.share.utils.ShareGridDataUtil
import java.util.Random
import android.graphics.Bitmap
import android.graphics.Rect
import com.quaroTo.DataCollectRequestButtonClickExpansion
import com.google.gson.Gson
import com.fenralia.app.model.CommentCommitPushEvent
import com.fenralia.app.model.news.ReadDataReciver
import com.fenralia.app.newsmodule.fragment.NotifyMicroEvent
import com.fenralia.app.newsmodule.view.share.PosterSharePop1h
import com.fenralia.app.reslib.analysis.AnalysisUtils
import kotlinx.android.synthetic.main.hebei_x_microlive_detail.*

/**
 * Detail screen for a live article: tabbed fragments, a booking button and a share/function popup.
 * Receives live-room socket messages and player replay timestamps, and keeps the comment bar,
 * seats, ads and answer entry in step with them.
 */
//微直播和直播
class HeBeiXMLDetailActivity : HandleDataCollectActivity(),
    BaseRecyclerAdapter.ItemClickListener,
    OnLookBackTimeStampChangedListener,
    LiveWSS.OnSocketMessageListener,
    SharePopGridWindow.OnGridItemClickListener {
    // Decoration settings for the page. initPreLayout reads its countdown config, and
    // initCommentFragment and setTabStyle read its theme colours. getNewsDetail copies its
    // non-empty share title, summary and logo onto articleItem, but only if this has already
    // arrived when the article does.
    var dressDetail: LiveDressDetail? = null

    // Looked up once in onCreate from R.id.live_view; nothing else in this class assigns it.
    var likeView: KsgLikeView? = null

    // Built by initLikeThing and set as the like view's click listener; it also carries the
    // caller's clickListener and the praiseContinue setting.
    var likeOnClickListener: NewsLikePresenter.LikeOnClickListener? = null

    var newsLikePresenter: NewsLikePresenter? = null

    // Created by initPreLayout. Its callbacks restyle the booking button and move appointCount up
    // or down by one. loginState reuses it to re-check the booking only while microState is 0.
    var appointmentController: AppointmentController? = null

    // Created on each readStatus call to post the read statistics for articleItem.
    var readStatusInvoker: ReadStatusInvoker? = null

    // Created in getNewsDetail and used at once to fetch the article by id.
    var newsDetailInvoker: NewsDetailInvoker? = null

    // Author row, looked up in setAttention. clearScreen hides it and restoreScreen shows it, and
    // both use ?. so nothing happens before setAttention has run.
    var RlAuthor: ConstraintLayout? = null

    // Follow button, looked up in setAttention. setFollowUi sets its text, colour, icon and
    // selected state from articleData.isFollowed, and hides it when there is no real author.
    var ivGuanzhu: TextView? = null

    // Quality dialog, created the first time the 清晰度 function item is tapped and reused after
    // that, so its line-change listener is attached only once.
    var bitRateDialog: BitRateBottomDialog? = null

    // Room-wide comment switch set by setCommentFalg, where 0 mutes everyone. disCommont returns
    // early while it is 0, so a per-user unmute cannot re-enable the comment box during a
    // room-wide mute. It also starts at 0, so per-user messages have no effect until a flag
    // arrives.
    var commentFlag = 0

    // Read and reset only in onPause. When it is true, the header player is started again if its
    // recorded state at the lifecycle pause was 1, 2 or 3.
    var commentIsOpen = false

    // When true, onItemClick turns auto-play on whatever isFromAdaptor and isAutoPlay say.
    var jumpFromPre = false

    // Set in onCreate. The exit report in onDestroy sends the whole seconds since then as the time
    // spent on the page, e.g. 95,400 ms gives 95.
    private var launchTimeLong: Long = 0

    // Set from the player's isPlaying when tobackplay is tapped after the live has ended, so
    // playback auto-starts only if video was playing. onItemClick reads it to force auto-play.
    var needAutoPlay = false

    var needSendTX = false

    var seatTitle: String? = null

    // Created in initShareDialog. It holds the share grid (BaseShareGridData) and the function
    // grid (funcGridData), which moreClicked and the poster paths rebuild each time.
    var shareGridDataUtil: SBShareUtils? = null

    // Copied from the detail data in changeState. When it is 1, the handler refresh runs two
    // seconds later and seatListRefresh rebuilds the seat strip; for any other value
    // seatListRefresh does nothing.
    private var thinModelFlag = 0

    // Guards the registrations that must happen once in initVideoPlaying: the WebViewVideoPlay
    // observer and the main player's state listener. initVideoPlaying can run again from
    // updateDetail on each LIVE_DETAIL message, and without this flag each run would register
    // another listener and every report would be sent again.
    private var videoListenersAdded = false

    //全局的刷新控件对象
    var refreshLayoutAll: XSmartRefreshLayout? = null

    //监听新闻阅读的广播
    val mArticleItemReciver = ArticleItemReciver()

    // Recommendation list adapter; exposureTaskAction converts its data to ArticleItem objects for
    // exposure reports.
    var adapter: HeBeiRecommendAdapter? = null

    // Ids of the seats added to microLiveData. addSeat checks it before appending, and
    // initVideoPlaying and seatListRefresh fill it while walking microLiveData.
    var microLiveDataID: MutableList<String?> = ArrayList()

    // Ids of the seats currently in microAdapter's data. The add, remove, restore and rebuild
    // paths update it together with the adapter list so a seat is not inserted twice.
    // removeSeatById also checks it to see whether the playing seat is still in the strip.
    var microAdapterDataID: MutableList<String?> = ArrayList()

    // History list adapter, read by exposureTaskAction in the same way as adapter.
    var adapterhistory: HeBeiHistoryAdapter? = null

    // Page state: 0 before the start time, then STATE_LIVEING (1), STATE_LIVEOVER (2) or
    // STATE_BACKPLAY (3). It is -1 until the MICRO_STATE extra or changeState sets it.
    // initMicroType and updateDetail choose the layout from it, and it is copied into microAdapter
    // after each change.
    var microState = -1

    // Latest LIVE_ANSWER payload. The iv_answer click opens showAnswerDialog only while this is
    // non-null.
    var answer: Answer? = null

    // Live-room socket. onCreate makes this activity its message listener. onDestroy clears the
    // listener, disconnects and sets this to null, so later ?. calls do nothing.
    var liveWSS: LiveWSS? = LiveWSS()

    // Only read in finish, which stamps mTyReportEndPlayTime when it is true and then resets it.
    var isStartPlayLive = false

    // Current live detail. A LIVE_DETAIL socket message replaces it as a whole. Its groupId
    // selects the IM conversation, and its articleId names the socket room and the comment
    // article.
    var articleData: ListData? = null

    // Seat item last chosen by onItemClick. The over-layout poster, the quality option, the 清晰度
    // status check and the replay lookups all read it.
    var currentListDate: ListData? = null

    var catalogItem: CatalogItem? = null

    //分享用的海报工具类
    lateinit var sharePopWindow: PosterSharePopWrapper

    var rvRecomment: RecyclerView? = null

    var rvHistory: RecyclerView? = null

    var historyIsEmpty = false

    var relateIsEmpty = false

    // Passed to bitRateDialog.showDialog with the lines and the selected index.
    var hasCdnInfo = false

    // Records whether the answer icon should be shown, so restoreScreen can bring it back after
    // clearScreen hid it.
    var isShowAnswer = false

    // Not assigned or read by any method in this class.
    var noContent: TextView? = null

    var moreLiveOpenLayout: LinearLayout? = null

    // Seat strip under the player. It is created afresh on every initVideoPlaying run and set to
    // null in onDestroy. Its data list, currentPlayID and microState are the values the seat
    // methods keep in step.
    var microAdapter: HeBeiItemVideoAdapter? = null

    // When true, a back press runs mHideAction instead of opening the exit dialog.
    var floatIsShow = false

    var bgView: View? = null

    // Direction of the last seek, recorded in onSeekTo and read when STATE_BUFFERED reports the
    // drag as forward or backward.
    var isForwardComplate = false

    //回看时间戳
    var dragBeforePosition: Long = 0

    // Position after a seek, taken at STATE_BUFFERED. It is reported with dragBeforePosition, both
    // formatted by PlayerUtils.stringForTime.
    var dragAfterPosition: Long = 0

    // The user's mute state from USER_INFO messages: 1 disables the comment box, and 2 shows the
    // blocking toast and closes the page two seconds later. setCommentFalg keeps the box disabled
    // while it is 1. initCommentFragment passes it to the comment fragment as commentForbidden.
    var forbidden = 0

    // Start time in epoch milliseconds, parsed from startTime. changeState compares it with now to
    // choose state 0. If the countdown's start time fails to parse, it is set to one minute from
    // now.
    var startLong: Long = 0

    // End time in epoch milliseconds. initVideoPlaying schedules runnable for this moment.
    // changeState treats 0 as unknown, so an end that never parsed cannot mark the live as
    // finished.
    var endLong: Long = 0

    // Player position when STATE_PLAYING was last reported. The pause, completion and exit reports
    // subtract it to get the seconds watched, e.g. a pause at 95,000 ms after a start at 5,000 ms
    // gives 90.
    var startPosition: Long = 0

    //播放，暂停，seek结束时的位置
    var stopPosition: Long = 0

    //while 循环时间
    var timeInteval = 0

    // Shim media type, from shimConfig or a LIVE_FORBID message. When it is 1, mediaUrl replaces
    // the first bit-rate path and is played as video; for any other value mediaUrl is shown as a
    // poster and video is disabled.
    var mediaType = 0

    var mTyReportEndPlayTime: Long = 0

    var mTyReportEndTime: Long = 0

    var mTyReportStartPlayTime: Long = 0

    // finish checks that this start stamp is positive before setting mTyReportEndTime, and the
    // play start stamp before setting mTyReportEndPlayTime.
    var mTyReportStartTime: Long = 0

    // Start time string parsed with the yyyy-MM-dd HH:mm:ss pattern by changeState, the pre-live
    // countdown and onItemClick. It is also passed to the booking request.
    var startTime: String? = null

    var endTime: String? = null

    // Duration captured at STATE_PLAYING. The completion report subtracts startPosition from it to
    // get the seconds watched.
    var videoDuration: Long = 0

    // Set when playback completes. The pause and exit reports send 是 when it is true and 否
    // otherwise.
    var isCompleted = false

    // Set true in initBase. onItemClick turns auto-play on while it is true.
    var isAutoPlay = false

    // Type string from the MICRO_TYPE extra. When it is "1", video playback and the no-address
    // toast are turned off. "3" and "4" stop the title's more button from opening the half-screen
    // page, and "4" also keeps the default player factory.
    var microType: String? = null

    var imCommentFragment: HeBeiCommentFragment? = null

    var liveFragment: HeBeiLiveFragment? = null

    var fragmentIntroduce: HeBeiMicroImageTextDetailFragment? = null

    var cdnEncrypt: String? = null

    var tvLiveDate: TextView? = null

    var tvAppoinmentNum: TextView? = null

    var titlePre: TextView? = null

    // Bound by initPreLayout to one of two countdown views, depending on appointType. onDestroy
    // stops it and clears it.
    var xmFooterPreCountDown: CountdownView? = null

    var xmPreMake: TextView? = null

    var closeLiveIv: ImageView? = null

    var moreLiveOpenTv: TextView? = null

    var moreLiveOpenIv: ImageView? = null

    var closeLiveLayout: FrameLayout? = null

    var moreLiveLayout: ConstraintLayout? = null

    // Full seat list for the room, including seats the strip hides (status 2 or offline). The
    // seatIndex of each item records its position here, and restoreSeat uses it to put a seat back
    // in its original order.
    var microLiveData: MutableList<ListData>? = null

    var pageNum = 1

    var perPageHistory = 15

    var perPage = 20

    // Shim media address, from shimConfig or a LIVE_FORBID message, used together with mediaType.
    var mediaUrl = ""

    // Selectable lines, each an XVideoItem holding its own bit rates. For a live seat without a
    // shim, selectIndex picks one of them. moreClicked offers the quality item only when more than
    // one line is held.
    var lineBitRates: MutableList<XVideoItem> = ArrayList()

    // Forwards text messages of the current live room's IM group to the socket handler
    val timMessageListener = object : TIMMessageListener {
        override fun onNewMessages(msgs: MutableList<TIMMessage>?): Boolean {
            val currentTimeMillis = System.currentTimeMillis()
            Log.e("liveroom", "\u6536\u5230\u6d88\u606f")
            lastClickTime
            lastClickTime = currentTimeMillis
            // Batches that arrive after the page has started finishing, or with a null list, are
            // dropped.
            if (!isFinishing && !isDestroyed && msgs != null) {
                for (message in msgs) {
                    val peer = message.conversation.peer
                    // Only messages whose conversation peer equals the group conversation for
                    // articleData.groupId are handled; messages from other conversations are
                    // ignored.
                    if (peer == TIMManager.getInstance().getConversation(
                            TIMConversationType.Group,
                            articleData?.groupId.toString()
                        ).peer
                    ) {
                        val elementCount = message.elementCount
                        for (i in 0 until elementCount) {
                            val element: TIMElem = message.getElement(i)
                            // Non-text elements are skipped. Text that is not a JSON object makes
                            // JSONObject throw JSONException, which is caught here so that element
                            // is skipped.
                            if (element is TIMTextElem) {
                                val text = element.text
                                Log.e("liveroom", text.toString())
                                try {
                                    liveWSS?.optMessage(JSONObject(text))
                                } catch (e: org.json.JSONException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                }
            }
            return false
        }
    }

    // Handles messages posted by changeState (what 0, two seconds later, when thinModelFlag is 1)
    // with a refresh pass. The pass calls detailZip2 and getRoomUserInfo, reloads the live
    // fragment in the current order, and calls getRoomSupplements. onDestroy removes any pending
    // what-0 messages.
    val handle = @SuppressLint("HandlerLeak") object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            this@HeBeiXMLDetailActivity.detailZip2()
            this@HeBeiXMLDetailActivity.getRoomUserInfo()
            changeOrder()
            this@HeBeiXMLDetailActivity.getRoomSupplements()

        }
    }

    // Name under which MJavaScriptInterface is exposed to the answer page. ANDROID exposes the
    // same object a second time, and H5PAY exposes the pay interface.
    val GETMFSIGN = "mfsign" //签名参数

    val ANDROID = "android" //签名参数

    val H5PAY = "H5APP"

    // When it equals 340000, initMicroType shows offlineView with a countdown that closes the
    // page, and neither initVideoPlaying nor seatListRefresh selects seat 0.
    var stateCode = -1

    // One Timer carries two tasks: the one-second currentTime tick from onCreate and the
    // ten-second statistics poll from initBase. onCreate creates it before calling initBase, which
    // schedules on it with !!. onDestroy cancels both tasks together.
    var timer: Timer? = null

    // Posted on headerLayout to fire at the end time. onRunnableStart then releases the player and
    // switches to playback or to the finished view.
    var runnable: Runnable = Runnable { onRunnableStart(this) }

    // Vertical scroller. Each scroll change restarts the one-second exposure delay through
    // runTask.
    var rightLayout: ConsecutiveScrollerLayout? = null

    // Fragments for the footer tabs, appended by initCommentFragment, initFragmentIntroduce and
    // initLiveFragment. setTabStyle finds the live tab and the comment tab by their type in this
    // list.
    val fragmentList = ArrayList<Fragment>()

    // Makes the blocking toast appear only once, even if several blocking messages arrive before
    // the page closes.
    var firstHide = true

    // Records whether the small floating ad was active, so restoreScreen shows it again; the
    // LIVE_AD handler clears it when the ad window closes. hasBigAd does the same for the large
    // ad.
    var hasSmallAd = false

    var hasBigAd = false

    var tvRecoTitle: TextView? = null

    // Ads handed to the main player in onItemClick, but only when the list is non-empty.
    var adItems: List<XAdItem>? = null

    var titles: MutableList<String> = ArrayList()

    // Measured height of footerLayout, updated on every global layout pass. showAnswerDialog uses
    // it as the height of the answer sheet.
    var footerLayoutHeight = 0

    // Started instead of the exit dialog when the back key is pressed while floatIsShow is true.
    var mHideAction: ObjectAnimator? = null

    // Records whether the notice row should be visible, so restoreScreen can show it again after
    // clearScreen.
    var isShowRlNotice = false

    // Set while a red packet entry is active and cleared on expiry or status 3. restoreScreen
    // shows the entry again only when this is true.
    var isRedShow = false

    // scene_code of the last unopened red packet that was set up. A repeated message with the same
    // code returns before a second countdown starts.
    var lastRed: String? = null

    // Supplies the tab titles read in setTabStyle. onDestroy removes all its items.
    var microTabAdaptor: MicroLiveTableAdaptor? = null

    // Records whether the more-live float was showing, so restoreScreen calls showFloatUI again.
    var isShowMoreLive = false

    var hitCount: Long = -1

    var readHitCount: Long = -1

    // Clock in epoch seconds. The Timer adds one each second, and updateTime replaces it with the
    // time from the socket. The red-packet checks compare it with end_time, start_time and
    // advance_time, so those are in seconds as well. Writes take the activity lock and the field
    // is volatile, so the UI thread sees the ticks made on the Timer thread.
    @Volatile
    var currentTime = System.currentTimeMillis() / 1000

    // Red-packet popups and countdown. onDestroy cancels its countdownTimer.
    val redPackage = RedPackage()

    var isInited = true

    // Sort order for the live fragment: true asks for "asc" and false for "desc", both on creation
    // and in changeOrder.
    var isUp = false

    // Set by judgeInteval together with timeInteval when the integral config enables code 42.
    var openInteval = false

    // -1 means unset. initLikeThing passes true to the like invoker and the like listener only
    // when this is 1.
    var praiseContinue = -1

    // Index into lineBitRates used for live seats without a shim. -1 keeps the seat's own bit
    // rates.
    var selectIndex = -1

    var lastClickTime: Long = 0

    // Count shown as N人已预约. The booking callback changes it locally by one, e.g. 120 becomes 121
    // after a successful booking and 119 after a cancel.
    var appointCount = 0L

    // Exposure pass, posted on rightLayout through runTask and removed in onDestroy.
    private val exposureTask = Runnable { exposureTaskAction(this) }

    // Set in onItemClick. In playback state, a seat with playbackFlag 1 but no address shows the
    // overlay that says the playback is being generated.
    var hasPlayBackUrl = false

    override fun getLayoutResID(): Int {
        return R.layout.hebei_x_microlive_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBottomLine(0)
        // The exit report in onDestroy measures the time on the page from this moment.
        launchTimeLong = System.currentTimeMillis()
        // Extras must be read first: getNewsDetail, readStatus and the loading view all depend on
        // articleItem, catalogItem and StyleType.
        initExtrasData()
        liveWSS?.messageListener = this
        // Registering again would make EventBus throw, so registration is checked first.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this)
        }

        // Both Glide callbacks return true, so Glide does not update the target itself. The code
        // sets view_logo here, using the default avatar when loading fails, and does nothing once
        // the activity is finishing.
        if (UserInfo.isLogin(this)) {
            otherLoad(this, UserInfo.getUserInfo(this).avatar, object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    if (isFinishing || isDestroyed) {
                        return true
                    }

                    val headView: CircleImageView? = findViewById<CircleImageView>(R.id.view_logo)
                    if (null != headView) headView.setImageDrawable(
                        ContextCompat.getDrawable(
                            this@HeBeiXMLDetailActivity,
                            R.drawable.new_user_logo_login
                        )
                    )
                    return true
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    if (isFinishing || isDestroyed) {
                        return true
                    }

                    val headView: CircleImageView? = findViewById<CircleImageView>(R.id.view_logo)
                    if (null != headView) headView.setImageDrawable(resource)
                    return true
                }
            })

        }
        likeView = findViewById(R.id.live_view)

        getRoomUserInfo()
        getAppointmentCount()

        // The Timer must exist before initBase, which adds the statistics poll to it.
        timer = Timer()
        // Adds one second to currentTime on the Timer thread. The activity lock is the same one
        // updateCurrentTime uses, so a tick cannot interleave with a time sent by the socket.
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                synchronized(this@HeBeiXMLDetailActivity) { currentTime++ }
            }
        }, 0, 1000)
        initBase()

        // The title bar is hidden and the window does not fit system windows, so statusViewHolder
        // is sized to the status bar height to keep the content below it.
        val statusHeight: Int = StatusBarUtil.getStatusBarHeight(this)
        val layoutParams = findViewById<View>(R.id.statusViewHolder).layoutParams
        if (null != layoutParams) {
            layoutParams.height = statusHeight
        }
        findViewById<View>(R.id.statusViewHolder).requestLayout()

        // Recorded on every layout pass, so footerLayoutHeight follows later size changes of the
        // footer.
        findViewById<FrameLayout>(R.id.footerLayout)
            .viewTreeObserver
            .addOnGlobalLayoutListener { footerLayoutHeight = findViewById<FrameLayout>(R.id.footerLayout).measuredHeight }

        judgeInteval()
        AddMedalStatistics.addMedalStatistics(this)

        // The server config decides which bottom controls exist: comment_box shows the comment
        // bar, good_button the like button and share_button the share button. view_logo is hidden
        // in both comment branches. Without a config the layout defaults stay.
        AppFactoryGlobalConfig.getAppServerConfigInfo(this)?.newsDetailConfig?.linkedHashSet?.let {
            if (it.contains("comment_box")) {
                findViewById<RelativeLayout>(R.id.commentLayout).visibility = View.VISIBLE
                findViewById<CircleImageView>(R.id.view_logo).visibility = View.GONE
            } else {
                findViewById<RelativeLayout>(R.id.commentLayout).visibility = View.GONE
                findViewById<CircleImageView>(R.id.view_logo).visibility = View.GONE
            }
            if (it.contains("good_button")) {
                findViewById<LinearLayout>(R.id.linear_like_layout).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.linear_like_layout).visibility = View.GONE
            }
            if (it.contains("share_button")) {
                findViewById<LinearLayout>(R.id.linear_share_layout).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.linear_share_layout).visibility = View.GONE
            }
        }

    }

    // Scans enableList1 for the value 42; a match sets openInteval and copies liveLeastDuration1
    // into timeInteval. With no config, or an empty or null list, both keep their defaults.
    fun judgeInteval() {
        val integralConfig: IntegralConfig? = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.integralConfig
        if (integralConfig != null && (integralConfig.enableList1 != null && integralConfig.enableList1.size != 0)) {
            var i = 0
            val length = integralConfig.enableList1.size
            while (i < length) {
                val enableInt = integralConfig.enableList1[i]
                if (enableInt != null && enableInt == 42) {
                    openInteval = true
                    timeInteval = integralConfig.liveLeastDuration1
                }
                i++
            }
        }
    }

    // Opens a bottom sheet with a WebView on answer.page_url, after turning escaped slashes (\/)
    // into plain /. The sheet is as wide as the screen and footerLayoutHeight tall, and the
    // JavaScript interfaces are added before the page loads.
    fun showAnswerDialog() {
        val dialog = Dialog(this, R.style.BottomDialog)
        val view = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_webview, null)
        dialog.setContentView(view)
        //控制窗口的高度
        val layoutParams = view.layoutParams
        layoutParams.width = resources.displayMetrics.widthPixels
        layoutParams.height = footerLayoutHeight
        view.layoutParams = layoutParams
        val webView = view.findViewById<WebBrowser>(R.id.webView)
        val mjsi = MJavaScriptInterface(this, webView)
        // The same MJavaScriptInterface object is exposed under two names, so page scripts can
        // call it by either one.
        webView?.addJavascriptInterface(mjsi, GETMFSIGN)
        webView?.addJavascriptInterface(mjsi, ANDROID)

        val hpjsi = H5PayJavaScriptInterface(this)
        webView?.addJavascriptInterface(hpjsi, H5PAY)


        // The page starts at 25% scale with a wide viewport, and zoom is allowed without the
        // on-screen zoom buttons.
        webView?.setInitialScale(25)
        webView?.settings?.setSupportZoom(true)
        webView?.settings?.builtInZoomControls = true
        webView?.settings?.displayZoomControls  = false
        webView?.settings?.useWideViewPort = true
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
        }
        val window = dialog.window
        window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setWindowAnimations(R.style.BottomDialog_Animation2)
        webView?.settings?.javaScriptEnabled = true


        webView?.loadUrl(answer?.page_url?.replace("\\/", "/")!!)
        dialog.show()
    }

    private fun initBase() {
        setTitleLayoutHeight()
        getNewsDetail()
        // The flag is set just before the check, so stopAudio always runs here, and onItemClick
        // later auto-plays the selected seat.
        isAutoPlay = true
        //播放过视频 切换活动停止播放过视频
        if (isAutoPlay) {
            stopAudio()
        }
        getDetail()
        getDressDetail()
        // The statistics poll runs on the same Timer as the clock tick; the first call is
        // immediate and later calls come every ten seconds.
        timer!!.schedule(object : TimerTask() {
            override fun run() {
//定时获取直播统计数据
                getLiveStatistics()
            }
        }, 0, 10000)
        getRoomSupplements()
        onPageStart()
    }

    private fun setTitleLayoutHeight() {
        val layoutParams = findViewById<FrameLayout>(R.id.headerLayout).layoutParams
        // Header height is nine sixteenths of the first value from Utility.getScreenSize, e.g.
        // 1080 gives 607 after truncation.
        layoutParams.height = (Utility.getScreenSize(this)[0] * 9f / 16f).toInt()
        findViewById<FrameLayout>(R.id.headerLayout).layoutParams = layoutParams
    }

    /**
     * 切换清晰度
     * @param bitRate XVideoBitRate
     */
    fun changeBitRate(bitRate: XVideoBitRate){
        // An exception thrown by the player during the switch is printed and not passed on.
        try {
            findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.changeBitRate(bitRate)
        } catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    init {
        lineBitRates = ArrayList()
    }

    private fun initExtrasData() {
        // A link carries only query keys (articleid, title, cname), so microState and microType
        // are not set on this path.
        if (intent.data != null) {
            //当使用外链配置跳转时 只能在intent.data中拿到参数的键值对 此时根据需要固定键名在intent.data上取值
            val intentData = intent.data
            val articleid = intentData!!.getQueryParameter("articleid")
            val title = intentData.getQueryParameter("title")
            val cname = intentData.getQueryParameter("cname")
            catalogItem = CatalogItem()
            catalogItem!!.catname = cname
            articleItem = ArticleItem()
            // A non-numeric articleid makes toLong throw; the catch leaves the id at its default
            // and keeps the title already set.
            try {
                articleItem!!.title = title
                if (!TextUtils.isEmpty(articleid)) {
                    articleItem!!.id = articleid!!.toLong()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            catalogItem = intent.getParcelableExtra("catalog")
            articleItem = intent.getParcelableExtra("data")
            microState = intent.getIntExtra("MICRO_STATE", -1)
            microType = intent.getStringExtra("MICRO_TYPE")
        }
        try {
            if (catalogItem == null) {
                catalogItem = CatalogItem()
            }
            // When present, these two extras overwrite whatever the parcelable or the link
            // provided.
            intent.getStringExtra("category")?.let { catalogItem!!.catalog_type = it }
            intent.getStringExtra("navigate_id")?.let { catalogItem!!.catid = it }

            // Without an article parcelable, the item is built from flat extras. A missing
            // article_id makes !! throw, which the catch below swallows, leaving an ArticleItem
            // with only its default field values.
            if (articleItem == null) {
                articleItem = ArticleItem()
                articleItem!!.id = intent.getStringExtra("article_id")!!.toLong()
                articleItem!!.summary = intent.getStringExtra("summary")
                articleItem!!.title = intent.getStringExtra("title")
                articleItem!!.url = intent.getStringExtra("url")
                articleItem!!.isAdvertisement = intent.getIntExtra("isAdvertisement", 0)
                articleItem!!.isBarrage = intent.getIntExtra("isBarrage", 0)
                articleItem!!.referSourceID = intent.getStringExtra("ReferSourceID")
                articleItem!!.isComment = intent.getStringExtra("isComment")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        //显示loading布局
        if (intent.getIntExtra("StyleType", 2) == 1) {
            findViewById<ConstraintLayout>(R.id.lodingViewWhite).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.lodingView).visibility = View.VISIBLE
        }
    }

    fun initMicroType() {
        // When stateCode is 340000, offlineView is shown; its empty click listener stops touches
        // from reaching the views underneath.
        if (stateCode == 340000) {
            findViewById<FrameLayout>(R.id.offlineView).visibility = View.VISIBLE

            //拦截点击事件
            findViewById<FrameLayout>(R.id.offlineView).setOnClickListener { }
            var ref: Disposable? = null

            findViewById<TextView>(R.id.closeActivity).setOnClickListener {
                ref?.dispose()
                finish()
            }

            // The interval shows 3, 2, 1 and 0 one second apart and finishes the page on the tick
            // that reaches 0. A tap on closeActivity disposes the interval first, so it cannot
            // call finish a second time.
            var count = 4

            ref = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                if (--count == 0) {
                    ref?.dispose()
                    finish()
                }
                findViewById<TextView>(R.id.countDownCloseTv).text = count.toString()+"s后返回"
            }
        }

        readStatus()

        if (UserInfo.isLogin(this)) {
            this@HeBeiXMLDetailActivity.joinGroup()
        }
        //底部模块初始化
        val vsFooterNor = findViewById<ViewStub>(R.id.vsFooterNor)

        // A ViewStub has a parent only until it is inflated, so this check inflates the footer
        // once.
        if (vsFooterNor?.parent != null) {
            findViewById<ViewStub>(R.id.vsFooterNor)?.inflate()
        }


        // The page may already be closing, e.g. because the offline countdown has ended, so no
        // player or socket is set up then.
        if (isDestroyed || isFinish) return

        // State 0 builds no player. Live and playback play video, and every other value, including
        // the default -1, shows the finished view.
        when (microState) {
            0 -> {
            }
            STATE_LIVEING, STATE_BACKPLAY -> {
                initVideoPlaying()
            }
            else -> {
                initMicroLiveOver()
            }
        }

        // Applies dressDetail before the socket connects, so the page is styled when the first
        // messages arrive.
        this@HeBeiXMLDetailActivity.freshLiveDress(dressDetail)

        //rightLayout滑动监听
        rightLayout?.setOnVerticalScrollChangeListener(object: ConsecutiveScrollerLayout.OnScrollChangeListener{
            override fun onScrollChange(v: View?, scrollY: Int, oldScrollY: Int, scrollState: Int) {
                runTask()
            }
        })
        connectWebSocket()

        // The icon only does something once an answer has arrived. A logged-out user is sent to
        // login with the request source 直播-提问.
        findViewById<ImageView>(R.id.iv_answer).setOnClickListener {
            if (answer != null) {
                if (UserInfo.isLogin(this)) {
                    showAnswerDialog()
                } else {
                    LoginUtils.request_source = "直播-提问"
                    LoginUtils.invokeLogin(this)
                }
            }
        }
        //点击恢复屏幕
        findViewById<TextView>(R.id.tvClearScreen)?.run {
            setOnClickListener {
                restoreScreen()
            }
        }
    }

    // Fills the author row. An empty authorId or "0" shows the app name and launcher icon;
    // otherwise the user's picture and nickname are shown, with the app name when the nickname is
    // empty. The MMKV value LIVE_STYLE 1 selects dark text and a light status bar, and any other
    // value selects white text on a dark background.
    fun setTopAuthorData() {
        findViewById<AppCompatImageView>(R.id.ivBack)?.setOnClickListener {
            showConfirmDialog()
        }

        val requestOptions = RequestOptions()
            .placeholder(
                ContextCompat.getDrawable(this, R.drawable.cctv7_loading_img)
            ) //图片加载出来前，显示的图片
            .error(
                ContextCompat.getDrawable(this, R.drawable.ic_launcher)
            ) //图片加载失败后，显示的图片


        if (TextUtils.isEmpty(articleData?.authorId) || "0" == articleData?.authorId.toString()) {
            findViewById<CircleImageView>(R.id.authoricon)?.setImageResource(R.drawable.ic_launcher)
            findViewById<TextView>(R.id.authorName)?.text = getString(R.string.app_name)
        } else {
            Glide.with(this).load(articleData?.userPic).apply(requestOptions)
                .into(findViewById<CircleImageView>(R.id.authoricon))
            if (TextUtils.isEmpty(articleData?.userNick)) {
                findViewById<TextView>(R.id.authorName)?.text = getString(R.string.app_name)
            } else {
                findViewById<TextView>(R.id.authorName)?.text = articleData?.userNick
            }
        }

        val initStyle = MMKV.defaultMMKV().decodeInt("LIVE_STYLE")
        if (initStyle == 1) {
            findViewById<AppCompatImageView>(R.id.ivBack).setImageResource(com.fenralia.app.newsmodule.R.drawable.xml_back)
            findViewById<TextView>(R.id.authorName)?.setTextColor(Color.parseColor("#222222"))
            findViewById<TextView>(R.id.tvHitNum)?.setTextColor(Color.parseColor("#505050"))
            StatusBarUtil.setLightMode(this)
            findViewById<TextView>(R.id.tvClearScreen)?.setBackgroundColor(Color.parseColor("#F8F8F8"))
            findViewById<TextView>(R.id.tvClearScreen)?.setTextColor(Color.parseColor("#222222"))
        }else{
            findViewById<AppCompatImageView>(R.id.ivBack).setImageResource(com.fenralia.app.newsmodule.R.drawable.xml_back_white)
            findViewById<TextView>(R.id.authorName)?.setTextColor(Color.parseColor("#FFFFFF"))
            findViewById<TextView>(R.id.tvHitNum)?.setTextColor(Color.parseColor("#D0D0D0"))
            findViewById<TextView>(R.id.tvClearScreen)?.setBackgroundColor(Color.parseColor("#1D1D1D"))
            findViewById<TextView>(R.id.tvClearScreen)?.setTextColor(Color.WHITE)
        }

        setAttention()
    }

    //创建预告、录播、直播视频播放器Player
    private fun buildPlayer(): XPlayer {
        // Builds an extra seat player for multi-screen mode. onVideoPlayingAdd gives it an address
        // through buildPlayUrl and adds it to the MultiPlayer.
        var player = XPlayer(this)
        player.enableFrameBimap = false
        player.errorView.hideBackView()

        // On devices where DeviceUtils.isCus is true, the player uses the ExoPlayer-based factory.
        if (DeviceUtils.isCus(this)) {
            player.setPlayerFactory(ExoMediaPlayerFactory.create())
        }
        player.prepareView.fadeOutAnimMoment = 2
        player.showTitleTextWhenInNormalState()

        //显示分享页面
        player.setOnTitleMoreClickListener { view ->
            try {
                val controlView = player.controller.controllerInstance
                controlView?.hide()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The more button in the seat player's title first hides that player's controller,
            // then opens the same share popup as the main page.
            moreClicked()
        }

        //隐藏返回按钮
        player.hideTitleBackViewWhenInNormalState()


        player.showMicStateView(microState)

        // The danmaku switch depends only on bulletScreenFlag here, while initDanmu also requires
        // the live state.
        if (articleData != null && articleData!!.bulletScreenFlag == 1) {
            player.setDanmukuSwitchViewState(true, true)
        } else {
            player.setDanmukuSwitchViewState(false, false)
        }
        return player
    }

    //初始化视频播放地址
    private fun buildPlayUrl(player: XPlayer, seat: ListData) {

        //设置id 精确到每个直播间
        player.playerId = seat.id

        //设置封面img
        player.setPoster(
            buildUrl(
                3,
                seat.imagepath
            ), ContextCompat.getDrawable(this, R.drawable.cctv7_loading_img)
        )

        //构建播放item
        var item = this@HeBeiXMLDetailActivity.buildVideoItem(player, seat)

        // A live (1) or playback (3) seat with shimStatus 1 is replaced by the shim. When
        // mediaType is 1, the first bit-rate path becomes mediaUrl; for any other type, mediaUrl
        // becomes the poster and video is disabled.
        if ((seat.status == 1 || seat.status == 3) && seat.shimStatus == 1) {
            //shimStatus为1时使用mediaUrl
            if (mediaType == 1) {
                if (item.bitRates.size > 0) {
                    item.bitRates[0].path = mediaUrl
                }
            } else {
                player.setPoster(
                    buildUrl(3, mediaUrl),
                    ContextCompat.getDrawable(this, R.drawable.cctv7_loading_img)
                )
                player.enablePlayVideo(false)
            }
        }

        // A live seat without a shim uses the line chosen by the user when selectIndex is set,
        // replacing the seat's own bit rates. The early return keeps the item from being added a
        // second time.
        if (seat.status == 1 && seat.shimStatus != 1) {
            //直播中，使用选中的线路
            if (selectIndex != -1) {
                var selected = lineBitRates.get(selectIndex)
                item.bitRates.clear()
                item.bitRates.addAll(selected.bitRates)
                player.addVideoItem(item, true)
                return
            }
        }
        player.addVideoItem(item, true)
    }

    // Switches the header to the video player. It hides the over and pre-live layouts, inflates
    // the video stub once and configures the main player. It then registers the listeners (two of
    // them only once), fills the seat strip from microLiveData, selects seat 0 and schedules the
    // switch at the end time.
    private fun initVideoPlaying() {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        if (findViewById<RelativeLayout?>(R.id.xmHeaderOverLayout) != null) {
            findViewById<View?>(R.id.xmHeaderOverLayout)!!.visibility =
                View.GONE
        }
        if (findViewById<LinearLayout?>(R.id.xmFooterPreLayout2) != null) {
            findViewById<View?>(R.id.xmFooterPreLayout2)!!.visibility =
                View.GONE
        }
        if (findViewById<RelativeLayout?>(R.id.xmFooterPreLayout1) != null) {
            findViewById<View?>(R.id.xmFooterPreLayout1)!!.visibility =
                View.GONE
        }
        if (findViewById<FrameLayout?>(R.id.xmHeaderVideoLayout) != null) {
            findViewById<View?>(R.id.xmHeaderVideoLayout)!!.visibility =
                View.VISIBLE
        } else {
            val vsHeaderVideo = findViewById<ViewStub?>(R.id.vsHeaderVideo)
            if (vsHeaderVideo?.parent != null) {
                findViewById<ViewStub?>(R.id.vsHeaderVideo)?.inflate()
            }
        }
        // For type "1" the main player shows a poster only and does not play.
        if (microType == "1") {
            findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.enablePlayVideo(false)
        }
        findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.enableFrameBimap = false
        if (DeviceUtils.isCus(this) && "4" != microType) {
            findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)?.mainPlayer
                ?.setPlayerFactory(ExoMediaPlayerFactory.create())
        }
        findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.prepareView?.fadeOutAnimMoment = 2
        findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.showTitleTextWhenInNormalState()
        findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)!!.mainPlayer
            .completeExitFullScreen = true
        findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)!!.mainPlayer.completeView
            .setVisibleThumb(false)
        // isRelease is set false here, while the pre-live preview sets it true.
        findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)!!.mainPlayer.isRelease = false
        findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.errorView?.hideBackView()
        findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)?.mainPlayer
            ?.setOnTitleMoreClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Types "3" and "4" ignore the title's more button; other types open
                    // BaseHalfScreenActivity with articleData in two extras.
                    if (microType != "3" && microType != "4") {
                        val intent = Intent(this@HeBeiXMLDetailActivity, BaseHalfScreenActivity::class.java)
                        intent.putExtra(BaseHalfScreenActivity.VIDEO_FLAG, 1)
                        intent.putExtra(BaseHalfScreenActivity.VIDEO_ARTICLE_DATA, articleData)
                        intent.putExtra(BaseHalfScreenActivity.VIDEO_INTERACTION_DATA, articleData)
                        startActivity(intent)
                    }
                }
            })
        findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.hideTitleBackViewWhenInNormalState()
        initDanmu()
        initShim(articleData?.shimConfig)
        // The observer pauses the main player whenever a WebView starts video, so two streams do
        // not play at once.
        if (!videoListenersAdded) LiveEventBus.get("WebViewVideoPlay", WebViewVideoPlay::class.java).observe(this) {
            findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.pause()
        }
        // Opens the ad link in WebViewPageActivity as a news item titled with the ad title string
        // and with sharing enabled.
        findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)!!.mainPlayer
            .onAdClickListener = OnAdClickListener { adItem ->
                val articleItem = ArticleItem()
                articleItem.type = 100861
                articleItem.content = "95599"
                articleItem.setLinkNews(false)
                articleItem.title = resources.getString(R.string.adtitile)
                articleItem.url = adItem?.link
                val catalogItem = CatalogItem()
                catalogItem.catname = resources.getString(R.string.adtitile)
                val intent = Intent(this@HeBeiXMLDetailActivity, WebViewPageActivity::class.java)
                intent.putExtra("data", articleItem as Parcelable)
                intent.putExtra("catalog", catalogItem as Parcelable)
                intent.putExtra("url", adItem?.link.toString())
                intent.putExtra("tag", 2)
                intent.putExtra("title", resources.getString(R.string.adtitile))
                intent.putExtra("share", true)
                intent.putExtra("newsType", "100861")
                startActivity(intent)
            }
        // Keeps the strip's highlighted seat in step when the MultiPlayer promotes another player
        // to main or removes one.
        findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)!!
            .onMultiPlayerActionListener = object : OnMultiPlayerActionListener {
                override fun onMainPlayerChanged(currentPlayID: String) {
                    microAdapter?.currentPlayID = currentPlayID
                    microAdapter?.notifyDataSetChanged()
                }

                override fun onPlayerRemoved(Id: String) {
                    microAdapter?.notifyDataSetChanged()
                }
            }
        // A new adapter is created on each run, so its data starts empty and is filled from
        // microLiveData further down.
        microAdapter = HeBeiItemVideoAdapter(this, findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer))
        if (microAdapter != null) {
            microAdapter!!.microState = microState
        }
        if (microAdapter != null) {
            // A seat picked in the strip is built like every other seat player and added as a vice player.
            microAdapter!!.addPlayerListener = HeBeiItemVideoAdapter.AddPlayerListener { data ->
                onVideoPlayingAdd(this, data)
            }
        }
        if (!TextUtils.isEmpty(articleData?.imagepath)) {
            findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)?.setPlayerBackGround(articleData?.imagepath)
        } else {
            findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)?.setPlayerBackGround(articleItem?.logo)
        }
        if (microAdapter != null) {
            microAdapter!!.setItemClickListener(this)
        }
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView?>(R.id.xmFooterNorCamera)!!.layoutManager = linearLayoutManager
        findViewById<RecyclerView?>(R.id.xmFooterNorCamera)!!.adapter = microAdapter
        // The strip stays hidden until the seats are counted below, and is shown only with two or
        // more.
        findViewById<View?>(R.id.xmFooterNorCamera)!!.visibility = View.GONE
        findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)!!
            .mainPlayer?.onPlayerActionListener = object : OnPlayerActionListener {
                override fun onDamuSwitch(isOpen: Boolean) {
                }

                // The main player's actions (quality change, speed change, full screen, seek,
                // screen casting) are reported through TXReportManager with the old and new titles
                // where given.
                override fun onBitRateChange(before: XVideoBitRate?, after: XVideoBitRate) {
                    TXReportManager.getInstance().app_jhapp_content_detail_interact(
                        "切换码率",
                        null, null, articleItem, 0, null, null,
                        before?.title, after.title
                    )
                }

                override fun onSpeedChange(before: XVideoSpeed?, after: XVideoSpeed) {
                    TXReportManager.getInstance().app_jhapp_content_detail_interact(
                        "切换倍速",
                        null, null, articleItem, 0, null, null,
                        null, null, before?.title, after.title
                    )
                }

                override fun onPlayerStateChanged(playerState: Int) {
                    if (playerState == VideoView.PLAYER_FULL_SCREEN) {
                        TXReportManager.getInstance().app_jhapp_content_detail_interact(
                            "最大化视频窗口",
                            null, null, articleItem
                        )
                    }
                }

                // Records the position before the seek and its direction; the buffered state that
                // follows reports the drag with the position reached.
                override fun onSeekTo(isforward: Boolean) {
                    if (findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)!!.mainPlayer != null) {
                        dragBeforePosition = findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)!!
                            .mainPlayer.currentPosition
                        this@HeBeiXMLDetailActivity.isForwardComplate = isforward
                    }
                }

                override fun onProjectionScreen() {
                    TXReportManager.getInstance().app_jhapp_content_detail_interact(
                        "点击投屏",
                        null, null, articleItem
                    )
                }
            }
        findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)!!.takeIf { !videoListenersAdded }
            ?.mainPlayer?.addOnStateChangeListener(object : BaseVideoView.OnStateChangeListener {
                override fun onPlayStateChanged(playState: Int) {
                    val mainPlayer = findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)?.mainPlayer
                    if (mainPlayer != null) {
                        if (playState == 11) {
                            TXReportManager.getInstance().app_jhapp_content_detail_interact(
                                "最大化视频窗口",
                                null, null, articleItem
                            )
                        }
                        // Report start, stop, completion and seeking of the main video
                        when (playState) {
                            // Captures the start position and duration that the later pause,
                            // completion and exit reports measure from.
                            VideoView.STATE_PLAYING -> {
                                startPosition = findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)!!
                                    .mainPlayer.currentPosition
                                videoDuration = findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)!!
                                    .mainPlayer.duration
                                TXReportManager.getInstance().app_jhapp_content_detail_interact(
                                    "开始播放视频",
                                    null, null, articleItem, 0, null, PlayerUtils.stringForTime(startPosition.toInt())
                                )
                            }

                            // Sends the whole seconds watched since startPosition, e.g. 65,400
                            // minus 5,000 gives 60, with both positions formatted as times.
                            VideoView.STATE_PAUSED -> {
                                stopPosition = mainPlayer.currentPosition
                                TXReportManager.getInstance().app_jhapp_content_detail_interact(
                                    "停止播放视频",
                                    if (isCompleted) "是" else "否",
                                    "${(mainPlayer.currentPosition - startPosition) / 1000}", articleItem, 0,
                                    null, null, null, null, null, null,
                                    PlayerUtils.stringForTime(startPosition.toInt()),
                                    null, PlayerUtils.stringForTime(stopPosition.toInt())
                                )
                            }

                            // isCompleted is set here and then read by the stop report. The
                            // completion report's seconds are videoDuration minus startPosition,
                            // both captured in STATE_PLAYING.
                            VideoView.STATE_PLAYBACK_COMPLETED -> {
                                isCompleted = true
                                TXReportManager.getInstance().app_jhapp_content_detail_interact(
                                    "播完视频",
                                    "是", "${(videoDuration - startPosition) / 1000}", articleItem
                                )
                            }

                            // Buffering after a seek is reported as a forward or backward drag,
                            // with the positions before and after.
                            VideoView.STATE_BUFFERED -> {
                                dragAfterPosition = mainPlayer.currentPosition
                                TXReportManager.getInstance().app_jhapp_content_detail_interact(
                                    if (isForwardComplate) "拖动视频进度条（快进）" else "拖动视频进度条（快退）",
                                    null, null, articleItem, 0, null, null,
                                    null, null, null, null,
                                    PlayerUtils.stringForTime(dragBeforePosition.toInt()),
                                    PlayerUtils.stringForTime(dragAfterPosition.toInt())
                                )
                            }
                        }
                    }
                    // In STATE_PREPARED, the controller is locked while the clear-screen label is
                    // visible. In STATE_PLAYBACK_COMPLETED, the danmu and thumbnail are hidden and
                    // the play button and start view are shown again.
                    if (playState == VideoView.STATE_PREPARED) {
                        val tvClearScreen = findViewById<TextView?>(R.id.tvClearScreen)
                        if (tvClearScreen != null && tvClearScreen.visibility == View.VISIBLE) {
                            findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)?.mainPlayer
                                ?.controller?.controllerInstance?.setLocked(true)
                        }
                        if (microState != STATE_BACKPLAY) {
                            microState
                        }
                    } else if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {
                        findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)!!
                            .mainPlayer.hideDanMu()
                        findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)!!
                            .mainPlayer.prepareView.hideThumb()
                        findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)!!
                            .mainPlayer.prepareView.playBtn.visibility = View.VISIBLE
                        findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)!!
                            .mainPlayer.prepareView.viewStart
                            .visibility = View.VISIBLE
                    }
                }

                override fun onPlayerStateChanged(playerState: Int) {
                }
            })
        // Set after the registrations, so a later run skips both the observer and the state
        // listener.
        videoListenersAdded = true
        findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)!!.mainPlayer
            .showMicStateView(microState)
        // Each seat gets seatIndex equal to its position in microLiveData, and only seats with
        // status other than 2 and online 1 enter the strip. E.g. A online, B with status 2 and C
        // online get indexes 0, 1 and 2, and the strip holds A and C.
        if (microLiveData != null) {
            var index = 0
            for (article in microLiveData!!) {
                microLiveDataID?.add(article.id)
                article.seatIndex = index
                if (article.status != 2 && article.online == 1) {
                    microAdapter?.getData()?.add(article)
                    microAdapterDataID?.add(article.id)
                }
                index++
            }
            // A single seat needs no strip, so the strip shows only with two or more items.
            if (microAdapter!!.getItemCount() >= 2) {
                findViewById<View?>(R.id.xmFooterNorCamera)!!.visibility = View.VISIBLE
            } else {
                findViewById<View?>(R.id.xmFooterNorCamera)!!.visibility = View.GONE
            }
            if (microAdapter != null) {
                microAdapter!!.notifyDataSetChanged()
            }
            // Seat 0 is selected automatically unless stateCode is 340000, the value that shows
            // the offline cover.
            if (stateCode != 340000) {
                onItemClick(0, false, microAdapter)
            }
        }
        try {
            val date = format.parse(endTime!!)
            endLong = date!!.time
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // With the end still ahead, runnable fires at that moment, e.g. an end 90 seconds away
        // posts a 90,000 ms delay. Otherwise any pending runnable is removed.
        val timeDifference = endLong - System.currentTimeMillis()
        if (timeDifference > 0) {
            findViewById<FrameLayout?>(R.id.headerLayout)!!.postDelayed(runnable, timeDifference)
        } else {
            findViewById<FrameLayout?>(R.id.headerLayout)!!.removeCallbacks(runnable)
        }
    }

    companion object {
        /**
         * Page state values. State 0, before the start time, has no constant.
         */
        const val STATE_LIVEING = 1
        const val STATE_LIVEOVER = 2
        const val STATE_BACKPLAY = 3
        /** share(): the header player's auto-play is left as it is. */
        const val AUTO_PLAY_NOT_SET = -1
    }

    // Removes a seat from the strip and chooses what plays next. If only one seat remains, or the
    // removed seat was last, seat 0 is selected. Otherwise, if the removed seat was playing, the
    // seat that followed it is selected. In multi-screen mode, a removed seat that has its own
    // player only loses that player. E.g. strip A, B, C with B playing: removing B leaves A, C,
    // and C starts playing.
    private fun removeSeatById(playid: String) {
        var index = -1
        // Returns at once when there is no adapter or no data, e.g. after onDestroy.
        var listData = microAdapter?.data ?: return
        for (i in listData.indices) {
            val item = listData[i]
            if (item.id == playid) {
                index = i;
                break;
            }
        }
        if (index > -1) {
            microAdapterDataID.remove(playid)
            listData.removeAt(index)
        }
        if (microAdapter!!.itemCount >= 2) {
            findViewById<RecyclerView>(R.id.xmFooterNorCamera).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.xmFooterNorCamera).visibility = View.GONE
        }
        microAdapter?.notifyDataSetChanged()
        if (index > -1) {
            if (listData.size == 1 || index >= listData.size) {
                //默认选中其他一个players,也就是0
                if (findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)!!.mainPlayer!!.multiMode && findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)!!.playerMap.containsKey(
                        playid
                    )
                ) {
                    //从列表中移除
                    findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)!!.removePlayerById(
                        playid
                    )
                    return
                }
                onItemClick(0, false, microAdapter)
            } else {
                if (!microAdapterDataID.contains(microAdapter?.currentPlayID)) {
                    if (findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)!!.mainPlayer!!.multiMode && findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)!!.playerMap.containsKey(
                            playid
                        )
                    ) {
                        //从列表中移除
                        findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)!!.removePlayerById(
                            playid
                        )
                        return
                    }
                    onItemClick(index, false, microAdapter)
                }
            }
        }
    }

    /**
     * 更新 seat 信息
     * @param seatInfo ListData
     * @return Unit
     */
    private fun updateSeat(seatInfo: ListData) {
        // Replaces the seat that has the same id at its current strip position, and sets its
        // seatIndex to that position. If it is the playing seat, it is selected again so the main
        // player loads the new data. An extra player for the seat in playerMap is rebuilt as well.
        // An unknown id leaves the strip unchanged.
        var index = -1
        var listData = microAdapter?.data
        if (listData != null) {
            for (i in listData.indices) {
                val item = listData[i]
                if (item.id == seatInfo.id) {
                    index = i;
                    break;
                }
            }
            if (index > -1) {
                listData.removeAt(index)
                seatInfo.seatIndex = index
                listData.add(index, seatInfo)
                if (microAdapter!!.itemCount >= 2) {
                    findViewById<RecyclerView>(R.id.xmFooterNorCamera).visibility = View.VISIBLE
                } else {
                    findViewById<RecyclerView>(R.id.xmFooterNorCamera).visibility = View.GONE
                }
                microAdapter?.notifyDataSetChanged()
                if (microAdapter?.currentPlayID == seatInfo.id) {
                    onItemClick(index, false, microAdapter)
                }
            }
        }

        // playerMap is keyed by the seat id as a string, the same key onItemClick uses for the
        // main player.
        val player =
            findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer).playerMap[seatInfo.id.toString()]
        player?.let {
            buildPlayUrl(player, seatInfo)
        }
    }

    /**
     * 添加 seat 信息
     * @param seatInfo ListData
     * @return Unit
     */
    private fun addSeat(seatInfo: ListData) {
        // Appends a new seat to microLiveData and to the end of the strip, each only if its id is
        // not already tracked there. Nothing is selected, so the current stream keeps playing.
        if (!microLiveDataID.contains(seatInfo.id)) {
            microLiveData?.add(seatInfo)
        }
        if (!microAdapterDataID.contains(seatInfo.id)) {
            microAdapter?.run {
                var data = microAdapter?.data
                data?.let {
                    // seatIndex is taken before the add, so with 3 items it becomes 3.
                    seatInfo.seatIndex = data.size
                    data.add(seatInfo)
                    microAdapterDataID.add(seatInfo.id)
                }
            }
        }
        if (microAdapter!!.itemCount >= 2) {
            findViewById<RecyclerView>(R.id.xmFooterNorCamera).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.xmFooterNorCamera).visibility = View.GONE
        }
        microAdapter?.notifyDataSetChanged()
    }

    /**
     * 下坐 恢复 seat 信息
     * @param seatInfo ListData
     * @return Unit
     */
    private fun restoreSeat(seatInfo: ListData) {
        //先从 microLiveData 里拿到下坐前排第几
        var targetIndex = -1
        // A seat missing from microLiveData keeps targetIndex at -1.
        var listData = microLiveData ?: return
        for (i in listData.indices) {
            val item = listData[i]
            if (item.id == seatInfo.id) {
                targetIndex = item.seatIndex
                break;
            }
        }
        val adapterData = microAdapter?.data ?: return
        var seatIndex = -1;
        var count = adapterData.size
        // The insert position is one past the last strip item whose seatIndex is below the seat's
        // original index. E.g. strip seatIndexes 0, 2 and 4 with original index 3 give position 2,
        // between 2 and 4. An original index of 0, or an empty strip, puts it first.
        if (targetIndex == 0 || count == 0) {
            seatIndex = 0
        } else {
            // 插入到最后一个原排序更靠前的 seat 之后
            for (i in 0 until count) {
                var item2 = adapterData[i]
                if (targetIndex > item2.seatIndex) {
                    seatIndex = i + 1
                }
            }
        }

        // When no strip item comes before it, a one-item strip takes position 0; otherwise the
        // original index is used, and only if it does not exceed the strip size.
        if (seatIndex == -1) {
            if (adapterData.size == 1) {
                seatIndex = 0
            } else {
                seatIndex = targetIndex
            }

        }
        if (seatIndex > -1) {
            if (seatIndex <= count) {
                if (!microAdapterDataID.contains(seatInfo.id)) {
                    seatInfo.seatIndex = targetIndex
                    adapterData.add(seatIndex, seatInfo)
                    microAdapterDataID.add(seatInfo.id)
                    if (microAdapter!!.itemCount >= 2) {
                        findViewById<RecyclerView>(R.id.xmFooterNorCamera).visibility = View.VISIBLE
                    } else {
                        findViewById<RecyclerView>(R.id.xmFooterNorCamera).visibility = View.GONE
                    }
                    microAdapter?.notifyDataSetChanged()
                    // A restored seat that is now the only one in the strip starts playing.
                    if (adapterData.size == 1) {
                        onItemClick(0, false, microAdapter)
                    }
                }
            }
        }


    }

    private fun onVideoPlayingPause(activity: HeBeiXMLDetailActivity, data: WebViewVideoPlay) {
        findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)!!.mainPlayer?.pause()
    }

    private fun onVideoPlayingHide(activity: HeBeiXMLDetailActivity, data: View) {
        try {
            findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.controller?.controllerInstance?.hide()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        activity.moreClicked()
    }

    // Builds a new seat player from the picked seat and adds it to the MultiPlayer beside the main
    // player.
    private fun onVideoPlayingAdd(activity: HeBeiXMLDetailActivity, data: ListData) {
        val player: XPlayer = activity.buildPlayer()
        activity.buildPlayUrl(player, data)
        findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)!!.addPlayer(player)
    }

    // Runs at the scheduled end time. The main player is released; with playbackFlag 1 the page
    // moves to playback and plays seat 0, otherwise it shows the finished view. The tobackplay
    // button lets the user open playback from the over layout later, and it auto-plays only if
    // video was playing.
    private fun onRunnableStart(activity: HeBeiXMLDetailActivity) {
        if (!activity.isDestroyed && !activity.isFinish) {
            findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)!!.mainPlayer!!.release()
            if (activity.articleData?.playbackFlag == 1) {
                //进入回看
                microState = STATE_BACKPLAY
                activity.onItemClick(0, false, microAdapter)
            } else {
                microState = STATE_LIVEOVER
                activity.initMicroLiveOver()
            }
            microAdapter?.microState = microState
            microAdapter?.notifyDataSetChanged()
            findViewById<TextView>(R.id.tobackplay).setOnClickListener {
                findViewById<FrameLayout>(R.id.xmHeaderVideoLayout).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.xmHeaderOverLayout).visibility = View.GONE
                microState = STATE_BACKPLAY
                findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.showMicStateView(
                    microState
                )
                needAutoPlay =
                    findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.isPlaying ?: false
                activity.onItemClick(0, false, microAdapter)

            }
        }
    }

    // Reads mediaType and mediaUrl from the shimConfig JSON string. A null or empty string leaves
    // both unchanged, and malformed JSON throws to the caller.
    fun initShim(shimConfig: String?) {
        try {
            if (!TextUtils.isEmpty(shimConfig)) {
                val jsonObject = JSONObject(shimConfig)
                mediaType = jsonObject.optInt("mediaType")
                mediaUrl = jsonObject.optString("mediaUrl")
            }
        } catch (e: Throwable) {
            throw e
        }
    }

    private fun initDanmu() {
        // Danmaku controls are enabled only when bulletScreenFlag is 1 and the page is in the live
        // state.
        if (articleData != null && articleData!!.bulletScreenFlag == 1 && microState == STATE_LIVEING) {
            findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer
                ?.setDanmukuSwitchViewState(true, true)
        } else {
            findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer
                ?.setDanmukuSwitchViewState(false, false)
        }
    }

    private fun initMicroLivePre() {
        val vsOverLayout = findViewById<ViewStub>(R.id.vsHeaderVideo)
        val vsOverLayout2 = findViewById<ViewStub>(R.id.vsHeaderOver)
        // A null stub means it has already been inflated, so the inflated layout is hidden
        // instead.
        if (vsOverLayout == null) {
            findViewById<FrameLayout>(R.id.xmHeaderVideoLayout).visibility = View.GONE
        }
        if (vsOverLayout2 == null) {
            findViewById<RelativeLayout>(R.id.xmHeaderOverLayout).visibility = View.GONE
        }
        initPreLayout(dressDetail)
    }

    // Builds the page shown before the start time. It creates the booking controller and the
    // preview header from the livePreview JSON: video for type 2, the custom image for type 1, the
    // poster otherwise. When dressDetail has a countdown config, one of two footers shows either a
    // fixed date or a running countdown.
    fun initPreLayout(dressDetail: LiveDressDetail?) {
        //预约统计初始化
        appointmentController =
            AppointmentController(this,
                object : AppointmentController.AppointmentStatusListener {
                    // Sets the button to the booked or unbooked style; appointCount does not
                    // change.
                    override fun onAppointmentStatus(contentId: String, status: Boolean) {
                        setPreButtonStyle(status)
                    }
                    override fun onAppointmentOk(
                        contentId: String,
                        status: Boolean,
                        appointmentCount: Long
                    ) {
                        findViewById<ProgressBar>(R.id.progressBar).setVisibility(View.GONE)
                        xmPreMake?.setClickable(true)
                        setPreButtonStyle(status)
                        if (status) {
                            // The count changes locally by one in the booking's direction.
                            tvAppoinmentNum?.setText((++appointCount).toString() + "人已预约")
                        } else {
                            tvAppoinmentNum?.setText((--appointCount).toString() + "人已预约")
                        }
                    }

                    override fun onAppointmentErr(msg: String) {
                        findViewById<ProgressBar>(R.id.progressBar).setVisibility(View.GONE)
                        xmPreMake?.setClickable(true)
                    }
                })

        findViewById<RecyclerView>(R.id.xmFooterNorCamera).setVisibility(View.GONE)

        if (!TextUtils.isEmpty(articleData?.livePreview)) {
            val obj = JSONObject(articleData?.livePreview)
            val type = obj.optInt("type")
            val livePreviewUrl = obj.optString("livePreviewUrl")
            if (type == 2) {  //视频
                findViewById<RelativeLayout>(R.id.rl_poster).setVisibility(View.GONE)
                findViewById<AppCompatImageView>(R.id.ivMore).setVisibility(View.GONE)
                if (findViewById<ViewStub>(R.id.vsHeaderVideo)?.getParent() != null) {
                    findViewById<ViewStub>(R.id.vsHeaderVideo)?.inflate()
                }
                findViewById<FrameLayout>(R.id.xmHeaderVideoLayout)?.setVisibility(View.VISIBLE)
                findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.setOnTitleMoreClickListener { v: View? ->
                    share(
                        0
                    )
                }
                // The player is released before the preview item is added, so a second run starts
                // from a clean player.
                findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.release()
                findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.autoPlay = true
                findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.errorView?.hideBackView()
                findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.showTitleTextWhenInNormalState()
                findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.hideTitleBackViewWhenInNormalState()
                findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.showMicStateView(
                    microState
                )
                findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.completeView?.setVisibleThumb(
                    true
                )
                findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.isRelease = true
                findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.setOnLookBackTimeStampChangedListener(
                    this@HeBeiXMLDetailActivity
                )
                // The preview plays as on-demand video and loops until the live starts.
                findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.setPlayerType(XPlayer.VIDEO_VOD)
                findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.setLooping(true)

                val videoBitRate = XVideoBitRate()
                videoBitRate.title = "默认"
                videoBitRate.path = livePreviewUrl
                val videoItem = XVideoItem(articleData?.title)
                videoItem.bitRates.add(videoBitRate)
                val poster = buildUrl(
                    3,
                    articleData?.imagepath
                )
                findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.setPlayerBackGround(poster)
                findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.setPoster(
                    buildUrl(
                        3,
                        poster
                    ),
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.cctv7_loading_img
                    )
                )

                if (videoItem.bitRates.size > 0) {
                    findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.addVideoItem(
                        videoItem,
                        true
                    )
                    if (DeviceUtils.isCus(this)) {
                        findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.setDolbySwitchViewState(
                            true, null
                        )
                    }
                }
            } else {  //自定义 & 图片
                findViewById<RelativeLayout>(R.id.rl_poster).setVisibility(View.VISIBLE)
                findViewById<AppCompatImageView>(R.id.ivMore).setVisibility(View.VISIBLE)
                findViewById<AppCompatImageView>(R.id.ivMore)
                    .setOnClickListener { v: View? -> share(v, AUTO_PLAY_NOT_SET) }

                if (findViewById<FrameLayout>(R.id.xmHeaderVideoLayout) != null) {
                    findViewById<FrameLayout>(R.id.xmHeaderVideoLayout).setVisibility(View.GONE)
                }

                if (type == 1) {  //自定义
                    load(
                        findViewById<AppCompatImageView>(R.id.xmHeaderPrePoster) as ImageView,
                        livePreviewUrl,
                        0
                    )
                } else {  //图片
                    load(
                        findViewById<AppCompatImageView>(R.id.xmHeaderPrePoster) as ImageView,
                        articleData?.imagepath,
                        0
                    )
                }
            }
        } else {
            findViewById<RelativeLayout>(R.id.rl_poster).setVisibility(View.VISIBLE)
            findViewById<AppCompatImageView>(R.id.ivMore).setVisibility(View.VISIBLE)
            findViewById<AppCompatImageView>(R.id.ivMore)
                .setOnClickListener { v: View? -> share(v, AUTO_PLAY_NOT_SET) }
            if (findViewById<FrameLayout>(R.id.xmHeaderVideoLayout) != null) {
                findViewById<FrameLayout>(R.id.xmHeaderVideoLayout).setVisibility(View.GONE)
            }
            load(
                findViewById<AppCompatImageView>(R.id.xmHeaderPrePoster) as ImageView,
                articleData?.imagepath,
                0
            )
        }

        //预约直播布局
        if (dressDetail?.countdownConfig != null) {
            // appointType 1 uses the second footer layout and its views ending in 2; any other
            // value uses the first layout and its views ending in 1.
            if (dressDetail.countdownConfig?.appointType == 1) {
                if (findViewById<LinearLayout>(R.id.xmFooterPreLayout2) != null) {
                    findViewById<LinearLayout>(R.id.xmFooterPreLayout2).setVisibility(View.VISIBLE)
                } else {
                    if (findViewById<ViewStub>(R.id.vsHeaderPre)?.getParent() != null) {
                        findViewById<ViewStub>(R.id.vsHeaderPre)?.inflate()
                    }
                }
                titlePre = findViewById<TextView?>(R.id.tv2)
                xmFooterPreCountDown =
                    findViewById<CountdownView?>(R.id.xmFooterPreCountDown2)
                tvLiveDate = findViewById<TextView?>(R.id.tvLiveDate2)
                xmPreMake = findViewById<TextView?>(R.id.xmFooterPreMake2)
                tvAppoinmentNum = findViewById<TextView?>(R.id.tvAppoinmentNum2)
            } else {
                if (findViewById<RelativeLayout>(R.id.xmFooterPreLayout1) != null) {
                    findViewById<RelativeLayout>(R.id.xmFooterPreLayout1).setVisibility(View.VISIBLE)
                } else {
                    if (findViewById<ViewStub>(R.id.vsFooterPre)?.getParent() != null) {
                        findViewById<ViewStub>(R.id.vsFooterPre)?.inflate()
                    }
                }
                titlePre = findViewById<TextView?>(R.id.tv1)
                xmFooterPreCountDown =
                    findViewById<CountdownView?>(R.id.xmFooterPreCountDown1)
                tvLiveDate = findViewById<TextView?>(R.id.tvLiveDate1)
                xmPreMake = findViewById<TextView?>(R.id.xmFooterPreMake1)
                tvAppoinmentNum = findViewById<TextView?>(R.id.tvAppoinmentNum1)
            }

            // Asks the controller for the current booking state, which then styles the button
            // through onAppointmentStatus.
            appointmentController?.checkAppointment(articleItem?.id.toString(), "0")
            // countdown 0 shows the start as a date instead of a running countdown.
            if (dressDetail.countdownConfig?.countdown == 0) {
                xmFooterPreCountDown?.setVisibility(View.GONE)
                tvLiveDate?.setVisibility(View.VISIBLE)
                val simpleDateFormat = SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss",
                    Locale.CHINA
                )
                val sdf = SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA)
                val dateTxt = sdf.format(simpleDateFormat.parse(startTime))

                val absoluteSizeSpan = AbsoluteSizeSpan(
                    dp2px(
                        this@HeBeiXMLDetailActivity,
                        30
                    )!!
                )
                val absoluteSizeSpan1 = AbsoluteSizeSpan(
                    dp2px(
                        this@HeBeiXMLDetailActivity,
                        30
                    )!!
                )
                val absoluteSizeSpan2 = AbsoluteSizeSpan(
                    dp2px(
                        this@HeBeiXMLDetailActivity,
                        30
                    )!!
                )
                val absoluteSizeSpan3 = AbsoluteSizeSpan(
                    dp2px(
                        this@HeBeiXMLDetailActivity,
                        15
                    )!!
                )
                val absoluteSizeSpan4 = AbsoluteSizeSpan(
                    dp2px(
                        this@HeBeiXMLDetailActivity,
                        15
                    )!!
                )
                val ssb = SpannableStringBuilder(dateTxt)
                // With the MM月dd日 HH:mm pattern the positions are fixed: month digits at 0–1, 月 at
                // 2, day digits at 3–4, 日 at 5 and the time from 6 on. The digits get 30 dp and
                // the two characters 15 dp.
                ssb.setSpan(absoluteSizeSpan, 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                ssb.setSpan(absoluteSizeSpan1, 3, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                ssb.setSpan(
                    absoluteSizeSpan2,
                    6,
                    dateTxt.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                ssb.setSpan(absoluteSizeSpan3, 2, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                ssb.setSpan(absoluteSizeSpan4, 5, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                tvLiveDate?.setText(ssb)
            } else {
                xmFooterPreCountDown?.setVisibility(View.VISIBLE)
                tvLiveDate?.setVisibility(View.GONE)
                // When the countdown ends, the upcoming labels are hidden and circuit works out
                // the state again from articleData, so the page can switch to live without a new
                // message.
                xmFooterPreCountDown?.setOnCountdownEndListener { v: CountdownView ->
                    findViewById<TextView?>(R.id.tvUpComingText1)?.setVisibility(View.GONE)
                    findViewById<TextView?>(R.id.tvUpComingText2)?.setVisibility(View.GONE)
                    if (articleData != null) {
                        circuit(articleData, false, 0)
                    }
                }

                val simpleDateFormat = SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss",
                    Locale.CHINA
                )

                // Counts down the milliseconds until startLong. If startTime cannot be parsed,
                // startLong is set one minute ahead and a one-minute countdown runs.
                try {
                    startLong = simpleDateFormat.parse(startTime!!)!!.time
                    val countdownTime = startLong - System.currentTimeMillis()
                    xmFooterPreCountDown?.start(countdownTime)
                } catch (e: ParseException) {
                    e.printStackTrace()
                    startLong = System.currentTimeMillis() + 1000 * 60
                    xmFooterPreCountDown?.start(1000 * 60.toLong())
                }
            }
            titlePre?.setText(dressDetail.countdownConfig!!.countdownText)
            tvAppoinmentNum?.setText(appointCount.toString() + "人已预约")

            // LIVE_STYLE 1 uses dark text and any other value light text, for the date, count,
            // title and countdown digits alike.
            var textColor =
                if (MMKV.defaultMMKV().decodeInt("LIVE_STYLE") == 1) "#222222" else "#F8F8F8";
            tvLiveDate?.setTextColor(Color.parseColor(textColor))
            tvAppoinmentNum?.setTextColor(Color.parseColor(textColor))
            titlePre?.setTextColor(Color.parseColor(textColor))
            xmFooterPreCountDown?.dynamicShow(
                DynamicConfig.Builder()
                    .setSuffixTextColor(Color.parseColor(textColor))
                    .setTimeTextColor(Color.parseColor(textColor))
                    .build()
            )
        }
    }

    // Shows the finished header. It hides the video and pre-live views and inflates the over stub
    // once. The end time shows unless it is empty or status is 3, and status 3 (with microType
    // other than "1") changes the hint to say playback is being generated. A blurred 300×300 copy
    // of the poster fills the background.
    private fun initMicroLiveOver() {
        findViewById<FrameLayout>(R.id.xmHeaderVideoLayout)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.xmFooterPreLayout2)?.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.xmFooterPreLayout1)?.visibility = View.GONE

        if (findViewById<RelativeLayout>(R.id.xmHeaderOverLayout) != null) {
            findViewById<RelativeLayout>(R.id.xmHeaderOverLayout)?.visibility = View.VISIBLE
        } else {
            val viewStub = findViewById<ViewStub>(R.id.vsHeaderOver)
            if (viewStub?.parent != null) {
                findViewById<ViewStub>(R.id.vsHeaderOver)?.inflate()
            }
        }

        if (this.endTime.isNullOrEmpty()) {
            findViewById<TextView>(R.id.xmHeaderOverTime).visibility = View.GONE
        } else {
            if (articleData?.status == 3) {
                findViewById<TextView>(R.id.xmHeaderOverTime).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.xmHeaderOverTime).visibility = View.VISIBLE
                findViewById<TextView>(R.id.xmHeaderOverTime).text = this.endTime
            }
        }

        if (this.articleData?.status == 3 && this.microType != "1") {
            findViewById<TextView>(R.id.tvOverHint).text = "直播回看视频生成中"
        } else {
            findViewById<TextView>(R.id.tvOverHint).text = "直播已结束"
        }

        if (articleItem != null) {
            val thumb = articleData?.imagepath
            val options: RequestOptions = RequestOptions().transform(BlurTransformation(this)).override(300, 300)
            Glide.with(this).load(thumb).apply(options).into(findViewById<ImageView>(R.id.xmHeaderOverPoster))
        }

        initTitleView()
        findViewById<RecyclerView>(R.id.xmFooterNorCamera).visibility = View.GONE
    }

    fun goMediaHomePage() {

        // Continues only when isFastClick returns true, and only for a real author, i.e. a
        // non-empty id other than "0".
        if (isFastClick()) {
            if (!TextUtils.isEmpty(articleData?.authorId) && "0" != articleData?.authorId.toString()) {
                val intent = Intent()
                intent.putExtra("author_id", articleData?.authorId.toString())
                intent.setClass(this, MediaAuthorDetailActivity::class.java)
                startActivity(intent)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotifyEvent(event: NotifyEvent) {
        setFollowUi()
    }

    // A followed author shows 已关注 with the followed icon, grey text for LIVE_STYLE 1 and white
    // otherwise. An unfollowed author shows 关注 in the accent colour.
    fun setFollowUi() {
        if (!TextUtils.isEmpty(articleData?.authorId) && "0" != articleData?.authorId) {
            ivGuanzhu?.visibility = View.VISIBLE
            ivGuanzhu?.isSelected = articleData!!.isFollowed
            if (articleData!!.isFollowed) {
                ivGuanzhu?.text = "已关注"
                if (MMKV.defaultMMKV().decodeInt("LIVE_STYLE") == 1) {
                    ivGuanzhu?.setTextColor(Color.parseColor("#A8ACBC"))
                } else {
                    ivGuanzhu?.setTextColor(Color.parseColor("#FFFFFF"))
                }

                ivGuanzhu?.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.icon_atted
                    ), null, null, null
                )

            } else {
                ivGuanzhu?.text = "关注"
                ivGuanzhu?.setTextColor(Color.parseColor("#35C5CE"))
                ivGuanzhu?.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(this, R.drawable.icon_att),
                    null,
                    null,
                    null
                )
            }
        } else {
            ivGuanzhu?.visibility = View.GONE
        }
    }

    private fun setAttention() {
        RlAuthor = findViewById(R.id.rl_author)
        ivGuanzhu = findViewById(R.id.spiderAttention)

        findViewById<CircleImageView>(R.id.authoricon)?.setOnClickListener {
            goMediaHomePage()
        }
        findViewById<TextView>(R.id.authorName)?.setOnClickListener {
            goMediaHomePage()
        }
        if (!TextUtils.isEmpty(articleData?.authorId) && "0" != articleData?.authorId) {
            setFollowUi()

            // Taps pass through isFastClick; logged-out users go to login with the request source
            // 关注.
            ivGuanzhu?.setOnClickListener {
                if (isFastClick()) {
                    if (UserInfo.isLogin(this)) {

                        var spiderBean: ArticleItem? = null
                        if ((articleData != null)) {
                            spiderBean = ArticleItem()
                            spiderBean.id = articleData!!.articleId
                            // The article type string becomes an Int, and 1 is used when it is
                            // null or not a number.
                            spiderBean.type = articleData!!.type?.toInt()?:1
                            spiderBean.title = articleData!!.title
                        }

                        FollowKit.followOrNot(null, this, articleData?.authorId.toString(),
                            articleData?.userNick.toString(), object : IAttentionCall {}, spiderBean, ivGuanzhu!!);
                    } else {
                        LoginUtils.request_source = "关注"
                        LoginUtils.invokeLogin(this)
                    }
                }
            }
        } else {
            ivGuanzhu?.visibility = View.GONE
        }
    }

    fun initCommentFragment() {
        imCommentFragment = HeBeiCommentFragment()
        val b = Bundle()
        var articleId = articleData?.articleId.toString();
        // Without an articleId in articleData, toString gives "null", and the id of articleItem is
        // used instead.
        if (articleId == "null") {
            articleId = articleItem.id.toString()
        }
        b.putString("ARTICLE_ID", articleId)
        b.putInt("commentForbidden", forbidden)
        if (articleData != null) {
            if (articleData?.commentFlag != null) {
                b.putInt("CommentFlag", articleData?.commentFlag!!.toInt())
            }
            if (articleData?.liveNotice != null) {
                b.putString("LiveNotice", articleData?.liveNotice)
            }
        }

        if (this.dressDetail?.appThemeConfig != null && this.dressDetail?.appThemeConfig?.backgroundType == 1) {
            var colorNumber: String? = this.dressDetail?.appThemeConfig?.backgroundColor
            if (colorNumber != null) {
                // Move the trailing alpha pair to the front: #RRGGBBAA -> #AARRGGBB
                if (colorNumber.length >= 9) {
                    val substring = colorNumber.substring(0, 1)
                    val substring1 = colorNumber.substring(7, 9)
                    val substring2 = colorNumber.substring(1, 7)
                    colorNumber = substring + substring1 + substring2
                }
            }
            b.putString("bgColor", colorNumber)

        }

        imCommentFragment?.arguments = b
        fragmentList.add(imCommentFragment!!)
    }

    // Colours the footer tabs with the navbar colours from dressDetail, after reordering each one
    // from #RRGGBBAA to #AARRGGBB. Every tab gets the hebei_tab view, the live tab also shows sort
    // arrows, and the comment tab is selected when there is one.
    fun setTabStyle(fragmentList: ArrayList<Fragment>) {
        var startTimedrawable = dressDetail?.appThemeConfig?.navbarThemeColor
        var endTimedrawable = dressDetail?.appThemeConfig?.navbarCheckedColor
        var startTimedrawableLine = dressDetail?.appThemeConfig?.navbarUnderlineColor
        // Colors come as #RRGGBBAA; Android expects #AARRGGBB
        if (null != startTimedrawable && startTimedrawable.length >= 9)
            startTimedrawable = startTimedrawable.substring(0, 1) + startTimedrawable.substring(7, 9) + startTimedrawable.substring(1, 7)
        if (null != endTimedrawable && endTimedrawable.length >= 9)
            endTimedrawable = endTimedrawable.substring(0, 1) + endTimedrawable.substring(7, 9) + endTimedrawable.substring(1, 7)
        if (null != startTimedrawableLine && startTimedrawableLine.length >= 9)
            startTimedrawableLine = startTimedrawableLine.substring(0, 1) + startTimedrawableLine.substring(7, 9) + startTimedrawableLine.substring(1, 7)
        val theme = Color.parseColor(startTimedrawable)
        val themeColor = Color.parseColor(endTimedrawable)
        val lineColor = Color.parseColor(startTimedrawableLine)
        findViewById<TabLayout>(R.id.xmFooterNorTab).setSelectedTabIndicatorColor(lineColor)
        val directionUpDrawable = ContextCompat.getDrawable(this, R.drawable.live_arrow_up)
        val directionDownDrawable = ContextCompat.getDrawable(this, R.drawable.live_arrow_down)
        val directionUpDrawableGrey = ContextCompat.getDrawable(this, R.drawable.live_arrow_up)
        val directionDownDrawableGrey = ContextCompat.getDrawable(this, R.drawable.live_arrow_down)

        val directionUpDrawableTrue = Utility.tintDrawable(themeColor, directionUpDrawable)
        val directionDownDrawableTrue = Utility.tintDrawable(themeColor, directionDownDrawable)
        val directionUpDrawableGreyTrue = Utility.tintDrawable(Color.parseColor("#D8D8D8"), directionUpDrawableGrey)
        val directionDownDrawableGreyTrue = Utility.tintDrawable(Color.parseColor("#D8D8D8"), directionDownDrawableGrey)
        // Both stay -1 when fragmentList holds no fragment of that type.
        var liveTab = -1
        var commentTab = -1
        for (index in fragmentList.indices) {
            val tabAt: TabLayout.Tab? = findViewById<TabLayout>(R.id.xmFooterNorTab).getTabAt(index)
            tabAt?.setCustomView(R.layout.hebei_tab)
            val ttvv: TextView? = tabAt?.customView?.findViewById(R.id.ttvv)
            val iv_up: ImageView? = tabAt?.customView?.findViewById(R.id.iv_up)
            val iv_down: ImageView? = tabAt?.customView?.findViewById(R.id.iv_down)
            val ll_paixu: LinearLayout? = tabAt?.customView?.findViewById(R.id.ll_paixu)
            ttvv?.text = microTabAdaptor?.getPageTitle(index)

            // The first tab starts in the checked colour and the others in the normal colour until
            // the listener below takes over.
            if (index == 0) {
                ttvv?.setTextColor(themeColor)
            } else {
                ttvv?.setTextColor(theme)
            }
            if (fragmentList[index] is HeBeiLiveFragment) {
                liveTab = index
                ll_paixu?.visibility = View.VISIBLE
                iv_up?.setImageDrawable(directionUpDrawableGreyTrue)
                iv_down?.setImageDrawable(directionDownDrawableGreyTrue)
            } else {
                ll_paixu?.visibility = View.GONE
            }

            if (fragmentList[index] is HeBeiCommentFragment) commentTab = index
        }
        findViewById<TabLayout>(R.id.xmFooterNorTab).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val ttvv: TextView? = tab?.customView?.findViewById(R.id.ttvv)
                val iv_up: ImageView? = tab?.customView?.findViewById(R.id.iv_up)
                val iv_down: ImageView? = tab?.customView?.findViewById(R.id.iv_down)
                ttvv?.setTextColor(themeColor)
                // On the live tab the up arrow takes the checked colour and the down arrow stays
                // grey; every other tab gets the opposite pair.
                if (tab?.position == liveTab) {
                    iv_up?.setImageDrawable(directionUpDrawableTrue)
                    iv_down?.setImageDrawable(directionDownDrawableGreyTrue)
                } else {
                    iv_up?.setImageDrawable(directionUpDrawableGreyTrue)
                    iv_down?.setImageDrawable(directionDownDrawableTrue)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val ttvv: TextView? = tab?.customView?.findViewById(R.id.ttvv)
                val iv_up: ImageView? = tab?.customView?.findViewById(R.id.iv_up)
                val iv_down: ImageView? = tab?.customView?.findViewById(R.id.iv_down)
                if (tab?.position == liveTab) {
                    iv_up?.setImageDrawable(directionUpDrawableGreyTrue)
                    iv_down?.setImageDrawable(directionDownDrawableGreyTrue)
                } else {
                    iv_up?.setImageDrawable(directionUpDrawableTrue)
                    iv_down?.setImageDrawable(directionDownDrawableTrue)
                }
                ttvv?.setTextColor(theme)
            }

        })
        // The listener is added before this select, so selecting the comment tab also applies its
        // selected colours.
        if (commentTab != -1) {
            val tabAt: TabLayout.Tab? = findViewById<TabLayout>(R.id.xmFooterNorTab).getTabAt(commentTab)
            tabAt?.select()
            findViewById<View>(R.id.linear_news_bottom_back_bar)?.visibility = View.VISIBLE
        }
    }

    /**
     *
     * 直播筛选
     * */
    internal fun changeOrder() {
        // true reloads the live fragment with "asc" and false with "desc", for the current
        // articleId.
        val isUp = if (isUp) "asc" else "desc"
        liveFragment?.fresh(articleData?.articleId, isUp)
    }

    fun initFragmentIntroduce() {
        fragmentIntroduce = HeBeiMicroImageTextDetailFragment()

        val bundle = Bundle()
        // FROM_MICROLIVE tells the fragment it is hosted by this page; the intro text and title
        // travel with it, and updateIntro and updateTitle change them later.
        bundle.putBoolean("FROM_MICROLIVE", true)
        bundle.putString("intro", articleData?.textIntro)
        bundle.putString("title", articleData?.title)

        fragmentIntroduce?.arguments = bundle
        fragmentIntroduce?.setData(mArticleItemReciver)
        fragmentList.add(fragmentIntroduce!!)
    }

    fun initLiveFragment() {
        liveFragment = HeBeiLiveFragment()
        val bundle = Bundle()
        // The live fragment loads by the id of articleItem and starts in the sort order given by
        // isUp.
        bundle.putLong("aid", articleItem.id)
        bundle.putString("order", if (isUp) "asc" else "desc")
        liveFragment!!.arguments = bundle
        fragmentList.add(liveFragment!!)
    }

    private fun initTitleView() {
        findViewById<TextView>(R.id.xmHeaderTitle).text = articleItem?.title
        // The back icon is tinted white to stand out on the blurred poster; a back tap asks for
        // confirmation instead of closing at once.
        findViewById<ImageView>(R.id.xmHeaderBack).setImageDrawable(Utility.tintDrawable(Color.WHITE, ContextCompat.getDrawable(this, R.drawable.public_top_black_back)))
        findViewById<ImageView>(R.id.xmHeaderBack).setOnClickListener {
            showConfirmDialog()
        }
        findViewById<ImageView>(R.id.xmHeaderMore).setOnClickListener { moreClicked() }
    }

    fun setPreButtonStyle(pre: Boolean) {
        // The button's background must be a GradientDrawable, because the cast would throw for any
        // other type.
        val background: GradientDrawable = xmPreMake?.background as GradientDrawable
        if (pre) {
            xmPreMake?.text = "已预约"
            background.setColor(Color.parseColor("#A8ACBC"))

        } else {
            xmPreMake?.text = "预约"
            background.setColor(Color.parseColor("#FF35C5CE"))
        }
        xmPreMake?.background = background
        // A logged-out tap starts login with request code 119. A logged-in tap sends the booking
        // request with the title, start and end times and the value 15.
        xmPreMake?.setOnClickListener {
            TXReportManager.getInstance().app_jhapp_content_detail_interact("预约直播", null, null, articleItem)
            if (!UserInfo.isLogin(this)) {
                LoginUtils.request_source = "预约直播"
                LoginUtils.invokeLogin(this, Intent(), 119)
            } else {
                appointmentController?.Appointment(articleItem?.id.toString(), articleItem?.title.toString(), 15, startTime, endTime, "0")
            }
        }
    }

    /** The player's title-bar share: [autoPlay] 1 or 0 sets the header player's auto-play first. */
    fun share(autoPlay: Int) = share(null, autoPlay)

    /** The poster's more button: opens the share popup (see [share]). */
    fun share(view: View?, autoPlay: Int) {
        if (autoPlay != AUTO_PLAY_NOT_SET) {
            findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.autoPlay = autoPlay == 1
        }
        moreClicked()
    }

    // Rebuilds the share popup and shows it, returning at once if it is already showing. Share
    // targets appear with share_button in the server config, and collect or uncollect with
    // collection_button, matching the current state. Report appears only on isCus devices, and 清屏
    // always. 清晰度 is added when the current seat has no shim and there is more than one line.
    override fun moreClicked() {
        val sharePopWindow = sharePopWindow
        if (sharePopWindow.isShowing()) {
            return
        }
        shareGridDataUtil?.addPosterShareItem()
        shareGridDataUtil?.initBaseShareGridData(this@HeBeiXMLDetailActivity)
        // The function grid is cleared because it is rebuilt on every open and would otherwise
        // collect duplicates.
        shareGridDataUtil?.funcGridData?.clear()
        val appServerConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(this)
        val linkedHashSet = appServerConfigInfo?.newsDetailConfig?.linkedHashSet
        if (null != linkedHashSet) {
            if (linkedHashSet.contains("share_button")) {
                sharePopWindow.setShareGridAdaptorData(shareGridDataUtil?.BaseShareGridData)
            }
            if (linkedHashSet.contains("collection_button")) {
                if (CollectionController.isCollect(this, catalogItem, articleItem)) {
                    shareGridDataUtil?.funcGridData?.add(ShareGridItem(SBShareUtils.shareAlreadyCollection, R.drawable.diaolg_collect, SharePopGridWindow.FuncType))
                } else {
                    shareGridDataUtil?.funcGridData?.add(ShareGridItem(SBShareUtils.sharecollection, R.drawable.diaolg_uncollect, SharePopGridWindow.FuncType))
                }
            }
        }

        if (DeviceUtils.isCus(this)) {
            shareGridDataUtil?.funcGridData?.add(ShareGridItem(SBShareUtils.sharereport, R.drawable.share_jb, SharePopGridWindow.FuncType))

        }
        // The label text 清屏 is also what setFuncOnitemClick matches, so the two strings must stay
        // the same.
        shareGridDataUtil?.funcGridData?.add(ShareGridItem("清屏", R.drawable.live_clearscreen, SharePopGridWindow.FuncType))

        //清晰度
        if (currentListDate?.shimStatus != 1 && lineBitRates.size > 1)
            shareGridDataUtil?.funcGridData?.add(ShareGridItem("清晰度", R.drawable.icon_bitrate_switch, SharePopGridWindow.FuncType))
        sharePopWindow.setFuncGridAdaptorData(shareGridDataUtil?.funcGridData)
        sharePopWindow.show(this@HeBeiXMLDetailActivity)
    }

    // Switches the header player to the clicked item, or toggles pause/resume when the
    // clicked item is already the one playing.
    override fun onItemClick(
        index: Int,
        isFromAdaptor: Boolean,
        adapter: BaseRecyclerAdapter<*>?
    ) {
        // A late click after the page has started to close does nothing.
        if (isFinish || isDestroyed) return
        xmHeaderVideoLayout.visibility = View.VISIBLE
        // Switching seats is refused in multi-screen mode. The 退出 button leaves that mode and
        // repeats the same click with the same arguments.
        if (xmHeaderVideoPlayer.mainPlayer.multiMode) {
            IOSTips.showTips(
                this,
                "当前为多屏模式，切换机位需退出多屏模式，确认是否退出",
                "",
                IOSTips.Item2(
                    "取消",
                    "#999999"
                ) {

                },
                IOSTips.Item2(
                    "退出",
                    "#35C5CE"
                ) {
                    xmHeaderVideoPlayer.exitMultiMode()
                    onItemClick(index, isFromAdaptor, adapter)
                    microAdapter?.notifyDataSetChanged()
                }
            )
            return
        }
        // A tap on the seat already playing toggles between pause and resume instead of reloading
        // the stream.
        if (isFromAdaptor) {
            if (microAdapter?.currentPlayID == microAdapter?.getItem(index)?.id) {
                if (xmHeaderVideoPlayer.mainPlayer.isPlaying) {
                    xmHeaderVideoPlayer.mainPlayer.pause()
                } else {
                    xmHeaderVideoPlayer.mainPlayer.resume()
                }
                return
            }
        }
        this.currentListDate = microAdapter?.getItem(index)
        // An address for playback exists when sourceType is 2 with a non-empty pclivePath, or when
        // playbackUrl is non-empty.
        this.hasPlayBackUrl =
            currentListDate?.sourceType == 2 && currentListDate?.pclivePath != null && currentListDate?.pclivePath!!.isNotEmpty() || currentListDate?.playbackUrl?.isNotEmpty() == true
        // playerMap is reset to hold only the main player under the new seat's id, which
        // updateSeat and removeSeatById look up by that id.
        xmHeaderVideoPlayer.playerMap.clear()
        val playerId = currentListDate?.id.toString()
        xmHeaderVideoPlayer.mainPlayer.playerId = playerId
        xmHeaderVideoPlayer.playerMap[playerId] = xmHeaderVideoPlayer.mainPlayer
        microAdapter?.currentPlayID = currentListDate?.id
        // The old stream is released and the render surface reset before the new item is loaded.
        xmHeaderVideoPlayer?.mainPlayer?.release()
        xmHeaderVideoPlayer?.mainPlayer?.resetRender()
        // With an empty strip, only the article poster is shown and playback is disabled.
        if (microAdapter != null && microAdapter?.data?.size == 0) {
            xmHeaderVideoPlayer.mainPlayer.setPoster(
                buildUrl(
                    3, articleData?.imagepath
                ),
                ContextCompat.getDrawable(this, R.drawable.cctv7_loading_img)
            )
            xmHeaderVideoPlayer?.mainPlayer?.enablePlayVideo(false)
            return
        }
        // In STATE_BACKPLAY, only items with playbackFlag 1 and a playback address go on to load;
        // every other item stops at the overlay.
        if (microState == STATE_BACKPLAY) {
            if (currentListDate?.playbackFlag == 1) {
                if (!hasPlayBackUrl) {
                    showOverLayout(true)
                    return
                }
            } else {
                showOverLayout(false)
                return
            }
        }

        if (jumpFromPre || needAutoPlay) {
            xmHeaderVideoPlayer.mainPlayer.autoPlay = true
        } else {
            xmHeaderVideoPlayer.mainPlayer.autoPlay = (isFromAdaptor || isAutoPlay)
        }
        val buildItem = this@HeBeiXMLDetailActivity.buildVideoItem(xmHeaderVideoPlayer.mainPlayer, currentListDate)

        // The value kept is true when any of the four flags is set, e.g. a seat tapped in the
        // strip (isFromAdaptor) starts at once.
        xmHeaderVideoPlayer.mainPlayer.autoPlay = (
            isAutoPlay || isFromAdaptor || jumpFromPre || needAutoPlay
        )
        // Status 2 disables video; type "1" then disables it for every status.
        xmHeaderVideoPlayer?.mainPlayer?.enablePlayVideo(currentListDate?.status != 2)
        if (microType == "1") {
            xmHeaderVideoPlayer?.mainPlayer?.enablePlayVideo(false)
        }
        when {
            // Seats that are neither live (1) nor in playback (3) just show their poster; shimmed
            // seats use mediaUrl as described in buildPlayUrl.
            currentListDate?.status != 1 && currentListDate?.status != 3 -> {
                xmHeaderVideoPlayer.mainPlayer.setPoster(
                    buildUrl(3, currentListDate?.imagepath),
                    ContextCompat.getDrawable(this, R.drawable.cctv7_loading_img)
                )
            }

            currentListDate?.shimStatus == 1 -> {
                if (mediaType == 1) {
                    if (buildItem.bitRates.size > 0) {
                        val xVideoBitRate: XVideoBitRate =
                            buildItem.bitRates.get(0)
                        xVideoBitRate.path = mediaUrl
                    }
                    xmHeaderVideoPlayer.mainPlayer.setPoster(
                        buildUrl(3, currentListDate?.imagepath),
                        ContextCompat.getDrawable(this, R.drawable.cctv7_loading_img)
                    )
                } else {
                    xmHeaderVideoPlayer.mainPlayer.setPoster(
                        buildUrl(
                            3, mediaUrl
                        ),
                        ContextCompat.getDrawable(this, R.drawable.cctv7_loading_img)
                    )
                    ivImgMore?.visibility = View.VISIBLE
                    ivImgMore?.setOnClickListener { moreClicked() }
                    xmHeaderVideoPlayer?.mainPlayer?.enablePlayVideo(false)
                }
            }

            else -> {
                xmHeaderVideoPlayer.mainPlayer.setPoster(
                    buildUrl(3, currentListDate?.imagepath),
                    ContextCompat.getDrawable(this, R.drawable.cctv7_loading_img)
                )
            }
        }
        // Only an item with at least one bit rate is loaded. The strip is marked as playing and
        // any ads are attached before the item is added.
        if (buildItem.bitRates.size > 0) {
            microAdapter?.run {
                isPlaying = true
            }
            adItems?.let {
                if (it.isNotEmpty()) {
                    xmHeaderVideoPlayer.mainPlayer.setAdItem(it)
                }
            }

            // For a live seat without a shim, the user's chosen line replaces the seat's own bit
            // rates.
            if (currentListDate?.status == 1 && currentListDate?.shimStatus != 1 && selectIndex != -1) {
                val videoItem = lineBitRates!![selectIndex]
                buildItem.bitRates.clear()
                buildItem.bitRates.addAll(videoItem.bitRates)
                xmHeaderVideoPlayer.mainPlayer.addVideoItem(buildItem, true)
            } else {
                xmHeaderVideoPlayer.mainPlayer.addVideoItem(buildItem, true)
            }
            if (DeviceUtils.isCus(this)) {
                xmHeaderVideoPlayer?.mainPlayer?.setDolbySwitchViewState(true, null)
            }
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            // The live start time and the progress-bar limit from config are given to the player,
            // which then limits the range of the progress bar.
            if (startTime?.isNotEmpty() == true) {
                val startCurrentTime = simpleDateFormat.parse(startTime!!)!!.time
                xmHeaderVideoPlayer.mainPlayer.setMircoPlayerTime(
                    startCurrentTime,
                    AppFactoryGlobalConfig.getAppServerConfigInfo(this).getOtherFunction()
                        .getMicro_progress_bar_time_limit()
                )
            }
        } else {
            // No toast for type "1", which never plays video.
            if (microType != "1") {
                toast(this@HeBeiXMLDetailActivity, "无可用的播放地址")
            }
        }
    }

    // Shows the over layout for a seat that cannot play in playback state. showBack true (unless
    // microType is "1") says the playback is being generated and hides the time; otherwise the
    // layout says the live has ended and shows endTime when there is one.
    private fun showOverLayout(showBack: Boolean) {

        findViewById<FrameLayout>(R.id.xmHeaderVideoLayout).visibility = View.GONE

        if (findViewById<RelativeLayout>(R.id.xmHeaderOverLayout) != null) {
            findViewById<RelativeLayout>(R.id.xmHeaderOverLayout).visibility = View.VISIBLE
        } else {
            val vsHeaderOver = findViewById<ViewStub>(R.id.vsHeaderOver)
            if (vsHeaderOver?.parent != null) {
                findViewById<ViewStub>(R.id.vsHeaderOver)?.inflate()
            }
        }
        if (showBack && microType != "1") {
            findViewById<TextView>(R.id.tvOverHint).text = "直播回看视频生成中"
            findViewById<TextView>(R.id.xmHeaderOverTime).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvOverHint).text = "直播已结束"
            if (endTime.isNullOrEmpty()) {
                findViewById<TextView>(R.id.xmHeaderOverTime).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.xmHeaderOverTime).visibility = View.VISIBLE
                findViewById<TextView>(R.id.xmHeaderOverTime).text = endTime
            }
        }
        if (articleItem != null) {
            // The background is the current seat's poster, blurred and scaled to 300×300.
            val options = RequestOptions().transform(BlurTransformation(this)).override(300, 300)
            Glide.with(this).load(currentListDate?.imagepath).apply(options)
                .into(findViewById<ImageView>(R.id.xmHeaderOverPoster))
        }
        initTitleView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun stopNativeMedia(call: MJavaScriptInterface.H5CallStopNativeMedia?) {
        // Pauses the header player when a web page asks native media to stop.
        if (isFinishing || isDestroyed) return
        val videoPlayer = findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)
        if (videoPlayer != null && !isDestroyed) {
            videoPlayer.mainPlayer.pause()
        }
    }

    override fun onStart() {
        super.onStart()
        // Reports entering and leaving the article to AcquisitionManager on every start and stop,
        // with its id, domain, URL, title and content.
        if (articleItem != null) {
            val userInfo = UserInfo.getUserInfo(this)
            AcquisitionManager.getInstance().readEnter(
                userInfo,
                articleItem.id.toString() + "",
                DomainUtil.getDomain(articleItem.url),
                articleItem.url,
                articleItem.title,
                articleItem.content
            )
        }
    }

    override fun onStop() {
        super.onStop()
        if (articleItem != null) {
            val userInfo = UserInfo.getUserInfo(this)
            AcquisitionManager.getInstance().readExit(
                userInfo,
                articleItem.id.toString() + "",
                DomainUtil.getDomain(articleItem.url),
                articleItem.url,
                articleItem.title,
                articleItem.content
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Exit report: completion flag, whole seconds between the last start and last stop
            // positions, and seconds since launchTimeLong. An exception here is ignored so the
            // rest of the cleanup still runs.
            TXReportManager.getInstance()
                .app_jhapp_content_detail_interact(
                    "退出浏览",
                    if (isCompleted) "是" else "否",
                    ((stopPosition - startPosition) / 1000).toString(),
                    articleItem,
                    (System.currentTimeMillis() - launchTimeLong) / 1000
                )
        } catch (e: Exception) {
        }
        // Removes the pending refresh, then the IM listener, so neither can reach a destroyed
        // page.
        handle.removeMessages(0)
        TIMManager.getInstance().removeMessageListener(timMessageListener)
        try {
            if (timer != null) {
                timer?.cancel()
                timer = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // The red-packet countdown is cancelled and the debounced exposure task removed before
            // the adapters and views are let go.
            redPackage.countDownTimer?.cancel()
            redPackage.countDownTimer = null
            rightLayout?.removeCallbacks(exposureTask)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (xmFooterPreCountDown != null) {
            xmFooterPreCountDown!!.stop()
        }
        xmFooterPreCountDown = null
        microTabAdaptor?.removeAllItem()

        // Clears and drops the seat list so no callback can select a seat after this point.
        microAdapter?.data?.clear()
        microAdapter?.data = null
        microAdapter = null
        dismissFloatUI()
        fragmentIntroduce?.clearWebView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        this@HeBeiXMLDetailActivity.quit()
        // The listener is cleared before disconnecting, so no message arrives during teardown;
        // setting liveWSS to null turns later ?. calls into no-ops.
        if (liveWSS != null) {
            liveWSS?.messageListener = null
            liveWSS?.disLinkSocket()
            liveWSS = null
        }
        if (findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer) != null) {
            findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer).releaseAll()
            val kit =
                findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer).mainPlayer.frameBimapKit
            // The frame-bitmap helper is removed as a lifecycle observer and its task cancelled
            // before its context is cleared.
            lifecycle.removeObserver(kit as LifecycleObserver)
            kit.cancelTask()
            // 通过反射置空 FrameBimapKit 持有的 context
            val field: Field = kit.javaClass.getDeclaredField("context")
            field.isAccessible = true
            field.set(kit, null)
        }
    }

    // Back leaves full screen first, then hides the float with mHideAction, and only then asks
    // whether to leave.
    override fun onBackPressed() {
        val xmHeaderVideoPlayer = findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)
        val mainPlayer = xmHeaderVideoPlayer?.mainPlayer
        mainPlayer?.let {
            if (it.isFullScreen) {
                it.onBackPressed()
                return
            }
        }
        if (floatIsShow) {
            mHideAction?.start()
            return
        }
        showConfirmDialog()
    }

    // When the main player holds video items, the buttons read 最小化 (confirm) and 退出 (cancel);
    // otherwise they read 退出 and 取消. The click handlers compare these labels, so the text decides
    // the action. Minimizing shows the first video item in a floating window and finishes the
    // page; without overlay permission it asks first and finishes only if permission is granted.
    private fun showConfirmDialog() {
        val dialog = Dialog(this, R.style.CustomDatePickerDialog)
        dialog.setCancelable(true) //按回退键取消dialog
        dialog.show()
        val wl = dialog.window
        //位置 居中
        val attributes = wl?.attributes
        attributes?.gravity = Gravity.CENTER
        wl?.attributes = attributes
        wl?.setContentView(R.layout.dialog_live_exit_confirm)
        val tvConfirm = wl?.findViewById<TextView>(R.id.text_confirm)
        val tvCancel = wl?.findViewById<TextView>(R.id.text_cancel)

        val xmHeaderVideoPlayer = findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)
        val mainPlayer = xmHeaderVideoPlayer?.mainPlayer

        var items = mainPlayer?.videoItems

        if (xmHeaderVideoPlayer != null && items?.size!! > 0) {
            tvConfirm?.text = "最小化"
            tvCancel?.text = "退出"
        } else {
            tvConfirm?.text = "退出"
            tvCancel?.text = "取消"
        }

        RxUtils.rxClick(wl?.findViewById<View>(R.id.text_cancel)) {
            if (tvCancel?.text == "取消") dialog.dismiss() else finish()
        }

        RxUtils.rxClick(tvConfirm) {
            if (tvConfirm?.text == "最小化") {
                dialog.dismiss()
                val manager =
                    VideoFloatManager.getInstance(this@HeBeiXMLDetailActivity)
                manager.article = articleItem
                if (PermissionUtils.checkPermission(this@HeBeiXMLDetailActivity)) {
                    val manager =
                        VideoFloatManager.getInstance(this@HeBeiXMLDetailActivity)
                    manager.show(
                        1000,
                        findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer).mainPlayer.videoItems[0]
                    )
                    finish()
                } else {
                    VideoFloatManager.showPermissionAsk(
                        this@HeBeiXMLDetailActivity,
                        object : OnPermissionResult {
                            override fun permissionResult(isOpen: Boolean) {
                                if (isOpen) {
                                    finish()
                                }
                            }
                        }
                    )
                }
            } else {
                finish()
            }
        }
    }

    // A time of -1 reloads the current seat's normal item with auto-play and then notifies the
    // player through onMicLiveLookBackResult. Any other timestamp is passed to handleReplay with
    // the seat's livePath.
    override fun onLookBackTimeStampChanged(time: Long) {
        val pubdate = currentListDate
        if (time == -1L) {
            findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer).mainPlayer.release()
            val templet = buildVideoItem(
                findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer).mainPlayer,
                pubdate
            )
            findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer).mainPlayer.autoPlay = true
            if (templet.bitRates.size > 0) {
                findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer).mainPlayer
                    .addVideoItem(templet, true)
                //开启杜比切换
                if (DeviceUtils.isCus(this@HeBeiXMLDetailActivity)) {
                    findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.setDolbySwitchViewState(
                        true, null
                    )
                }
            } else toast(this@HeBeiXMLDetailActivity, "无可用的播放地址")

            findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer).mainPlayer.onMicLiveLookBackResult()
        } else {
            if (pubdate != null) {
                handleReplay(time, pubdate.livePath)
            }
        }
    }

    /**
     * 登录状态变化后刷新头像、预约状态并重新连接
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginState(loginEvent: LoginEvent?) {
        if (isFinishing || isDestroyed) return

        // The socket is closed at once and reopened one second later under the new login state.
        liveWSS?.disLinkSocket()
        if (UserInfo.isLogin(this)) {
            findViewById<CircleImageView?>(R.id.view_logo)?.apply {
                loadX(UserInfo.getUserInfo(this@HeBeiXMLDetailActivity).avatar, 1, false,
                    ContextCompat.getDrawable(this@HeBeiXMLDetailActivity, R.drawable.new_user_logo_login))
            }
            // Only a page still in state 0 re-checks the booking for the newly logged-in user.
            if (microState == 0) { //待预约状态
                appointmentController?.checkAppointment(articleItem?.id.toString(), "0")
            }
        }
        this@HeBeiXMLDetailActivity.getRoomUserInfo()
        // After one second the socket reconnects, the IM listener is removed, and the group is
        // left and joined again.
        findViewById<CircleImageView?>(R.id.view_logo)?.postDelayed({
            connectWebSocket()
            TIMManager.getInstance().removeMessageListener(timMessageListener)
            this@HeBeiXMLDetailActivity.quit()
            this@HeBeiXMLDetailActivity.joinGroup()
        }, 1000)

    }

    fun connectWebSocket() {
        // The socket room is named by articleData.articleId, which becomes "null" when articleData
        // is absent.
        liveWSS?.linkSocket(
            LiveWSS.buildLinkSocket(
                this,
                articleData?.articleId.toString()
            )
        )
    }

    override fun updateTime(time: String?) {
        // The time string must be numeric, because toLong throws on any other text.
        if(!time.isNullOrEmpty()){
            updateCurrentTime(time.toLong())
        }
    }

    fun disCommont(forbidden: Int) {
        // A room-wide mute overrides a per-user unmute, so the box stays disabled while
        // commentFlag is 0.
        if (commentFlag == 0) {//全禁禁言优先级最高
            return
        }
        if (forbidden == 1) {
            tv_letme_say?.text = "禁言中..."
            tv_letme_say.isEnabled = false
            ivFace?.isEnabled = false
        } else {
            tv_letme_say.text = "我来说几句"
            tv_letme_say.isEnabled = true
            ivFace?.isEnabled = true

        }
    }

    // Stores the mute value, then acts only when the message is about the logged-in user. 2 shows
    // the blocking toast once and closes the page after two seconds; other values enable or
    // disable the comment box through disCommont.
    fun forbiddenX(userId: String?, forbidden: Int) {
        this.forbidden = forbidden
        if (UserInfo.isLogin(this) && UserInfo.getUserInfo(this).userid == userId) {
            if (forbidden == 2) {
                if (firstHide) {
                    firstHide = false
                    ToastUtil.showCustomView(this@HeBeiXMLDetailActivity, "您已被直播间拉黑，即将退出直播间")
                }
                authorName.postDelayed({ finish() }, 2000)
            } else {
                disCommont(forbidden)
            }
        }
    }

    // 0 mutes the whole room. Any other value reopens the box unless this user is muted (forbidden
    // 1).
    fun setCommentFalg(flag: Int) {
        this.commentFlag = flag
        if (flag == 0) {
            tv_letme_say?.text = "全员禁言中..."
            tv_letme_say?.isEnabled = false
            ivFace?.isEnabled = false
        } else {
            if (forbidden == 1) {
                return
            }
            tv_letme_say?.text = "我来说几句"
            tv_letme_say?.isEnabled = true
            ivFace?.isEnabled = true
        }
    }

    // Receives a type code and a payload whose class depends on that type; each branch casts it to
    // the matching message class. All view work runs on the UI thread, and nothing is done once
    // the page is finishing.
    override fun onSocketMessage(type: Int, any: Any?) {
        if (isFinishing || isDestroyed) return
        // The footer stub has a parent only until it is inflated, so this inflates it once and
        // lets LIVE_ANSWER use iv_answer.
        if (iv_answer == null && vsFooterNor?.parent != null) {
            vsFooterNor?.inflate()
        }
        runOnUiThread {
            when (type) {
                LiveWSS.COMMENT_FLAG -> {//禁言 0全员禁言
                    setCommentFalg((any as MSG_CommentFlag).commentFlag)
                }
                LiveWSS.BULLET_SCREEN_FLAG -> {//弹幕开关
                    // Danmaku controls are enabled only when the switch is 1 and the stream is live.
                    if ((any as MSG_BulletScreenFlag).bulletscreenFlag == 1 && microState == STATE_LIVEING) {
                        xmHeaderVideoPlayer.mainPlayer.setDanmukuSwitchViewState(
                            true,
                            true
                        )
                    } else {
                        xmHeaderVideoPlayer.mainPlayer.setDanmukuSwitchViewState(
                            false,
                            false
                        )
                    }
                }
                LiveWSS.USER_INFO -> {
                    val msg = any as MSG_UserInfo
                    forbiddenX(msg.userId, msg.forbidden)
                }
                LiveWSS.RED_PACKAGE -> {
                    val redPackage = any as MSG_RedPackage
                    initRedPackage(redPackage)
                }
                // A new comment is shown as danmaku, after face codes are decoded, and is also
                // appended to the comment fragment.
                LiveWSS.COMMENT_INFO -> {
                    val comment = any as MSG_Comment
                    addDanmu(decodeFaceFormStr(comment.content, this), false)
                    imCommentFragment?.setComment(comment)
                }
                LiveWSS.TEXT_IMAGE -> {
                    val list = any as PageList
                    liveFragment?.onMessageFresh(list)
                }
                LiveWSS.LIVE_TOP_TEXT_IMAGE -> {
                    val list = any as PageList
                    liveFragment?.onTopMessageFresh(list)
                }
                // LIVE_DETAIL updates the intro and title only when they changed, replaces
                // articleData, works out the state again and rebuilds the layout for it.
                LiveWSS.LIVE_DETAIL -> {//更新直播信息
                    val contentData = (any as HeBeiLiveDetail).data

                    if(articleData?.textIntro != contentData.textIntro){
                        fragmentIntroduce?.updateIntro(contentData.textIntro)
                    }

                    if(articleData?.title != contentData.title){
                        fragmentIntroduce?.updateTitle(contentData.title)
                    }

                    articleData = contentData

                    changeState(contentData)
                    updateDetail()
                }
                LiveWSS.LIVE_ANSWER -> {
                    answer= any as Answer
                    if (answer?.status==1){
                        // Status 1 shows the answer entry with its icon and sets isShowAnswer; any
                        // other status makes it invisible and clears the flag.
                        iv_answer.visibility=View.VISIBLE
                        isShowAnswer=true
                        iv_answer.load(answer?.socket_show_icon)
                    }
                    else{
                        isShowAnswer=false
                        iv_answer.visibility=View.INVISIBLE
                    }
                }
                // For each seat: when mediaUrl is present, the shim settings become global, and
                // seats matching liveSeatId ("0" matches every seat) take the new shimStatus,
                // reloading the playing one. Without mediaUrl, the matching seat takes the new
                // status: status 2 removes it from the strip and online 1 restores it.
                LiveWSS.LIVE_FORBID -> {
                    val forbid = any as MSG_Live_Forbid
                    microLiveData?.forEachIndexed { index, listData ->
                        if (!TextUtils.isEmpty(forbid.mediaUrl)) {
                            mediaType = forbid.mediaType
                            mediaUrl = forbid.mediaUrl
                            val current = microAdapter?.data?.indexOf(listData) ?: 0
                            if(forbid.liveSeatId == "0" || listData.id == forbid.liveSeatId){
                                listData.shimStatus = forbid.shimStatus
                                if(microAdapter?.currentPlayID == listData.id){
                                    onItemClick(current,false,microAdapter)
                                }
                            }
                        }else {
                            forbid.status

                            if(listData.id == forbid.liveSeatId){
                                listData.status = forbid.status

                                if(forbid.status == 2){
                                    removeSeatById(forbid.liveSeatId)
                                }else if(forbid.online == 1){
                                    restoreSeat(listData)
                                }
                            }
                        }
                    }
                }

                // An ad is loaded only while now lies between its start and end times and its
                // status is 2. Otherwise, or when a time cannot be parsed, both ad views are
                // hidden and their flags cleared, so restoreScreen will not show them again.
                LiveWSS.LIVE_AD->{//广告
                    val randomTypeBean = any as LiveAD
                    try {
                        val fromats = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                        val startTimeMills = fromats.parse(randomTypeBean.startTime).time
                        val endTimeMills = fromats.parse(randomTypeBean.endTime).time
                        val currentTime = System.currentTimeMillis()
                        if (currentTime in startTimeMills..endTimeMills && randomTypeBean.status == 2){
                            getAdDetail(randomTypeBean.advertId.toString(),randomTypeBean.type,randomTypeBean.position)
                        }else{
                            adLayout.visibility = View.GONE
                            smallAd.visibility = View.GONE
                            hasBigAd = false
                            hasSmallAd = false
                        }
                    }catch (e:Exception){
                        adLayout.visibility = View.GONE
                        smallAd.visibility = View.GONE
                        hasBigAd = false
                        hasSmallAd = false
                    }

                }

                LiveWSS.LIVE_SEAT_CHANGE->{//主播信息，包括主播状态
                    val seat = any as MSG_Seat
                    // Seat events: 0 and 4 remove the seat, 1 adds it, 2 updates it in place and 3
                    // restores it at its original position.
                    when (seat.event) {
                        0 -> removeSeatById(seat.liveSeat.id.toString())
                        1 -> addSeat(seat.liveSeat)
                        2 -> updateSeat(seat.liveSeat)
                        3 -> restoreSeat(seat.liveSeat)
                        4 -> removeSeatById(seat.liveSeat.id.toString())

                    }
                }
                // LIVE_TOPCOMMENT refreshes the pinned comment, while COMMENT_INFO appends a new one
                // and shows it as danmaku.
                LiveWSS.LIVE_TOPCOMMENT -> {
                    val comment = any as MSG_Comment
                    imCommentFragment?.freshTopComment(comment)

                }
                else -> {

                }
            }

        }

    }

    fun updateCurrentTime(current:Long){
        // Takes the same lock as the Timer tick, so the replacement is not lost in a concurrent
        // increment.
        synchronized(this) { currentTime=current }

    }

    // Sets up the red-packet entry from its times, which are in seconds and compared with
    // currentTime, and from its status. An expired packet is hidden. Status 2 shows it: an opened
    // one shows its amount on tap, and an unopened one is set up by redpack_type. Status 3 hides
    // it, closes the popup and cancels the countdown.
    fun initRedPackage(msg: MSG_RedPackage) {

        if (isFinishing || isDestroyed) return
        //初始化红包
        if (currentTime > msg.end_time) {
            //超过有效期
            isRedShow = false
            findViewById<LinearLayout>(R.id.llRedPackage)?.let { view ->
                view.visibility = View.GONE
            }
            return
        }

        if (msg.status == 2) {
            isRedShow = true
            if (msg.isRob() == 1) { //是否已领取
                findViewById<LinearLayout>(R.id.llRedPackage)?.let { view ->
                    view.visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.tv_timedown)?.let { view ->
                    view.visibility = View.GONE
                }
                findViewById<ImageView>(R.id.iv_red)?.let { view ->
                    view.setImageResource(R.drawable.hebei_red_opened)
                }
                findViewById<LinearLayout>(R.id.llRedPackage)?.let { view ->
                    view.setOnClickListener {
                        if (!UserInfo.isLogin(this)) {
                            LoginUtils.request_source = "红包"
                            LoginUtils.invokeLogin(this)
                            return@setOnClickListener
                        }
                        msg.moneyInfo?.let { moneyInfo ->
                            val money = moneyInfo.receive_money
                            redPackage.openResult(this, findViewById<FrameLayout>(R.id.headerLayout), money) //已领取
                        }
                    }
                }

            } else {
                findViewById<ImageView>(R.id.iv_red)?.let { view ->
                    view.setImageResource(R.drawable.hebei_redpackge)
                }
                // Only new unopened packets pass; a repeated scene_code leaves the running
                // countdown alone.
                if (lastRed == msg.scene_code) {
                    return
                }
                lastRed = msg.scene_code
                when (msg.redpack_type) {
                    3 -> {
                        // Type 3 counts down to start_time, and the entry appears advance_time
                        // seconds earlier. E.g. start_time 120 seconds after currentTime gives a
                        // 120,000 ms countdown.
                        setTimerDown(
                                (msg.start_time - currentTime) * 1000,
                                msg.start_time - msg.advance_time, msg
                        )
                    }
                    1 -> {
                        msg.rule?.let { rule ->
                            setTimerDown(rule.condition * 1000, msg.start_time, msg) //单位毫秒
                        }
                    }

                    2 -> {
                        findViewById<LinearLayout>(R.id.llRedPackage)?.let { view ->
                            view.visibility = View.VISIBLE

                        }
                        findViewById<TextView>(R.id.tv_timedown)?.let { view ->
                            view.visibility = View.GONE
                        }
                        findViewById<LinearLayout>(R.id.llRedPackage)?.let { view ->
                            view.setOnClickListener {
                                if (!UserInfo.isLogin(this)) {
                                    LoginUtils.request_source = "红包"
                                    LoginUtils.invokeLogin(this)
                                    return@setOnClickListener
                                }
                                //这种类型的略过倒计时
                                redPackage.openRed(this, findViewById<FrameLayout>(R.id.headerLayout), 0, msg)
                            }
                        }
                    }
                }
            }
            // After a successful grab, the icon switches to opened and later taps show the amount
            // instead of opening the packet again.
            redPackage.setUpdateImage(object : RedPackage.onRobListener {
                override fun updateRobImage(money: Double) {
                    findViewById<ImageView>(R.id.iv_red)?.let { view ->
                        view.setImageResource(R.drawable.hebei_red_opened)
                    }
                    findViewById<LinearLayout>(R.id.llRedPackage)?.let { view ->
                        view.setOnClickListener {
                            val headerLayout = findViewById<FrameLayout>(R.id.headerLayout)
                            redPackage.openResult(headerLayout.context, headerLayout, money) //已领取
                        }
                    }
                }
            })
        } else if (msg.status == 3) {
            findViewById<LinearLayout>(R.id.llRedPackage)?.let { view ->
                view.visibility = View.GONE
            }
            isRedShow = false
            redPackage.closePopWindow()
            try {
                redPackage.countDownTimer?.cancel()
            } catch (e: java.lang.Exception) {
            }
        }
    }

    //倒计时
    private fun setTimerDown(total: Long, openTime: Long, msg: MSG_RedPackage) {
        // total1 is the wait passed to openRed when the entry is tapped; finishDown sets it to 0,
        // so a tap after the countdown opens at once.
        var total1 = total
        // Before openTime the entry stays hidden and no countdown starts, though the label and
        // click listener are still set up.
        if (currentTime >= openTime) {
            val pocketView = findViewById<LinearLayout?>(R.id.llRedPackage)
            pocketView?.let { view ->
                view.visibility = View.VISIBLE
            }
            // A type 3 packet whose start has already passed shows no countdown and opens without
            // waiting.
            if (msg.redpack_type == 3 && currentTime >= msg.start_time) { //口令红包已过开始抢的时间时
                findViewById<TextView>(R.id.tv_timedown)?.let { view ->
                    view.visibility = View.GONE
                }
                total1 = 0
            } else {
                // For type 3, the wait is worked out again from the current time, so a delayed
                // message still counts down to the right moment.
                if (msg.redpack_type == 3)
                    total1 = (msg.start_time - currentTime) * 1000
                findViewById<TextView>(R.id.tv_timedown)?.let { view ->
                    view.visibility = View.VISIBLE
                }
                redPackage.downTime(total1)// 倒计时(单位毫秒)
            }
        }
        // This formats total, not total1, as minutes and seconds. 90000 ms shows 01:30, and an
        // hour or more shows as minutes, e.g. 75:00.
        val time = "%02d:%02d".format(total / 60000, (total / 1000) % 60)
        findViewById<TextView>(R.id.tv_timedown)?.let { view ->
            view.setText(time)
        }
        // The countdown updates the label text; finishDown hides the label and clears the wait.
        redPackage.setUpdateTimeListener(object : RedPackage.OnTimeDownListener {
            override fun updateTime(time: String) {
                findViewById<TextView>(R.id.tv_timedown)?.let { view ->
                    view.setText(time)
                }
            }

            override fun finishDown() {
                findViewById<TextView>(R.id.tv_timedown)?.let { view ->
                    view.visibility = View.GONE
                }
                total1 = 0
            }
        })
        findViewById<LinearLayout>(R.id.llRedPackage)?.let { view ->
            view.setOnClickListener {
                if (!UserInfo.isLogin(this)) {
                    LoginUtils.request_source = "红包"
                    LoginUtils.invokeLogin(this)
                    return@setOnClickListener
                }
                redPackage.openRed(this, findViewById<FrameLayout>(R.id.headerLayout), total1, msg)
            }
        }
    }

    // Works out microState from the start and end times. A start still ahead gives 0, a passed end
    // gives STATE_BACKPLAY only with playbackFlag 1 (otherwise the state is left as it was), and
    // anything else gives STATE_LIVEING. E.g. a start ten minutes ago with an end of 0 gives
    // STATE_LIVEING. Times that do not parse leave startLong and endLong unchanged.
    fun changeState(data: ListData) {
        startTime = data.startTime
        endTime = data.endTime
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            startLong = sdf.parse(startTime).time
            endLong = sdf.parse(endTime).time
        } catch (e: java.lang.Exception) {
        }

        val currentTime = System.currentTimeMillis()
        if (startLong >= currentTime) {
            microState = 0
        } else if (endLong != 0L && currentTime >= endLong) {  //已结束
            if (data.playbackFlag == 1) {
                microState = STATE_BACKPLAY
            }
        } else {
            microState = STATE_LIVEING
        }

        microAdapter?.microState = microState
        microAdapter?.notifyDataSetChanged()

        // In the thin model the handler refresh runs two seconds later; otherwise a logged-out
        // user is logged in to IM anonymously.
        this.thinModelFlag = data.thinModelFlag
        if (this.thinModelFlag == 1) {
            handle.sendEmptyMessageDelayed(0, 2000)
        } else if (!UserInfo.isLogin(this)) {
            LoginImByAnonymous(this)
        }

    }

    fun refreshDetail(data: ListData) {
        var commentOpen = 1
        var bulletScreen = false
        // A commentFlag of "1" opens comments; any other value, null included, mutes the room.
        commentOpen = if (data.commentFlag == "1") 1 else 0
        setCommentFalg(commentOpen)
        // Danmaku is on only when bulletScreenFlag is 1 and the stream is live.
        bulletScreen = !(data.bulletScreenFlag != 1 || this.microState != STATE_LIVEING)
        if (bulletScreen) {
            // The danmaku state is applied to every player in playerMap, so extra seat players
            // follow the main one.
            findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.let { playerLayout ->
                playerLayout.playerMap?.toList()?.forEach {
                    it.second.setDanmukuSwitchViewState(true, true)
                } //直播中开启弹幕
            }
        } else {
            findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.let { playerLayout ->
                playerLayout.playerMap?.toList()?.forEach {
                    it.second.setDanmukuSwitchViewState(false, false)
                } //其他状态关闭弹幕
            }
        }
    }

    // Removes seats with status 2 or offline from microLiveData itself. It then compares the
    // result with the strip item by item on id, status, online and shimStatus, and returns if
    // nothing differs. Otherwise microLiveData becomes the strip's list with seatIndex renumbered.
    // The playing seat is selected again unless it is still present with the same shimStatus; if
    // it is gone, seat 0 plays.
    fun seatListRefreshX() {
        val old = microAdapter?.data
        microLiveData?.run {
            removeIf {
                it.status == 2 || it.online == 0
            }
        }
        var updateList = true
        // Lists of different sizes always count as changed.
        if (old != null && microLiveData?.let { old.size == it.size } == true) {  //比较下更新列表
            updateList = false
            that@ for (i in 0 until microLiveData!!.size) {
                val o = old[i]
                val n = microLiveData!![i]
                if ((o.id != n.id
                                || o.status != n.status
                                || o.online != n.online
                                || o.shimStatus != n.shimStatus)
                ) {
                    updateList = true
                    break@that
                }
            }
        }

        if (!updateList) return;
        val lastId = microAdapter?.currentPlayID
        var lastData: ListData? = null;
        var updateIndex = 0;
        var isUpdateP = true;
        old?.let {
            for (data in it) {
                if (data.id == lastId) {
                    lastData = data;
                    break;
                }
            }

        }
        microLiveData?.run {
            for ((i, item) in this.withIndex()) {
                item.seatIndex = i
                if (item.id == lastId) {
                    lastData?.run {
                        if (item.shimStatus == this.shimStatus) {
                            isUpdateP = false;
                        }
                    }

                    updateIndex = i;
                }
            }

        }

        microAdapter?.let { adapter ->
            adapter.data?.clear();
            adapter?.data = microLiveData;

            if (microAdapter!!.getItemCount() >= 2) {
                findViewById<RecyclerView>(R.id.xmFooterNorCamera).visibility = View.VISIBLE;
            } else {
                findViewById<RecyclerView>(R.id.xmFooterNorCamera).visibility = View.GONE;
            }

            if (isUpdateP) {  //上次选中的，是否被删除了或则状态发生了改变
                onItemClick(updateIndex, false, microAdapter as BaseRecyclerAdapter<*>);
            }
            adapter?.notifyDataSetChanged()
        }
    }

    //刷新列表
    fun seatListRefresh() {
        // Runs only in the thin model. It skips the work when both lists print the same text, and
        // otherwise rebuilds the ids and the strip from microLiveData in the same way as
        // initVideoPlaying. Seat 0 then plays unless stateCode is 340000.
        if (thinModelFlag == 1) {
            val adapterData = microAdapter?.getData()?.toString()  //lastdata
            if (adapterData == microLiveData?.toString()) {
                return
            }
            microAdapter?.data?.clear()
            microLiveDataID.clear()
            microAdapterDataID.clear()

            microLiveData?.run {
                for ((i, data) in this.withIndex()) {
                    microLiveDataID.add(data.id)
                    data.seatIndex = i
                    if (!(data.status == 2 || data.online != 1)) {
                        microAdapter?.data?.add(data)
                        microAdapterDataID.add(data.id)
                    }
                }

                if (microAdapter!!.getItemCount() >= 2) {
                    findViewById<RecyclerView>(R.id.xmFooterNorCamera).visibility = View.VISIBLE
                } else {
                    findViewById<RecyclerView>(R.id.xmFooterNorCamera).visibility = View.GONE
                }
                microAdapter?.notifyDataSetChanged()

                if (stateCode != 340000) {
                    onItemClick(0, false, microAdapter as BaseRecyclerAdapter<*>) //默认播放第一路
                }
            }

        }

    }

    fun updateDetail() {

        // Chooses the layout builder for microState: pre-live for 0, video for live and playback,
        // and the finished view for anything else.
        when(microState) {
            0 -> initMicroLivePre()
            STATE_LIVEING, STATE_BACKPLAY -> initVideoPlaying()
            else -> initMicroLiveOver()
        }

    }

    /**
     * The countdown has ended: the state is worked out again from [data]'s times and the page is
     * rebuilt for it (a live page starts seat 0 itself); another [index] is then switched to.
     */
    private fun circuit(data: ListData?, isFromAdaptor: Boolean, index: Int) {
        if (data == null) return
        changeState(data)
        updateDetail()
        if (index > 0 && microAdapter?.getItem(index) != null) onItemClick(index, isFromAdaptor, microAdapter)
    }

    fun addDanmu(msg: SpannableString, isOwn: Boolean) {
        findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.addDanMu(msg, isOwn)
    }

    // Waits two seconds, then posts each comment after its own random delay of 10 to 1009 ms. A
    // batch therefore appears spread out, and not always in list order.
    fun addDanmu(list: MutableList<MSG_Comment>?) {
        findViewById<RelativeLayout>(R.id.detailLayout)?.postDelayed(
            {
                list?.forEach { item ->
                    var i = Random().nextInt(1000) + 10
                    findViewById<RelativeLayout>(R.id.detailLayout).postDelayed({
                        item.content.decodeFaceFormStr(this).let {
                            addDanmu(it, false)
                        }
                    }, i.toLong())
                }
            }, 2000
        )
    }

    fun stopPlay() {
        // Releases only the main player; extra seat players and the MultiPlayer are left alone.
        findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.release()
    }

    // Hides every overlay, the tabs and the pager, shows the tvClearScreen label and locks the
    // player controller. restoreScreen undoes this using the shown-state flags, so the flags must
    // stay current while the screen is cleared.
    fun clearScreen() {
        findViewById<ConstraintLayout>(R.id.smallAd)?.visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.adLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llRedPackage).visibility = View.GONE
        hideFloatUI()
        findViewById<ImageView>(R.id.iv_answer).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rlNotice).visibility = View.GONE
        findViewById<ViewPager>(R.id.xmFooterNorPager).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rlTab).visibility = View.GONE
        RlAuthor?.visibility = View.GONE
        findViewById<TextView>(R.id.tvClearScreen)?.visibility = View.VISIBLE
        findViewById<View>(R.id.linear_news_bottom_back_bar)?.visibility = View.GONE

        var playerLock =
            findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.controller
                ?.controllerInstance;
        playerLock?.isLocked = true //锁屏
        findViewById<ImageView>(R.id.xmHeaderMore)?.visibility = View.GONE
        findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.errorView
            ?.hideTitleMoreView()
        findViewById<AppCompatImageView>(R.id.ivMore)?.visibility = View.GONE
        //点击锁屏,隐藏分享
        findViewById<AppCompatImageView>(R.id.ivImgMore)?.visibility = View.GONE
    }

    // Only overlays whose flags say they were active come back. The pager, tabs, back bar and more
    // buttons always return, and the controller is unlocked.
    private fun restoreScreen() {
        findViewById<TextView>(R.id.tvClearScreen)?.visibility = View.GONE
        RlAuthor?.visibility = View.VISIBLE
        if (hasSmallAd) { //小浮广告
            findViewById<ConstraintLayout>(R.id.smallAd)?.visibility = View.VISIBLE
        }
        if (hasBigAd) { //大浮广告
            findViewById<ConstraintLayout>(R.id.adLayout).visibility = View.VISIBLE
        }
        if (isRedShow) { //红包
            findViewById<LinearLayout>(R.id.llRedPackage).visibility = View.VISIBLE
        }
        if (isShowMoreLive) { //更多直播浮框
            showFloatUI()
        }
        if (isShowAnswer) { //是否显示答疑
            findViewById<ImageView>(R.id.iv_answer).visibility = View.VISIBLE
        }
        if (isShowRlNotice) { //是否显示倒计时
            findViewById<RelativeLayout>(R.id.rlNotice).visibility = View.VISIBLE
        }
        findViewById<ViewPager>(R.id.xmFooterNorPager).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlTab).visibility = View.VISIBLE
        findViewById<View>(R.id.linear_news_bottom_back_bar)?.visibility = View.VISIBLE

        var playerLock =
            findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.controller
                ?.controllerInstance;
        playerLock?.isLocked = false //解锁屏
        findViewById<ImageView>(R.id.xmHeaderMore)?.visibility = View.VISIBLE
        findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.errorView
            ?.findViewById<View>(R.id.ivMore)?.visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.ivMore)?.visibility = View.VISIBLE
        //点击解锁屏，显示分享
        findViewById<AppCompatImageView>(R.id.ivImgMore)?.visibility = View.VISIBLE
    }

    // Fetches the article by id. On success it replaces articleItem, sends the exposure event,
    // applies any dressDetail share overrides and calls updateAritirm. A reply whose state is
    // false changes nothing. A failure still calls updateAritirm with the item already held.
    private fun getNewsDetail() {
        newsDetailInvoker = NewsDetailInvoker(object : DataInvokeCallBack<ArticleItemReciver> {
                override fun success(data: ArticleItemReciver?) {
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    if (data != null && data.state) {
                        this@HeBeiXMLDetailActivity.articleItem = data.articleItem
                        sendExposureEvent()
                        var dressDetail = this@HeBeiXMLDetailActivity.dressDetail
                        if(dressDetail != null){
                            if (!TextUtils.isEmpty(dressDetail!!.shareTitle)) {
                                articleItem.shareTitle = dressDetail!!.shareTitle
                            }
                            if (!TextUtils.isEmpty(dressDetail!!.shareSummary)) {
                                articleItem.summary = dressDetail!!.shareSummary
                            }
                            if (!TextUtils.isEmpty(dressDetail!!.shareLogo)) {
                                articleItem.logo = dressDetail!!.shareLogo
                            }
                        }
                        this@HeBeiXMLDetailActivity.updateAritirm()
                    }
                }

                override fun fault(data: Any?) {
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    this@HeBeiXMLDetailActivity.updateAritirm()
                }
            })
        newsDetailInvoker!!.getArticleById(articleItem?.id.toString() + "", "", true)
    }

    // sharePopWindow is lateinit and throws until this runs, so this must come before moreClicked
    // or any share click.
    fun initShareDialog() {
        shareGridDataUtil = SBShareUtils()
        sharePopWindow = PosterSharePopWrapper(this, 1)
        sharePopWindow!!.setonFuncItemClick(this)
    }

    public fun initLikeThing(
        invoker: AddLikeDataInvoke,
        like: View,
        likeCount: TextView?,
        articleItem: ArticleItem,
        clickListener: View.OnClickListener
    ) {
        // Negative counts are shown as 0. A zero count hides the number and clears its selected
        // state, and larger counts are formatted by toCommentTenThousand.
        var count = articleItem.getSupportCount()
        if (count <= 0) {
            count = 0
        }
        if (likeCount != null) {
            if (count > 0) {
                likeCount.visibility = View.VISIBLE
            } else {
                likeCount.isSelected = false
                likeCount.visibility = View.INVISIBLE
            }
            likeCount.text = StringUtils.toCommentTenThousand(count.toString() + "")
        }
        val praiseContinue = praiseContinue != -1 && praiseContinue == 1
        invoker.praiseContinue = praiseContinue
        likeOnClickListener = NewsLikePresenter.LikeOnClickListener(
            invoker, this,
            articleItem, like, 1
        )
        if (likeOnClickListener != null) {
            likeOnClickListener!!.clickListener = clickListener
        }
        if (likeOnClickListener != null) {
            likeOnClickListener!!.praiseContinue = praiseContinue
        }
        like.setOnClickListener(likeOnClickListener)
    }

    // The poster item in full screen takes a screenshot instead. Otherwise it turns the popup into
    // poster mode: the poster and copy-link items are removed, save-image is added and the
    // function grid is emptied. In poster mode, Save2Phone saves the image and other targets share
    // it through shareMediaMap; outside poster mode the normal share handler runs.
    override fun setShareOnItemClick(position: Int) {
        if (shareGridDataUtil != null) {
            val mTag = shareGridDataUtil!!.BaseShareGridData[position].label
            if (SBShareUtils.SharePoster == mTag) {
                if (findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer) != null
                    && findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)!!.mainPlayer
                        .isFullScreen
                ) {
                    //全屏状态下直接截屏
                    sharePopWindow!!.dismiss()
                    try {
                        onScreenShot()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return
                }
                shareGridDataUtil!!.removeGridItem(SBShareUtils.SharePoster)
                shareGridDataUtil!!.removeGridItem(SBShareUtils.CopyLink)
                shareGridDataUtil!!.addSavePosterImage()
                shareGridDataUtil!!.funcGridData.clear()
                sharePopWindow!!.updateData(articleItem, null)
                sharePopWindow!!.setFuncGridAdaptorData(shareGridDataUtil!!.funcGridData)
                sharePopWindow!!.setShareGridAdaptorData(shareGridDataUtil!!.BaseShareGridData)
                sharePopWindow!!.setPosterShareMode(true)

                if (articleItem != null) {
                    TXReportManager.getInstance().app_jhapp_content_detail_interact(
                        "分享", null, null, articleItem,
                        0, null, null, null, null, null,
                        null, null, null, null, null, null,
                        null, null, mTag, "成功"
                    );
                }
            } else {
                //1、点击了保存按钮；
                if (sharePopWindow!!.isPosterShareMode()) { //2、点击了分享到微信等；  两个点击按钮在海报状态下
                    if (SBShareUtils.Save2Phone == shareGridDataUtil!!.BaseShareGridData[position].label) {
                        sharePopWindow!!.saveImage()
                    } else {
                        sharePopWindow!!.shareImage(
                            ShareGridClickUtil.shareMediaMap.get(
                                shareGridDataUtil!!.BaseShareGridData[position].label
                            )!!
                        )
                    }
                } else { //非海报状态下，走的正常流程
                    sharePopWindow!!.dismiss()
                    ShareGridClickUtil.ShareGridClickHandle(
                        shareGridDataUtil as ShareGridDataUtil?, position,
                        articleItem, catalogItem, this
                    )
                }
            }
        }
    }

    // Toggles the player's full-screen state and then waits 400 ms before capturing the frame.
    fun onScreenShot() {
        findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)!!.mainPlayer.controller
            .toggleFullScreen()
        // The 400 ms delay gives the toggled layout time to settle before the frame is
        // captured.
        findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer).postDelayed({
            // The poster popup shows the current frame of the header player.
            showScreenShotShare()
        }, 400)
    }

    // Shows the poster share popup with a screenshot of the current video frame
    private fun showScreenShotShare() {
        // The frame is captured before the popup opens, so the popup itself does not appear in the
        // image.
        val bitmap: Bitmap = findViewById<MultiPlayer>(com.fenralia.app.newsmodule.R.id.xmHeaderVideoPlayer).mainPlayer.doScreenShot()
        sharePopWindow.show(this)
        shareGridDataUtil?.removeGridItem(SBShareUtils.SharePoster)
        shareGridDataUtil?.removeGridItem(SBShareUtils.CopyLink)
        shareGridDataUtil?.addSavePosterImage()
        shareGridDataUtil?.funcGridData?.clear()
        sharePopWindow.updateData(articleItem, bitmap)
        sharePopWindow.setFuncGridAdaptorData(shareGridDataUtil?.funcGridData)
        sharePopWindow.setShareGridAdaptorData(shareGridDataUtil?.BaseShareGridData)
        sharePopWindow.setPosterShareMode(true)
    }

    // In full screen the label comes from the full-screen popup's grid, otherwise from
    // funcGridData. Report needs login and opens the report page by class name, the collect items
    // toggle collection, 清屏 clears the screen, and 清晰度 opens the line dialog except when the
    // seat's status is 2.
    override fun setFuncOnitemClick(position: Int) {
        sharePopWindow?.dismiss()
        var user = UserInfo.getUserInfo(this)
        shareGridDataUtil?.let {
            val shareLabel = if (findViewById<MultiPlayer>(com.fenralia.app.newsmodule.R.id.xmHeaderVideoPlayer) != null) {
                if (findViewById<MultiPlayer>(com.fenralia.app.newsmodule.R.id.xmHeaderVideoPlayer).mainPlayer.isFullScreen) {
                    (sharePopWindow.posterShareH as PosterSharePop1h).adaptorFunc.gridItemList[position].label
                } else {
                    it.funcGridData[position].label
                }
            } else it.funcGridData[position].label
            if (shareLabel == SBShareUtils.sharereport) {
                if (!user.isLogin) {
                    LoginUtils.request_source = "举报"
                    LoginUtils.invokeLogin(this)
                    return
                }
                val intent = Intent()
                intent.setClassName(this, "com.fenralia.app.appfactory.report.ReportReasonActivity")
                intent.putExtra("ArticleItem", articleItem as Parcelable)
                startActivity(intent)
            } else if (shareLabel == SBShareUtils.sharecollection || shareLabel == SBShareUtils.shareAlreadyCollection) {
                val collectionController = CollectionController(
                    this, null, articleItem,
                    CollectStatusHandler(it,position)
                )
                collectionController.collection()
            } else if(shareLabel =="清屏"){
                clearScreen()
            }
            else if(shareLabel == "清晰度"){


                if(currentListDate?.status == 2){
                    return
                }


                if (bitRateDialog == null) {
                    bitRateDialog =
                        BitRateBottomDialog(this, com.fenralia.app.newsmodule.R.style.MBottomSheetDialog, { })
                    // A picked line becomes a new item with the CDN iv and key from config, added
                    // to the main player at the picked position.
                    bitRateDialog?.listener = object:BitRateBottomDialog.LineChangeListener{
                        override fun onLineChange(bitRates: List<XVideoBitRate>, position: Int) {
                            try{
                                val videoItem = XVideoItem( articleData?.title.toString())
                                videoItem.cdnIv = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv
                                videoItem.cdnKey = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key
                                videoItem.bitRates.addAll(bitRates)
                                (findViewById<MultiPlayer>(com.fenralia.app.newsmodule.R.id.xmHeaderVideoPlayer)?.mainPlayer )?.addVideoItem(videoItem, position,true)

                            }catch (e:Exception){
                                e.printStackTrace()
                            }

                        }

                    }

                }
                bitRateDialog?.showDialog(hasCdnInfo, lineBitRates, selectIndex)

            }
        }
    }

    override fun finish() {

        // End times are stamped only when their matching start time is positive, and the play flag
        // is reset before the activity closes.
        if (articleItem != null && mTyReportStartTime > 0) {
            mTyReportEndTime = System.currentTimeMillis()
        }
        if (isStartPlayLive) {
            if (mTyReportStartPlayTime > 0) {
                mTyReportEndPlayTime = System.currentTimeMillis()
            }
            isStartPlayLive = false
        }
        super.finish()

    }

    fun readStatus() {
        // Reports the read with the server's virtualIncrement, or with 1 when the request fails,
        // unless the page is already closing.
        readStatusInvoker = ReadStatusInvoker(object : DataInvokeCallBack<ReadDataReciver> {
            override fun success(data: ReadDataReciver) {
                if (!isFinishing && !isDestroyed) {
                    AnalysisUtils.readsAnalysis(
                        applicationContext,
                        articleItem,
                        data.virtualIncrement
                    )
                }
            }

            override fun fault(data: Any) {
                if (!isFinishing && !isDestroyed) {
                    AnalysisUtils.readsAnalysis(applicationContext, articleItem, 1)
                }
            }
        })
        readStatusInvoker?.readStatistics(articleItem.id.toString(), 15)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun commentCommitPush(data: CommentCommitPushEvent){
        var user = UserInfo.getUserInfo(this)
        // Reports a submitted comment with the logged-in user and, for a reply, the name and id of
        // the user replied to.
        DataCollectRequestButtonClickExpansion.operateComment(
            this.javaClass.name,
            1,
            articleItem?.catalogId.toString(),
            articleItem?.id.toString(),
            data.content,
            user.nickname,
            data.beReplayUserName,
            user.userid,
            data.beReplayUserId
        )
    }

    override fun onPause() {
        super.onPause()
        // Resets the flag, then starts the header player again if its recorded state at the
        // lifecycle pause was 1, 2 or 3.
        if(commentIsOpen){
            commentIsOpen = false
            val playStateAtScreenOff = findViewById<MultiPlayer>(com.fenralia.app.newsmodule.R.id.xmHeaderVideoPlayer)?.mainPlayer?.playStateAtLifecycleOwnerPause
            if( playStateAtScreenOff == 3
                ||  playStateAtScreenOff == 1
                || playStateAtScreenOff == 2){
                findViewById<MultiPlayer>(com.fenralia.app.newsmodule.R.id.xmHeaderVideoPlayer)?.mainPlayer?.start()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun restorePause(event: NotifyMicroEvent){
        // Resumes or pauses the header player as the event asks.
        if (event.play){
            findViewById<MultiPlayer>(com.fenralia.app.newsmodule.R.id.xmHeaderVideoPlayer)?.mainPlayer?.resume()
        }else{
            findViewById<MultiPlayer>(com.fenralia.app.newsmodule.R.id.xmHeaderVideoPlayer)?.mainPlayer?.pause()
        }

    }

    // These four overrides give no title bar, a status bar colour of 0, non-default bar text and
    // no fitsSystemWindows; onCreate sizes statusViewHolder to make room for the status bar.
    override fun getBarTextColorIsDefault(): Boolean {
        return false
    }

    override fun getStatusBarColor(): Int {
        return 0
    }

    override fun showTitleBar(): Boolean {
        return false
    }

    override fun getFitSystemWindow(): Boolean {
        return false
    }

    // Collects the items of the recommendation and history lists that are on screen and reports
    // each one. The adapter data is turned into ArticleItem objects by a JSON round trip, Gson out
    // and fastjson in. A list not attached or not visible adds nothing.
    private fun exposureTaskAction (activity: HeBeiXMLDetailActivity){
        if(rvRecomment!= null || rvHistory !=null){
            val exposureArticleItem = mutableListOf<ArticleItem>()
            rvRecomment?.let {
                if (it.getGlobalVisibleRect(Rect())) {
                    TXReportManager.getExposureArticles(it, com.alibaba.fastjson.JSONObject.parseArray(Gson().toJson(activity.adapter?.data), ArticleItem::class.java).toMutableList())?.let {
                        exposureArticleItem.addAll(it)
                    }
                }
            }
            rvHistory?.let {
                if (it.getGlobalVisibleRect(Rect())) {
                    TXReportManager.getExposureArticles(it, com.alibaba.fastjson.JSONObject.parseArray(Gson().toJson(activity.adapterhistory?.data), ArticleItem::class.java).toMutableList())?.let {
                        exposureArticleItem.addAll(it)
                    }
                }
            }
            if(exposureArticleItem.isNotEmpty())
                for (item in exposureArticleItem) {
                    TXReportManager.getInstance().app_jhapp_content_detail_rec_imp(item)
                }

        }
    }

    // Debounce: each call removes the pending exposure pass and posts a new one a second later, so
    // reports run only after scrolling has paused for one second.
    fun runTask() {
        try {
            rightLayout?.removeCallbacks(exposureTask)
            rightLayout?.postDelayed(exposureTask, 1000)
        } catch (e: Exception) {
        }
    }
}
