package com.torvarex.moudle_live

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.iwgang.countdownview.CountdownView
import com.torvarex.moudle_live.view.player.ErrorView
import com.torvarex.moudle_live.view.player.PrepareView
import com.torvarex.moudle_live.view.player.StandardVideoController
import com.torvarex.moudle_live.view.player.XVideoView
import com.gardavia.bean.CdnInfo
import com.gardavia.bean.ListData
import com.gardavia.socket.LiveWSS
import com.gardavia.view.RedPackage
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.fenralia.app.newsmodule.utils.AppointmentController
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.NewsDetailInvoker
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.share.view.SharePopGridWindow
import com.fenralia.app.user.model.UserInfo
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.imsdk.TIMManager
import com.tencent.mmkv.MMKV
import com.zalsatia.media.player.XPlayer
import com.zalsatia.media.player.utils.XVideoBitRate
import com.zalsatia.media.player.utils.XVideoItem
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Timer
import kotlin.random.Random

class LivePlayActivity : HandleDataCollectActivity(), View.OnClickListener, LiveWSS.OnSocketMessageListener, OnRefreshListener, SharePopGridWindow.OnGridItemClickListener {

    private var mediaUrl: String? = null
    private lateinit var redPackage: RedPackage

    private var isStartPlayLive = false

    //上报时间
    private var mTyReportStartTime: Long = 0//页面开始时间
    private var mTyReportEndTime: Long = 0//页面结束时间
    private var mTyReportStartPlayTime: Long = 0//播放开始时间
    private var mTyReportEndPlayTime: Long = 0//播放结束时间

    var startLong: Long = 0
    var endLong: Long = 0
    var startTime: String? = null
    var endTime: String? = null

    private var articleData: ListData? = null
    private var timer: Timer? = null
    private val timerList = mutableListOf<Timer>()
    private var controller: StandardVideoController? = null

    //直播状态 0，未开始，1，正在直播，2，直播结束，3，回放
    private var microState = -1
    private var microType: String? = null

    private var liveWSS: LiveWSS? = LiveWSS()
    private var lineBitRates = mutableListOf<XVideoItem>()
    private var normalItem: XVideoItem? = null
    private var selectIndex = 0
    private var hasCdnInfo = false
    private var newsDetailInvoker: NewsDetailInvoker? = null
    private var appointmentController: AppointmentController? = null
    var mediaType = 0

