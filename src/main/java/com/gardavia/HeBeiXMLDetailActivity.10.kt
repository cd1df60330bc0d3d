package com.gardavia

import android.animation.ObjectAnimator
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleObserver
import cn.iwgang.countdownview.CountdownView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.torvarex.collect.AcquisitionManager
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import com.quaroTo.TXReportManager
import com.gardavia.adapter.HeBeiItemVideoAdapter
import com.gardavia.bean.ListData
import com.gardavia.socket.LiveWSS
import com.gardavia.view.RedPackage
import com.gardavia.view.VideoFloatManager
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.assembly.views.BlurTransformation
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter
import com.fenralia.app.newsmodule.activity.microlive.MicroLiveTableAdaptor
import com.fenralia.app.newsmodule.utils.AppointmentController
import com.fenralia.app.newsmodule.utils.DomainUtil
import com.fenralia.app.newsmodule.utils.MJavaScriptInterface
import com.fenralia.app.share.view.SharePopGridWindow
import com.fenralia.app.user.model.UserInfo
import com.tencent.imsdk.TIMManager
import com.utils.DeviceUtils
import com.utils.RxUtils
import com.zalsatia.media.player.MultiPlayer
import com.zalsatia.media.player.utils.OnLookBackTimeStampChangedListener
import de.hdodenhof.circleimageview.CircleImageView
import java.lang.reflect.Field
import java.util.Timer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//微直播和直播
class HeBeiXMLDetailActivity : HandleDataCollectActivity(), SharePopGridWindow.OnGridItemClickListener,
    BaseRecyclerAdapter.ItemClickListener, OnLookBackTimeStampChangedListener,
    LiveWSS.OnSocketMessageListener {
    private val redPackage = RedPackage()
    private val exposureTask: Runnable
    private var articleData: ListData? = null
    private var microType: String? = null

    //微直播，直播状态
    private var microState = -1
    private var microAdapter: HeBeiItemVideoAdapter? = null
    private var rightLayout: ConsecutiveScrollerLayout? = null
    private var fragmentIntroduce: HeBeiMicroImageTextDetailFragment? = null

    private var currentListDate: ListData? = null

    private var launchTimeLong: Long = 0L // 进入页面时的毫秒
    private var startPosition: Long = 0L
    private var stopPosition: Long = 0L
    private var isCompleted = false

    private var timer: Timer? = null

    private var xmFooterPreCountDown: CountdownView? = null

    private var microTabAdaptor: MicroLiveTableAdaptor? = null

    private var endTime: String? = null

    private var appointmentController: AppointmentController? = null

    private var liveWSS: LiveWSS? = LiveWSS()

    var mHideAction: ObjectAnimator? = null

    var floatIsShow = false


    private fun showOverLayout(showBack: Boolean) {

        findViewById<FrameLayout>(R.id.xmHeaderVideoLayout).visibility = View.GONE

        if (findViewById<RelativeLayout>(R.id.xmHeaderOverLayout) != null) {
            findViewById<RelativeLayout>(R.id.xmHeaderOverLayout).visibility = View.VISIBLE
        } else {
            val vsHeaderOver = findViewById<ViewStub>(R.id.vsHeaderOver)
            // A ViewStub loses its parent once inflated and throws if inflated again, so this
            // check keeps it to one inflation.
            if (vsHeaderOver?.parent != null) {
                findViewById<ViewStub>(R.id.vsHeaderOver)?.inflate()
            }
        }
        // For microType "1" the ended text is always shown, even when showBack is true. The
        // end-time row appears only when endTime is non-empty.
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
            val options = RequestOptions().transform(BlurTransformation(this)).override(300, 300)
            Glide.with(this).load(currentListDate?.imagepath).apply(options)
                .into(findViewById<ImageView>(R.id.xmHeaderOverPoster))
        }
        initTitleView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun stopNativeMedia(call: MJavaScriptInterface.H5CallStopNativeMedia?) {
        // Events can still arrive while the page is finishing; the player is left alone then.
        if (isFinishing || isDestroyed) return
        val videoPlayer = findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)
        if (videoPlayer != null && !isDestroyed) {
            videoPlayer.mainPlayer.pause()
        }
    }

    override fun onStart() {
        super.onStart()
        if (articleItem != null) {
            val userInfo = UserInfo.getUserInfo(this)
            // readEnter here pairs with readExit in onStop, once for each visible period.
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

        microAdapter?.data?.clear()
        microAdapter?.data = null
        microAdapter = null
        dismissFloatUI(this)
        fragmentIntroduce?.clearWebView()
        // The guard skips unregistering when this instance is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        quit(this)
        if (liveWSS != null) {
            // The listener is cleared before disconnecting so no socket message reaches this
            // activity during teardown.
            liveWSS?.setMessageListener(null)
            liveWSS?.disLinkSocket()
            liveWSS = null
        }
        if (findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer) != null) {
            findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer).releaseAll()
            val kit =
                findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer).mainPlayer.frameBimapKit
            // The kit is removed as an observer before its task is cancelled, so no later
            // lifecycle callback reaches it.
            lifecycle.removeObserver(kit as LifecycleObserver)
            kit.cancelTask()
            // 通过反射置空 FrameBimapKit 持有的 context
            val field: Field = kit.javaClass.getDeclaredField("context")
            field.isAccessible = true
            field.set(kit, null)
        }
    }

    override fun onBackPressed() {
        val xmHeaderVideoPlayer = findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)
        val mainPlayer = xmHeaderVideoPlayer?.mainPlayer
        mainPlayer?.let {
            // In full screen, back only leaves full screen; the float check and exit dialog are
            // skipped.
            if (it.isFullScreen) {
                it.onBackPressed()
                return
            }
        }
        // While the float UI is shown, back plays the hide animation instead of asking to exit.
        if (floatIsShow) {
            mHideAction?.start()
            return
        }
        showConfirmDialog()
    }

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

        // With at least one video item the buttons read minimise and exit; otherwise they read
        // exit and cancel. Both click handlers branch on these exact texts, so the strings must
        // stay in step.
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
            // For minimise, the article is handed to the float manager first. With overlay
            // permission the first item floats and the page finishes. Without it, the page
            // finishes only if permission is then granted; otherwise it stays open with the dialog
            // already dismissed.
            if (tvConfirm?.text == "最小化") {
                dialog.dismiss()
                val manager =
                    VideoFloatManager.getInstance(this@HeBeiXMLDetailActivity)
                manager.setArticle(articleItem)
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

    override fun onLookBackTimeStampChanged(time: Long) {
        val pubdate = currentListDate
        // A value of -1 rebuilds the video item from currentListDate and restarts it. Any other
        // value goes to handleReplay with the live path, and nothing happens then if
        // currentListDate is null.
        if (time == -1L) {
            findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer).mainPlayer.release()
            val templet = buildVideoItem(
                this@HeBeiXMLDetailActivity,
                findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer).mainPlayer,
                pubdate
            )
            findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer).mainPlayer.setAutoPlay(true)
            // With no bit rates nothing is added and a toast is shown, but onMicLiveLookBackResult
            // below still runs.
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
                handleReplay(this@HeBeiXMLDetailActivity, time, pubdate.livePath)
            }
        }
    }

    /**
     * 登录状态变化后刷新头像、预约状态并重新连接
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginState(loginEvent: LoginEvent?) {
        if (isFinishing || isDestroyed) return

        // The socket is dropped first so that the delayed connectWebSocket below opens a fresh
        // link for the new login state.
        liveWSS?.disLinkSocket()
        if (UserInfo.isLogin(this)) {
            findViewById<CircleImageView?>(R.id.view_logo)?.apply {
                loadX(UserInfo.getUserInfo(this@HeBeiXMLDetailActivity).avatar, 1, false,
                    ContextCompat.getDrawable(this@HeBeiXMLDetailActivity, R.drawable.new_user_logo_login))
            }
            // Only the pending-appointment state re-checks the appointment after login.
            if (microState == 0) { //待预约状态
                appointmentController?.checkAppointment(articleItem?.id.toString(), "0")
            }
        }
        getRoomUserInfo(this@HeBeiXMLDetailActivity)
        // This runs one second later on the avatar view's handler. If view_logo is absent, nothing
        // reconnects. The message listener is removed before quit and joinGroup so that only the
        // rejoin sets up group messaging again.
        findViewById<CircleImageView?>(R.id.view_logo)?.postDelayed({
            connectWebSocket()
            TIMManager.getInstance().removeMessageListener(timMessageListener)
            quit(this@HeBeiXMLDetailActivity)
            joinGroup(this@HeBeiXMLDetailActivity)
        }, 1000)

    }
    fun connectWebSocket() {
        liveWSS?.linkSocket(
            LiveWSS.buildLinkSocket(
                this,
                articleData?.articleId.toString()
            )
        )
    }
}
