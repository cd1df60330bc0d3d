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
import com.zalsatia.media.player.utils.XAdItem
import com.zalsatia.media.player.utils.XVideoItem
import java.util.ArrayList
import java.util.Timer
import org.json.JSONObject

class HeBeiXMLDetailActivity : HandleDataCollectActivity(), BaseRecyclerAdapter.ItemClickListener,
    OnLookBackTimeStampChangedListener, LiveWSS.OnSocketMessageListener,
    SharePopGridWindow.OnGridItemClickListener {
    private var dressDetail: LiveDressDetail? = null
    private var likeView: KsgLikeView? = null
    private var likeOnClickListener: NewsLikePresenter.LikeOnClickListener? = null
    private var newsLikePresenter: NewsLikePresenter? = null
    private var appointmentController: AppointmentController? = null
    private var readStatusInvoker: ReadStatusInvoker? = null
    private var newsDetailInvoker: NewsDetailInvoker? = null
    private var RlAuthor: ConstraintLayout? = null
    private var ivGuanzhu: TextView? = null
    private var bitRateDialog: BitRateBottomDialog? = null
    private var commentFlag = 0
    private var commentIsOpen = false
    private var jumpFromPre = false
    private var launchTimeLong: Long = 0
    private var needAutoPlay = false
    private var needSendTX = false
    private var seatTitle: String? = null
    private var shareGridDataUtil: SBShareUtils? = null
    private var thinModelFlag = 0

    //全局的刷新控件对象
    var refreshLayoutAll: XSmartRefreshLayout? = null

    //监听新闻阅读的广播
    val mArticleItemReciver = ArticleItemReciver()
    var adapter: HeBeiRecommendAdapter? = null
    /**
     * These lists hold data ids and are kept apart from the ListData objects in microLiveData.
     */
    var microLiveDataID: MutableList<String> = ArrayList()
    var microAdapterDataID: MutableList<String> = ArrayList()
    /**
     * This is the adapter for rvHistory, while adapter above serves rvRecomment.
     */
    var adapterhistory: HeBeiHistoryAdapter? = null
    var microState = -1

    var answer: Answer? = null
    var liveWSS: LiveWSS? = LiveWSS()
    var isStartPlayLive = false
    var articleData: ListData? = null
    private var currentListDate: ListData? = null

    var catalogItem: CatalogItem? = null

    //分享用的海报工具类
    lateinit var sharePopWindow: PosterSharePopWrapper
    var rvRecomment: RecyclerView? = null
    var rvHistory: RecyclerView? = null
    var historyIsEmpty = false
    var relateIsEmpty = false
    var hasCdnInfo = false
    var isShowAnswer = false
    var noContent: TextView? = null
    var moreLiveOpenLayout: LinearLayout? = null
    var microAdapter: HeBeiItemVideoAdapter? = null
    private var floatIsShow = false

    var bgView: View? = null

    var isForwardComplate = false

    //回看时间戳
    var dragBeforePosition: Long = 0
    var dragAfterPosition: Long = 0

    var forbidden = 0
    var startLong: Long = 0
    var endLong: Long = 0
    var startPosition: Long = 0

    //播放，暂停，seek结束时的位置
    var stopPosition: Long = 0

    //while 循环时间
    var timeInteval = 0
    var mediaType = 0
    var mTyReportEndPlayTime: Long = 0
    var mTyReportEndTime: Long = 0
    var mTyReportStartPlayTime: Long = 0
    var mTyReportStartTime: Long = 0
    var startTime: String? = null
    var endTime: String? = null
    var videoDuration: Long = 0
    var isCompleted = false
    var isAutoPlay = false
    var microType: String? = null
    var imCommentFragment: HeBeiCommentFragment? = null
    var liveFragment: HeBeiLiveFragment? = null
    var fragmentIntroduce: HeBeiMicroImageTextDetailFragment? = null
    var cdnEncrypt: String? = null

    var tvLiveDate: TextView? = null

    var tvAppoinmentNum: TextView? = null
    var titlePre: TextView? = null
    var xmFooterPreCountDown: CountdownView? = null
    var xmPreMake: TextView? = null
    var closeLiveIv: ImageView? = null
    var moreLiveOpenTv: TextView? = null
    var moreLiveOpenIv: ImageView? = null
    private var closeLiveLayout: FrameLayout? = null
    var moreLiveLayout: ConstraintLayout? = null
    var microLiveData: MutableList<ListData>? = null

    /**
     * Pages are counted from 1. History pages hold 15 items and the other lists hold 20.
     */
    var pageNum = 1
    var perPageHistory = 15
    var perPage = 20
    private var mediaUrl = ""
    /**
     * This stays empty until bitrate lines are filled in; it starts non-null so it can be read
     * without a null check.
     */
    private var lineBitRates: MutableList<XVideoItem> = ArrayList()

    // Forwards text messages of the current live room's IM group to the socket handler
    private val timMessageListener = object : TIMMessageListener {
        override fun onNewMessages(msgs: MutableList<TIMMessage>?): Boolean {
            val currentTimeMillis = System.currentTimeMillis()
            Log.e("liveroom", "\u6536\u5230\u6d88\u606f")
            lastClickTime
            lastClickTime = currentTimeMillis
            // Once the activity is finishing or destroyed, incoming batches are dropped so the
            // socket handler is not fed after teardown. A null batch is ignored too.
            if (!isFinishing && !isDestroyed && msgs != null) {
                for (message in msgs) {
                    val peer = message.conversation.peer
                    // Only messages whose peer matches this room's group conversation are
                    // forwarded. If articleData or its groupId is null, the id passed here is the
                    // text "null".
                    if (peer == TIMManager.getInstance().getConversation(
                            TIMConversationType.Group,
                            articleData?.groupId.toString()
                        ).peer
                    ) {
                        val elementCount = message.elementCount
                        for (i in 0 until elementCount) {
                            val element: TIMElem = message.getElement(i)
                            // Non-text elements are skipped. Each text element must be a JSON
                            // object, because JSONObject throws JSONException on any other text
                            // and the exception is not caught in this listener.
                            if (element is TIMTextElem) {
                                val text = element.text
                                Log.e("liveroom", text.toString())
                                liveWSS?.optMessage(JSONObject(text))
                            }
                        }
                    }
                }
            }
            // Returning false leaves the batch unconsumed, so other TIMMessageListeners registered
            // with the IM SDK still receive these messages.
            return false
        }
    }

    /**
     * Handler() with no Looper binds to the thread that builds the activity. Every message,
     * whatever its what, runs the same four loads in this order.
     */
    val handle = @SuppressLint("HandlerLeak") object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            detailZip2(this@HeBeiXMLDetailActivity)
            getRoomUserInfo(this@HeBeiXMLDetailActivity)
            changeOrder()
            getRoomSupplements(this@HeBeiXMLDetailActivity)

        }
    }


    private val GETMFSIGN = "mfsign" //签名参数
    private val ANDROID = "android" //签名参数

    private val H5PAY = "H5APP"

    /**
     * -1 means no state code has been set yet.
     */
    private var stateCode = -1
    private var timer: Timer? = null
    /**
     * A report goes out only while needSendTX is set, but timeInteval still counts every run.
     */
    private var runnable: Runnable? = Runnable {
        if (needSendTX) {
            sendTX()
        }
        timeInteval++
        Log.e("livexmbandi", "timeInteval:" + timeInteval)
    }


    var rightLayout: ConsecutiveScrollerLayout? = null

    private val fragmentList = ArrayList<Fragment>()
    private var firstHide = true
    var hasSmallAd = false
    var hasBigAd = false
    private var tvRecoTitle: TextView? = null

    var adItems: List<XAdItem>? = null
    var titles: MutableList<String> = ArrayList()

    var footerLayoutHeight = 0

    private var mHideAction: ObjectAnimator? = null
    var isShowRlNotice = false

    var isRedShow = false
    private var lastRed: String? = null
    var microTabAdaptor: MicroLiveTableAdaptor? = null
    var isShowMoreLive = false
    var hitCount: Long = -1
    var readHitCount: Long = -1
    /**
     * This is seconds, not milliseconds, captured once when the activity object is created.
     * Integer division truncates, so 1_234_567 ms becomes 1_234.
     */
    var currentTime = System.currentTimeMillis() / 1000
    private val redPackage = RedPackage()
    private var isInited = true
    private var isUp = false
    private var openInteval = false

    private var praiseContinue = -1
    private var selectIndex = -1
    /**
     * This is overwritten with the arrival time of each IM batch, so it is not only set by clicks.
     */
    var lastClickTime: Long = 0

    var appointCount = 0L

    /**
     * This does nothing when articleData is null and runs only when isbrowseHit is 0.
     * newsDetailInvoker must be assigned before this runs, or the !! throws.
     */
    private val exposureTask = Runnable {
        articleData?.let {
            if (it.isbrowseHit == 0) {
                newsDetailInvoker!!.addCheckOnlineAdCookie(it.casAdInfo)
                mArticleItemReciver.sendArticleVisitedNotify(it)
            }
        }
    }
    private var hasPlayBackUrl = false

}
