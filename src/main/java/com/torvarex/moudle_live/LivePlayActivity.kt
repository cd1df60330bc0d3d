package com.torvarex.moudle_live

import android.animation.ObjectAnimator
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torvarex.moudle_live.view.player.StandardVideoController
import com.gardavia.BitRateBottomDialog
import com.gardavia.HeBeiLiveFragment
import com.gardavia.adapter.HeBeiCommentAdapter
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

class LivePlayActivity : HandleDataCollectActivity(),
    View.OnClickListener,
    LiveWSS.OnSocketMessageListener,
    OnRefreshListener,
    SharePopGridWindow.OnGridItemClickListener {

    var articleData: ListData? = null

    private var mediaType: Int = 0

    private var commentIsOpen: Boolean = false

    var startLong: Long = 0
    var endLong: Long = 0

    var endTime: String? = null
    var startTime: String? = null
    var appointCount: Long = 0
    var orderFlag: String? = null

    val timerList: MutableList<Timer> = mutableListOf()
    var isRedShow: Boolean = false
    var microType: String? = null
    var microState: Int = -1
    var page: Int = 1
    var countLimit: Int = 0
    private var lastRed: String? = null
    var autoScroll: Boolean = true
    var hitNum: Long = -1

    private var CSS_STYLE: String? = null
    var catalogItem: CatalogItem? = null
    var tvLetmeSay: TextView? = null
    var ivFace: ImageView? = null
    var bottomShare: ImageView? = null
    var likeView: LikeBadgeView? = null
    var liveFragment: HeBeiLiveFragment? = null

    var liveWSS: LiveWSS? = LiveWSS()
    var commentAdapter: HeBeiCommentAdapter? = null
    var topAdapter: HeBeiTopCommentAdapter? = null
    private var shareGridDataUtil: SBShareUtils? = null

    // Forwards the text messages of this live room's IM group to the socket message handler
    val timMessageListener = TIMMessageListener {
        // Messages that arrive after the activity starts finishing are dropped, so nothing reaches
        // a torn-down screen.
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
                                    // Each text element must hold a JSON object, because
                                    // JSONObject throws JSONException on any other text.
                                    liveWSS?.optMessage(JSONObject(json))
                                }

                            }
                        }
                    }
                }
            }
        }

        // Returns false so these messages are not consumed and later listeners still receive them.
        false
    }
    var bitRateDialog: BitRateBottomDialog? = null

    var newsDetailInvoker: NewsDetailInvoker? = null
    private var readStatusInvoker: ReadStatusInvoker? = null
    var BottomView: View? = null
    var mircoLiveSeat: MircoLiveSeat? = null

    var mTyReportStartTime: Long = 0
    var mTyReportEndTime: Long = 0
    var mTyReportStartPlayTime: Long = 0
    var mTyReportEndPlayTime: Long = 0
    var isStartPlayLive: Boolean = false
    var forbidden: Int = 0

    var isLandscape = false
    lateinit var sharePopWindow: PosterSharePopWrapper

    private var appointmentController: AppointmentController? = null

    // Hides the "scroll to bottom" button and jumps back to the newest comment
    private val scrollToBottomListener = View.OnClickListener {
        // Unregistering the listener makes repeated taps do nothing until the button is shown and
        // armed again.
        scrollToBottom.setOnClickListener(null)
        scrollToBottom.visibility = View.INVISIBLE
        // New comments will again keep the list pinned to the newest entry.
        autoScroll = true
        mRecyclerView.smoothScrollToPosition(commentAdapter?.data?.size ?: 0)
    }

    override fun getLayoutResID() = R.layout.activity_live_play

    var isInited = true

    var hasCdnInfo = false

    var playButton: View? = null

    var controller: StandardVideoController? = null

    private var normalItem: XVideoItem = XVideoItem("")

    private var selectIndex = -1

    var dressDetail: LiveDressDetail? = null
    private var floatIsShow: Boolean = false

    private val redPackage = RedPackage()
    private var timer: Timer? = null
    private var mediaUrl: String? = ""

    var lineBitRates: MutableList<XVideoItem> = mutableListOf()
    private var openInteval: Boolean = false
    private var timeInteval: Int = 0
    private var mHideAction: ObjectAnimator? = null

    /**
     * Kept in whole seconds, not milliseconds, so it can be compared against the 290-second
     * threshold below.
     */
    private var currentTime = System.currentTimeMillis() / 1000

    /**
     * Runs once a minute and calls queryToken() only after more than 290 seconds have passed since
     * the last refresh. Counted from creation, a refresh happens on the fifth tick, at about 300
     * s, and then about every 300 s after that. The runnable always re-posts itself with a 60 000
     * ms delay.
     */
    private var runnable: Runnable = Runnable {
        if (System.currentTimeMillis() / 1000 - currentTime > 290) {
            queryToken()
            currentTime = System.currentTimeMillis() / 1000
        }
        postDelayed(runnable, 1000 * 60)
    }

}
