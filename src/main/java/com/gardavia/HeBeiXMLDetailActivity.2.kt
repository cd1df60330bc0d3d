package com.gardavia

import android.app.Dialog
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.gardavia.bean.Answer
import com.gardavia.bean.ListData
import com.gardavia.socket.LiveWSS
import com.gardavia.view.like.KsgLikeView
import com.jaeger.library.StatusBarUtil
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.otherLoad
import com.fenralia.app.model.news.IntegralConfig
import com.fenralia.app.model.view.WebBrowser
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter
import com.fenralia.app.newsmodule.javascript.H5PayJavaScriptInterface
import com.fenralia.app.newsmodule.utils.AddMedalStatistics
import com.fenralia.app.newsmodule.utils.MJavaScriptInterface
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.share.view.SharePopGridWindow
import com.fenralia.app.user.model.UserInfo
import com.tencent.imsdk.TIMMessageListener
import com.zalsatia.media.player.MultiPlayer
import com.zalsatia.media.player.utils.OnLookBackTimeStampChangedListener
import com.zalsatia.media.player.utils.XVideoBitRate
import com.zalsatia.media.player.utils.XVideoItem
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Timer
import java.util.TimerTask

class HeBeiXMLDetailActivity: HandleDataCollectActivity(), BaseRecyclerAdapter.ItemClickListener ,
    OnLookBackTimeStampChangedListener, LiveWSS.OnSocketMessageListener,
    SharePopGridWindow.OnGridItemClickListener {
    private var answer: Answer? = null
    var currentListDate: ListData? = null
    private  var liveWSS: LiveWSS? = LiveWSS()
    var mTyReportEndPlayTime: Long = 0
    var mTyReportEndTime: Long = 0
    var mTyReportStartPlayTime:Long = 0
    var mTyReportStartTime: Long = 0
    var lastClickTime:Long = 0
    var mediaType:Int = 0
    var isStartPlayLive = false
    var hasCdnInfo = false
    var likeView: KsgLikeView? = null
    var seatTitle: String? = null
    private var timer: Timer? = null
    private var isAutoPlay = false
    private var launchTimeLong: Long = 0

    var rvHistory: RecyclerView? = null
    var rvRecomment: RecyclerView? = null
    var tvRecoTitle: TextView? = null
    var bitRateDialog: BitRateBottomDialog? = null
    var closeLiveLayout:FrameLayout? = null

    /**
     * 已经处于初始化状态
     *
     */
    var isInited = true

    var mediaUrl = ""

    var lineBitRates = mutableListOf<XVideoItem>()
    override fun getLayoutResID(): Int {
        return R.layout.hebei_x_microlive_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBottomLine(this, 0)
        launchTimeLong = System.currentTimeMillis()
        initExtrasData()
        liveWSS?.messageListener = this
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this)
        }

        if (UserInfo.isLogin(this)) {
            otherLoad(this, UserInfo.getUserInfo(this).avatar, object : RequestListener<Drawable?> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>,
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
                    target: Target<Drawable?>,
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

        getRoomUserInfo(this)
        getAppointmentCount(this)

        timer = Timer()
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                currentTime++
            }
        }, 0, 1000)
        initBase()

        val statusHeight: Int = StatusBarUtil.getStatusBarHeight(this)
        val layoutParams = findViewById<View>(R.id.statusViewHolder).layoutParams
        if (null != layoutParams) {
            layoutParams.height = statusHeight
        }
        findViewById<View>(R.id.statusViewHolder).requestLayout()

        findViewById<FrameLayout>(R.id.footerLayout)
            .viewTreeObserver
            .addOnGlobalLayoutListener { footerLayoutHeight = findViewById<FrameLayout>(R.id.footerLayout).measuredHeight }

        judgeInteval()
        AddMedalStatistics.addMedalStatistics(this)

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

    val GETMFSIGN: String
    val ANDROID: String
    val H5PAY: String
    var openInteval = false
    var timeInteval = 0

    private var footerLayoutHeight = 0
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
        webView?.addJavascriptInterface(mjsi, GETMFSIGN)
        webView?.addJavascriptInterface(mjsi, ANDROID)

        val hpjsi = H5PayJavaScriptInterface(this)
        webView?.addJavascriptInterface(hpjsi, H5PAY)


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
        isAutoPlay = true
        //播放过视频 切换活动停止播放过视频
        if (isAutoPlay) {
            stopAudio(this)
        }
        getDetail(this)
        getDressDetail(this)
        timer!!.schedule(object : TimerTask() {
            override fun run() {
//定时获取直播统计数据
                getLiveStatistics(this@HeBeiXMLDetailActivity)
            }
        }, 0, 10000)
        getRoomSupplements(this)
        onPageStart()
    }

    private fun setTitleLayoutHeight() {
        val layoutParams = findViewById<FrameLayout>(R.id.headerLayout).layoutParams
        layoutParams.height = (Utility.getScreenSize(this)[0] * 9f / 16f).toInt()
        findViewById<FrameLayout>(R.id.headerLayout).layoutParams = layoutParams
    }

    /**
     * 切换清晰度
     * @param bitRate XVideoBitRate
     */
    fun changeBitRate(bitRate: XVideoBitRate){
        try {
            findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.changeBitRate(bitRate)
        } catch (ex:Exception){
            ex.printStackTrace()
        }
    }

}
