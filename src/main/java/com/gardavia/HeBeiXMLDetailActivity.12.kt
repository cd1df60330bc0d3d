package com.gardavia

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gardavia.adapter.HeBeiItemVideoAdapter
import com.gardavia.bean.ListData
import com.gardavia.socket.LiveWSS
import com.gardavia.socket.mod.MSG_RedPackage
import com.gardavia.view.RedPackage
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.share.view.SharePopGridWindow
import com.fenralia.app.user.model.UserInfo
import com.zalsatia.media.player.MultiPlayer
import com.zalsatia.media.player.utils.OnLookBackTimeStampChangedListener
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class HeBeiXMLDetailActivity : HandleDataCollectActivity()
    , BaseRecyclerAdapter.ItemClickListener
    , OnLookBackTimeStampChangedListener
    , LiveWSS.OnSocketMessageListener
    , SharePopGridWindow.OnGridItemClickListener {

    //0.未开始
    //1.进行中
    //3.回看
    private var microState = -1
    private var microAdapter: HeBeiItemVideoAdapter? = null
    private var microLiveData: MutableList<ListData>? = null
    private var startTime: String? = null
    private var endTime: String? = null
    private var startLong = 0L
    private var endLong = 0L
    private var thinModelFlag = 0           //瘦身模式
    private var stateCode: Int = 0
    private var currentTime = 0L

    private var isRedShow = false    //红包显示状态
    val redPackage: RedPackage = RedPackage()
    private var lastRed: String? = null

    fun initRedPackage(msg: MSG_RedPackage) {

        // The message can arrive after the screen is closing, so no view is touched then.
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

        // Status 2 shows the packet and status 3 hides it and stops any running countdown; any
        // other status changes nothing.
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
                // The same scene_code does not restart its countdown or rebind the click. This
                // return also skips the setUpdateImage listener below.
                if (lastRed == msg.scene_code) {
                    return
                }
                lastRed = msg.scene_code
                when (msg.redpack_type) {
                    3 -> {
                        // Seconds left until grabbing opens, in ms. With start_time 1000 and
                        // currentTime 940 this is 60000, shown as 01:00. The icon appears
                        // advance_time seconds before start_time.
                        setTimerDown(
                                (msg.start_time - currentTime) * 1000,
                                msg.start_time - msg.advance_time, msg
                        )
                    }
                    1 -> {
                        // rule.condition is in seconds. With condition 30, openRed gets 30000 ms.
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
            // Once a grab succeeds, the icon turns to opened and a tap shows the amount instead of
            // opening again.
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
        var total1 = total
        // Before openTime the icon and countdown stay hidden. The text and click handler are still
        // set below, so they are ready once it shows.
        if (currentTime >= openTime) {
            val pocketView = findViewById<LinearLayout?>(R.id.llRedPackage)
            pocketView?.let { view ->
                view.visibility = View.VISIBLE
            }
            if (msg.redpack_type == 3 && currentTime >= msg.start_time) { //口令红包已过开始抢的时间时
                findViewById<TextView>(R.id.tv_timedown)?.let { view ->
                    view.visibility = View.GONE
                }
                // Grabbing has already begun, so the packet opens with no countdown left.
                total1 = 0
            } else {
                if (msg.redpack_type == 3)
                    // For type 3 the remaining time is taken again from the current clock, not
                    // from total.
                    total1 = (msg.start_time - currentTime) * 1000
                findViewById<TextView>(R.id.tv_timedown)?.let { view ->
                    view.visibility = View.VISIBLE
                }
                redPackage.downTime(total1)// 倒计时(单位毫秒)
            }
        }
        // This formats total, not total1, and only minutes and seconds. 90000 ms shows 01:30, and
        // an hour or more loses its hours.
        val sim = SimpleDateFormat("mm:ss")
        val time = sim.format(Date(total))
        findViewById<TextView>(R.id.tv_timedown)?.let { view ->
            view.setText(time)
        }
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
                // total1 is captured by the click handler below, so after the countdown ends a tap
                // opens with 0.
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

    fun changeState(data: ListData) {
        startTime = data.startTime
        endTime = data.endTime
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            // If parsing fails, startLong and endLong keep their earlier values (0 at first). A
            // zero endLong counts as still live.
            startLong = sdf.parse(startTime).time
            endLong = sdf.parse(endTime).time
        } catch (e: java.lang.Exception) {
        }

        // This local value is in ms and does not change the field of the same name.
        val currentTime = System.currentTimeMillis()
        if (startLong >= currentTime) {
            microState = 0
        } else if (endLong != 0L && currentTime >= endLong) {  //已结束
            // An ended stream without playback leaves microState as it was, which is -1 on first
            // call.
            if (data.playbackFlag == 1) {
                microState = 3  //3有回看
            }
        } else {
            microState = 1 //直播中
        }

        microAdapter?.microState = microState
        microAdapter?.notifyDataSetChanged()

        this.thinModelFlag = data.getThinModelFlag()
        if (this.thinModelFlag == 1) {
            // Thin mode posts message 0 after 2 s. Otherwise a user who is not logged in gets an
            // anonymous IM login.
            handle.sendEmptyMessageDelayed(0, 2000)
        } else if (!UserInfo.isLogin(this)) {
            LoginImByAnonymous(this, this)
        }

    }

    fun refreshDetail(data: ListData) {
        var commentOpen = 1
        var bulletScreen = false
        commentOpen = if (data.commentFlag == "1") 1 else 0
        setCommentFalg(commentOpen)
        // Danmaku is on only when bulletScreenFlag is 1 and the stream is live (state 1).
        bulletScreen = !(data.bulletScreenFlag != 1 || this.microState != 1)
        if (bulletScreen) {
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

    private var microLiveDataID = mutableListOf<String?>()
    private var microAdapterDataID = mutableListOf<String?>()
    fun seatListRefreshX() {
        val old = microAdapter?.data
        microLiveData?.run {
            // Seats that are status 2 or offline are removed from microLiveData itself.
            removeIf {
                it.status == 2 || it.online == 0
            }
        }
        var updateList = true
        // When the size is the same and every seat matches on id, status, online and shimStatus by
        // index, nothing is redrawn.
        if (old != null && microLiveData?.let { old.size == it.size } == true) {  //比较下更新列表
            updateList = false
            that@ for (i in 0 until microLiveData!!.size) {
                val o = old[i]
                val n = microLiveData!![i]
                if ((o.getId() != n.getId()
                                || o.getStatus() != n.getStatus()
                                || o.getOnline() != n.getOnline()
                                || o.getShimStatus() != n.getShimStatus())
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
                item.setSeatIndex(i)
                // If the playing seat is gone, updateIndex stays 0 and the first seat plays. If it
                // is kept with the same shimStatus, playback is not restarted.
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

            // The seat footer is shown only when there are at least two seats.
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
        if (thinModelFlag == 1) {
            val adapterData = microAdapter?.getData()?.toString()  //lastdata
            // Lists are compared by their toString text, so equal text counts as no change.
            if (adapterData == microLiveData?.toString()) {
                return
            }
            microLiveData?.clear()

            microLiveData?.run {
                for ((i, data) in this.withIndex()) {
                    microLiveDataID.add(data.getId())
                    data.setSeatIndex(i)
                    // Only seats that are not status 2 and have online exactly 1 are kept.
                    if (!(data.status == 2 || data.online != 1)) {
                        microAdapter?.data?.add(data)
                        microAdapterDataID.add(data.getId())
                    }
                }

                if (microAdapter!!.getItemCount() >= 2) {
                    findViewById<RecyclerView>(R.id.xmFooterNorCamera).visibility = View.VISIBLE
                } else {
                    findViewById<RecyclerView>(R.id.xmFooterNorCamera).visibility = View.GONE
                }
                microAdapter?.notifyDataSetChanged()

                // With stateCode 340000 the first seat is not played.
                if (stateCode != 340000) {
                    onItemClick(0, false, microAdapter as BaseRecyclerAdapter<*>) //默认播放第一路
                }
            }

        }

    }

    fun updateDetail() {

        // microState -1 or any unlisted value goes to the ended layout.
        when(microState) {
            0 -> initMicroLivePre()
            1, 3 -> initVideoPlaying()
            else -> initMicroLiveOver()
        }

    }

}