    fun changeState(data: ListData) {
        startTime = data.startTime
        endTime = data.endTime
        var sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        startLong = sdf.parse(startTime).time
        endLong = sdf.parse(endTime).time
        val currTime = System.currentTimeMillis()
        // A start time at or after now means not started. The end branch needs a non-zero end time
        // that has passed. If playbackFlag is not 1 there, microState keeps whatever value it
        // already had.
        if (startLong >= currTime) {
            microState = 0//未开始
        } else if (endLong != 0L && currTime >= endLong) {
            if (data.playbackFlag == 1) {
                // For sourceType 2, pclivePath counts as a playback source ahead of playbackUrl.
                // Other source types only look at playbackUrl.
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
        // The old controller and player are torn down before a state view is built, so repeated
        // calls do not stack views or keep two players running.
        if (controller != null) {
            controller?.removeAllViews()
            controller = null
        }
        findViewById<XVideoView>(R.id.player)?.release()
        if (microState == 0) {//未开始
            initPrePareView()
        } else if (microState == 1 || microState == 3) {//正在直播、回放
            // A microType of "4" uses the XPlayer path. All other types use the standard player
            // view.
            if ("4" == microType) {
                initVrPlayingView()
            } else {
                initPlayingView()
            }
        } else {//结束
            initEndView()
        }
    }

    /**
     * The XPlayer is shown and the standard player is hidden. Bit rates are then collected into
     * normalItem or lineBitRates, and playback is started according to status.
     */
    private fun initVrPlayingView() {

        findViewById<XVideoView>(R.id.player).visibility = View.INVISIBLE
        findViewById<XPlayer>(R.id.xplayer).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.prepareAndEndLayout).visibility = View.GONE

        findViewById<XPlayer>(R.id.xplayer)!!.autoPlay = true
        //必须设置，否则视频播放过程中生成的Bitmap纹理将不能被使用
        findViewById<XPlayer>(R.id.xplayer)!!.isEnableFrameBimap = true

        findViewById<XPlayer>(R.id.xplayer)!!.requestDisallowInterceptTouchEvent(false)

        findViewById<XPlayer>(R.id.xplayer)!!.setBackgroundColor(Color.TRANSPARENT)

        findViewById<XPlayer?>(R.id.xplayer)!!.isPlayWithMute = false
        findViewById<XPlayer?>(R.id.xplayer)!!.prepareView.fadeOutAnimMoment = 2

        findViewById<XPlayer?>(R.id.xplayer)!!.playerType = 5

        findViewById<XPlayer?>(R.id.xplayer)!!.showMicStateView(View.INVISIBLE)

        findViewById<XPlayer?>(R.id.xplayer)!!.controller.controllerInstance?.setEnableOrientation(
            true
        )

        val controller = findViewById<XPlayer?>(R.id.xplayer)!!.controller
        controller.controllerInstance?.removeAllViews()//标准播放控制器


        // The cover image falls back to the user picture when imagepath is empty. The error view
        // and the prepare view share it.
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


        val playUrlJson = articleData?.playUrlJson
        // Replay prefers playbackUrl and falls back to pclivePath. Live uses livePath. Whichever
        // is found becomes the first entry, titled "默认", ahead of any list entries.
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
        var backup: JSONArray? = null
        var cdnInfo: JSONArray? = null
        var playbackUrlList: JSONArray? = null
        if (!TextUtils.isEmpty(playUrlJson)) {
            val jsonObject = JSONObject(playUrlJson)
            backup = jsonObject.optJSONArray("backup")
            playbackUrlList = jsonObject.optJSONArray("playbackUrlList")
            cdnInfo = jsonObject.optJSONArray("cdnInfo")
        }
        // For replay, playbackUrlList is used only when sourceType is not 2. Live uses cdnInfo
        // when it has entries, and backup otherwise.
        if (microState == 3) {
            if (articleData?.sourceType != 2) {
                if (playbackUrlList != null) {
                    for (i in 0 until playbackUrlList.length()) {
                        val jsonObject2 = playbackUrlList.optJSONObject(i)
                        val title = jsonObject2.optString("title")
                        val url = jsonObject2.optString("url")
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
                    // Lines with weight 0 are dropped entirely. They are never offered as a line
                    // and never enter the weight draw.
                    if (weight == 0) {
                        continue
                    }
                    val rateFlag = jsonObject.optInt("rateFlag")
                    val name = jsonObject.optString("name")
                    val jsonObject2 = jsonObject.optJSONObject("cdnUrl")
                    val cdnCode = jsonObject.optString("code")
                    // The weight list is filled before cdnUrl is checked, so it can hold more
                    // entries than lineBitRates.
                    cdnInfoList.add(CdnInfo(name, weight, null))
                    val lineBitRate = XVideoItem(name)
                    if (jsonObject2 != null) {
                        val url = jsonObject2.optString("m3u8Url")
                        if (!TextUtils.isEmpty(url)) {
                            val bitRate = XVideoBitRate()
                            bitRate.title = "默认"
                            bitRate.path = url
                            bitRate.cdnCode = cdnCode
                            lineBitRate.bitRates.add(bitRate)
                        }
                        // Extra quality formats are read only when rateFlag is 1. Otherwise a line
                        // carries just its m3u8 default.
                        if (rateFlag == 1) {
                            val optJSONArray = jsonObject2.optJSONArray("formats")
                            if (optJSONArray != null) {
                                for (i in 0 until optJSONArray.length()) {
                                    val jsonObject3 = optJSONArray.optJSONObject(i)
                                    val bitRate = XVideoBitRate()
                                    bitRate.title = jsonObject3.optString("title")
                                    bitRate.path = jsonObject3.optString("url")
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
                    // The upper bound of nextInt is exclusive, so adding 1 lets weightSum itself
                    // be drawn and keeps the range 1..weightSum.
                    val randomIndex = Random.nextInt(1, weightSum + 1)
                    var cdnTempIndex = -1
                    // 生成随机数，在权重范围内选一条线路
                    for (i in lineSegment0.indices) {
                        if (randomIndex >= lineSegment0[i] && randomIndex <= lineSegment1[i]) {
                            cdnTempIndex = i
                        }
                    }
                    // The pick is mapped back to the player's line list by name, not by index. A
                    // line with no cdnUrl still counts in the weights but has no entry in
                    // lineBitRates, so drawing it leaves selectIndex unchanged. With duplicate
                    // names the last match wins.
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
                            // Backup entries take the article's cdnCode, since backup JSON has no
                            // per-entry code.
                            bitRate.cdnCode = articleData?.cdnCode
                            normalItem!!.bitRates.add(bitRate)
                        }
                    }
                }
            }
        }
        // With status 1 or 3 and shimStatus 1, mediaUrl replaces the collected bit rates. It is
        // played when mediaType is 1 and shown as a poster otherwise. Every other case hands
        // normalItem to the player.
        if(articleData?.status==1||articleData?.status==3){
            if(articleData?.shimStatus==1){
                if(mediaType==1){
                    if(!mediaUrl.isNullOrEmpty()){
                        // The player is released before the URL is replaced, so the new source
                        // starts from a fresh state.
                        findViewById<XPlayer>(R.id.xplayer)!!.release()
                        findViewById<XPlayer>(R.id.xplayer)!!.url=mediaUrl
                    }
                    findViewById<XPlayer>(R.id.xplayer)!!.start()
                }else{
                    this.controller?.setPoster(mediaUrl)
                    this.controller?.prepareView?.hideStartPlay()
                }
            }else{
                findViewById<XPlayer>(R.id.xplayer)!!.addVideoItemReverse(normalItem, null, false)
            }
        }else{
            findViewById<XPlayer>(R.id.xplayer)!!.addVideoItemReverse(normalItem, null, false)
        }


    }
    /**
     * Toggles the appointment button between its booked and unbooked look, and sets a click
     * handler that books the live.
     */
    fun setPreButtonStyle(pre: Boolean) {
        // The button's own GradientDrawable is recoloured, so the background must be a shape
        // drawable or this cast throws.
        val shape = findViewById<TextView>(R.id.xmFooterPreMake).background as GradientDrawable
        if (pre) {
            findViewById<TextView>(R.id.xmFooterPreMake).text = "已预约"
            shape.setColor(Color.parseColor("#BFC6D8"))
            findViewById<TextView>(R.id.xmFooterPreMake).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)

        } else {
            findViewById<TextView>(R.id.xmFooterPreMake).text = "预约"
            shape.setColor(AppFactoryGlobalConfig.getAppServerConfigInfo(this).mainColor)
        }

        // LIVE_STYLE 1 selects dark text. Any other value, including unset, selects light text.
        if (MMKV.defaultMMKV().decodeInt("LIVE_STYLE") == 1) {
            var mainColor = "#222222"
            findViewById<TextView>(R.id.xmFooterPreMake).setTextColor(Color.parseColor(mainColor))
        } else {
            var mainColor = "#F8F8F8"
            findViewById<TextView>(R.id.xmFooterPreMake).setTextColor(Color.parseColor(mainColor))

        }
        findViewById<TextView>(R.id.xmFooterPreMake).background = shape
        findViewById<TextView>(R.id.xmFooterPreMake).setOnClickListener() {
            // A user who is not logged in is sent to login with request code 119, and no
            // appointment is made on that click.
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

    /**
     * Cleanup runs after super.finish. Report end times are stamped only if a start time was
     * recorded.
     */
    override fun finish() {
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


        // Each timer is cancelled in its own try, so one failure does not stop the others from
        // being cancelled.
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

        // redPackage is lateinit. If it was never set, reading it throws, and the catch lets
        // finish carry on.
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

        TIMManager.getInstance().removeMessageListener(timMessageListener)
        // The message listener is detached before the socket is closed, and the reference is
        // dropped so this block runs only once.
        if (liveWSS != null) {
            liveWSS?.messageListener = null
            liveWSS?.disLinkSocket()
            liveWSS = null
        }
        newsDetailInvoker?.destory()

        //关闭控制器播放器
        findViewById<XVideoView?>(R.id.player)?.release()


        quit(this)
    }

}
