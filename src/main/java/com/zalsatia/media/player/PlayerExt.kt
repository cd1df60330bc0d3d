/*
 * Extension functions on XPlayer that set it up for a play type, run a start or end ad (video or
 * image) around the content, then choose a video item and bit rate and start playback.
 * setPlayerTypeInner rebuilds the controller's component list for the type and swaps the render
 * view factory between a plain texture one and a GL texture one for VR types; initVRKernel casts
 * the render view to GLTextureRenderView, so it needs a VR type set first. initAdVideo and
 * initAdImage replace the components with ad views. afterAd and playVideoAfterAd restore the
 * type's layout and hand off to initDefaultVideoItem, which turns videoIndex and bitRateIndex into
 * a URL. They share videoIndex, startAd, currentBitRate, cdnUrl and pendingSeek.
 */
package com.zalsatia.media.player

import android.animation.Animator
import android.animation.ObjectAnimator
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.asha.vrlib.MD360Director
import com.asha.vrlib.MD360DirectorFactory
import com.asha.vrlib.MDVRLibrary
import com.zalsatia.media.player.controller.StandardVideoController
import com.zalsatia.media.player.controller.component.MyDanmakuView
import com.zalsatia.media.player.controller.component.TvScreenView
import com.zalsatia.media.player.controller.component.ad.AdControlView
import com.zalsatia.media.player.controller.component.ad.AdImageView
import com.zalsatia.media.player.controller.component.ad.AdPrepareView
import com.zalsatia.media.player.utils.XAdItem
import com.zalsatia.media.player.utils.XVideoBitRate
import com.zalsatia.media.player.utils.auth.URLAuth
import com.zalsatia.media.player.utils.vr.GLTextureRenderView
import com.zalsatia.media.player.utils.vr.GLTextureRenderViewFactory
import com.zalsatia.media.player.utils.widget.XPlayerFrameLayout
import java.util.Locale
import xyz.doikki.videoplayer.controller.IControlComponent
import xyz.doikki.videoplayer.render.RenderViewFactory
import xyz.doikki.videoplayer.render.TextureRenderViewFactory

fun XPlayer.setPlayerTypeInner(type : Int) {
    // Removing before adding keeps the player registered once as its own state listener, however
    // many times the type is set.
    removeOnStateChangeListener(this)
    addOnStateChangeListener(this)
    // type must be stored before getControllerType, which reads it.
    this.type = type
    // Only CONTROLLER_VR gets the container gesture detector.
    val controllerType = getControllerType()
    if (controllerType == XPlayer.CONTROLLER_VR) {
        (getPlayerContainer() as XPlayerFrameLayout).mGestureDetector = mGestureDetector
    } else {
        (getPlayerContainer() as XPlayerFrameLayout).mGestureDetector = null
    }
    // Clearing first stops components from an earlier type stacking under the new type's set.
    controller.removeAllControlComponent()
    if (controller.initControllerByType(controllerType)) {
        setVideoController(controller.controllerInstance)
    }
    val standardVideoController = controller.controllerInstance
    if (standardVideoController is StandardVideoController) {
        standardVideoController.hidePreparingLoadingView = hidePreparingLoadingView
        standardVideoController.setGestureEnabled(true)
        controller.setEnableInNormal(true)
        // Seeking starts disabled for every type here; only VIDEO_VOD turns it back on below.
        standardVideoController.setCanChangePosition(false)
    }
    // setType's result decides whether the listeners and config at the end of this method are
    // applied to the bottom bar.
    val addLayout = bottomControl.setType(type)
    when (type) {
        XPlayer.VIDEO_VOD -> {
            // tvScreenView is created once and then reused across type switches, so later types
            // that use `!!` depend on it.
            if (tvScreenView == null) {
                tvScreenView = TvScreenView(context)
            }
            // The danmaku view is made once, filling the parent except for a dimen14 top margin
            // and a dimen30 bottom margin, and is reused afterwards.
            if (danmakuView == null) {
                val layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
                layoutParams.topMargin = context.resources.getDimensionPixelSize(R.dimen.dimen14)
                layoutParams.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.dimen30)
                danmakuView = MyDanmakuView(context)
                danmakuView?.layoutParams = layoutParams
            }
            // customComponents are spread into the middle of the list, after the fixed overlay
            // views and before the ad, gesture and control views.
            addCurrentComponentList(
                topView, prepareView, completeView,
                errorView, audioPlayView, tvScreenView!!,
                *customComponents.toTypedArray(),
                adMiddleImageView, gestureView, titleView, bottomControl, screenShotView, danmakuView!!
            )

            controller.setCanChangePosition(true)
            setNormalRenderViewFactory()
        }
        XPlayer.VIDEO_LIVE -> {
            if (tvScreenView == null) {
                tvScreenView = TvScreenView(context)
            }

            addCurrentComponentList(
                topView, prepareView,
                errorView, tvScreenView!!, *customComponents.toTypedArray(),
                gestureView, titleView, bottomControl
            )
            setNormalRenderViewFactory()
        }
        XPlayer.VIDEO_MIC_LIVE -> {
            if (tvScreenView == null) {
                tvScreenView =  TvScreenView(context)
            }
            if (danmakuView == null) {
                val layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
                layoutParams.topMargin = context.resources.getDimensionPixelSize(R.dimen.dimen14)
                layoutParams.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.dimen30)
                danmakuView = MyDanmakuView(context)
                danmakuView?.layoutParams = layoutParams
            }

            addCurrentComponentList(
                topView,
                prepareView,
                completeView,
                errorView,
                tvScreenView!!,
                *customComponents.toTypedArray(),
                adMiddleImageView,
                gestureView,
                titleView,
                bottomControl,
                screenShotView, danmakuView!!
            )
            setNormalRenderViewFactory()
        }
        XPlayer.VIDEO_VOD_VR -> {
            // The VR types add no tvScreenView, and the on-demand and mic VR types also hide its
            // entry in the title view.
            titleView.hideTitleTvScreenView()
            addCurrentComponentList(
                topView, prepareView, completeView,
                errorView, *customComponents.toTypedArray(),
                adMiddleImageView, gestureView, titleView, bottomControl, screenShotView
            )
            // The GL factory is what lets initVRKernel cast the render view to
            // GLTextureRenderView.
            setVRRenderViewFactory()
        }
        XPlayer.VIDEO_LIVE_VR -> {
            addCurrentComponentList(
                topView, prepareView,
                errorView, *customComponents.toTypedArray(),gestureView, titleView, bottomControl
            )
            setVRRenderViewFactory()
        }
        XPlayer.VIDEO_MIC_LIVE_VR -> {
            titleView.hideTitleTvScreenView()
            addCurrentComponentList(
                topView,
                prepareView,
                completeView,
                errorView,
                *customComponents.toTypedArray(),
                adMiddleImageView,
                gestureView,
                titleView,
                bottomControl,
                screenShotView
            )
            setVRRenderViewFactory()
        }
        XPlayer.VIDEO_SHOW_LIVE_H -> {
            if (tvScreenView == null) {
                tvScreenView = TvScreenView(context)
            }
            addCurrentComponentList(
                prepareView,
                completeView,
                errorView,
                tvScreenView!!,
                *customComponents.toTypedArray(),
                adMiddleImageView,
                gestureView,
                titleView,
                bottomControl,
                screenShotView
            )
            // The horizontal show type leaves out topView and puts the title view into live show
            // mode.
            titleView.setLiveShowMode(true)
            setNormalRenderViewFactory()
        }
        XPlayer.VIDEO_SHOW_LIVE_V -> {
            // This branch does not create tvScreenView, so an earlier call with another non-VR type
            // must have created it or the `!!` throws.
            addCurrentComponentList(
                prepareView,
                completeView,
                errorView,
                tvScreenView!!,
                *customComponents.toTypedArray(),
                adMiddleImageView,
                gestureView,
                bottomControl,
                screenShotView
            )
            setNormalRenderViewFactory()
        }
        else -> {
            // A type not listed here gets only topView and the plain texture factory.
            addCurrentComponentList(topView)
            setNormalRenderViewFactory()
        }
    }
    if (addLayout) {
        bottomControl.setOnBitRateChangeListener(this)
        bottomControl.setOnDanmakuSwitchListener(this)
        bottomControl.setFrameBimapKit(frameBimapKit)
        val config = config
        // Dolby, danmaku and look-back settings come from config each time the layout is set up,
        // so config changes made before this call take effect here.
        setDolbySwitchViewState(config.showDolbySwitch)
        setDanmukuSwitchViewState(config.showDanmuSwitch, config.isDanmuOpen)
        setOnLookBackTimeStampChangedListener(config.lookBackTimeStampChangedListener)
    }
    // Called for every type so the speed/bit-rate layout is relinked to the bottom bar and kept
    // above the newly added components.
    setSpeedBitRateLayout()
}
private fun XPlayer.getControllerType(): Int {
    // The five non-VR types map to CONTROLLER_NORMAL; every other value, the three VR types
    // included, maps to CONTROLLER_VR.
    return if (type == XPlayer.VIDEO_VOD || type == XPlayer.VIDEO_LIVE || type == XPlayer.VIDEO_MIC_LIVE
        || type == XPlayer.VIDEO_SHOW_LIVE_H || type == XPlayer.VIDEO_SHOW_LIVE_V
    ) XPlayer.CONTROLLER_NORMAL else XPlayer.CONTROLLER_VR
}

private fun XPlayer.addCurrentComponentList(vararg list: IControlComponent) {
    controller.addControlComponent(*list)
}
// 设置普通视频的渲染参数
private fun XPlayer.setNormalRenderViewFactory() {
    // The current factory is kept if it already is a TextureRenderViewFactory, so repeated calls
    // do not rebuild the render view; otherwise a new one is installed.
    val textureRenderViewFactory = getRenderViewFactory()
    return if (textureRenderViewFactory is TextureRenderViewFactory) {
    } else {
        setRenderViewFactory(TextureRenderViewFactory.create() as RenderViewFactory)
    }
}
// 设置VR视频的渲染参数
private fun XPlayer.setVRRenderViewFactory() {
    val factory = getRenderViewFactory()
    // Same rule as the normal case: a new GL factory is installed only when the current one is not
    // already a GLTextureRenderViewFactory.
    return if (factory is GLTextureRenderViewFactory) {
    } else {
        setRenderViewFactory(GLTextureRenderViewFactory.create() as RenderViewFactory)
    }
}
/** 初始化VR内核： */
fun XPlayer.initVRKernel() {
    // Any earlier VR library is destroyed first so only one stays bound to the render view.
    vRLibrary?.onDestroy()
    vRLibrary = MDVRLibrary.with(context)
        .displayMode(101)
        .projectionMode(201)
        .interactiveMode(3)
        .directorFactory(object : MD360DirectorFactory() {
            // Each director starts with a pitch of 90 degrees.
            override fun createDirector(index: Int): MD360Director {
                return MD360Director.builder()
                    .setPitch(90f)
                    .build()
            }
        })
        .asVideo { getMediaPlayer()?.setSurface(it) }
        .build(getRenderView() as GLTextureRenderView)

    // onResume is called right after build so the new library starts working at once.
    vRLibrary?.onResume(context)
}

fun XPlayer.initAdVideo(adItem: XAdItem, autoPlay: Boolean = false) {
    // Current playback is released and the player's own state listener is detached, so content
    // handling does not react to the ad's state changes.
    release()
    removeOnStateChangeListener(this)
    // 将开始广告设置到这个参数中
    startAd = adItem
    if (adVideoListener == null) {
        // The AdVideoListener is created once and reused; only its adItem changes per call.
        adVideoListener = this.AdVideoListener()
    }
    if (adControlView == null) {
        adControlView = AdControlView(context)
    }
    adVideoListener?.adItem = adItem
    // Remove-then-add keeps the ad listener registered exactly once.
    removeOnStateChangeListener(adVideoListener!!)
    addOnStateChangeListener(adVideoListener!!)
    controller.removeAllControlComponent()
    // Only a POSITION_START ad can be skipped, and it shows a prepare view only when it is not
    // started at once.
    if (adItem.position == XAdItem.POSITION_START) {
        if (!autoPlay) {
            if (adPrepareView == null) {
                adPrepareView = AdPrepareView(context)
                // The poster is set only when the prepare view is first created, so later calls
                // keep the first posterUrl.
                adPrepareView?.setPoster(posterUrl)
            }
            controller.addControlComponent(adPrepareView)
        }
        adControlView?.setCanShip(true)
    } else {
        adControlView?.setCanShip(false)
    }
    controller.addControlComponent(adControlView)
    // The controller is reinstalled so the ad components replace the content ones on screen.
    setVideoController(controller.controllerInstance)
    adControlView?.setListener(adVideoListener)
    // 将链接替换为广告信息
    setUrl(adItem.path)
    if (autoPlay) {
        start()
    }
}

fun XPlayer.initAdImage(adItem: XAdItem, autoPlay: Boolean = false) {
    // Unlike the video ad, this path does not touch adVideoListener or call setVideoController; it
    // only swaps the components.
    release()
    if (adItem.position == XAdItem.POSITION_START) startAd =
        adItem // 当广告是一开始的时候，才会设置进来，其余位置是设置不进来的
    controller.removeAllControlComponent()
    removeOnStateChangeListener(this)
    if (adImageView == null) {
        // The view is built once, with the player as its click listener.
        adImageView = AdImageView(context).apply {
            onAdClickListener = this@initAdImage
        }
    }
    // reset clears the reused view before the new item is set.
    adImageView?.reset()
    adImageView?.setAdItem(adItem)
    // The listener is replaced each call so that, when the ad finishes, afterAd gets this call's
    // item and its position.
    adImageView?.listener = object: AdImageView.AfterAdListener {
        override fun after() {
            afterAd(adItem)
        }
    }
    // Autoplay starts the ad at once; otherwise only the poster is shown and judgePlay can start
    // it later.
    if (autoPlay) {
        adImageView?.startPlayAd()
    } else {
        adImageView?.setPoster(posterUrl)
    }
    controller.addControlComponent(adImageView)
}


/** 广告播放完毕后调用 */
fun XPlayer.afterAd(adItem: XAdItem?) {
    // A null item or any other position does nothing. POSITION_END moves to the next item; past
    // the end, initDefaultVideoItem wraps to the first one without playing.
    when (adItem?.position) {
        XAdItem.POSITION_START -> {
            playVideoAfterAd(true)
        }
        XAdItem.POSITION_END -> {  // 播放下一个视频
            // The index is moved before the content is set up; an index past the last item is
            // handled by initDefaultVideoItem.
            videoIndex++
            playVideoAfterAd(false)
        }
    }
}
/** 当开始广告播放完毕后，直接播放 */
fun XPlayer.playVideoAfterAd(afterStartAd: Boolean) {
    // Ad playback is released and the ad listener detached before the content layout comes back.
    release()
    if (adVideoListener != null) {
        removeOnStateChangeListener(adVideoListener!!)
    }
    // The thumbnail is hidden only after a start ad, where content follows directly.
    if (afterStartAd) prepareView.hideThumb()

    controller.removeAllControlComponent()
    Log.e("XPlayer", "playVideoAfterAd " + type)
    // Re-running the type setup restores the components, render factory and player listener that
    // the ad removed.
    setPlayerTypeInner(type)
    controller.controllerInstance?.show()
    // Content is asked to autoplay, but initDefaultVideoItem still stops short of start when the
    // index wrapped or enablePlay is false.
    initDefaultVideoItem(true)
}
/** 初始化视频内容 */
fun XPlayer.initDefaultVideoItem(autoPlay: Boolean) {
    Log.e("XPlayer","5")
    var end = false
    // An index past the end resets to 0 and marks end, so with 3 items and videoIndex 3 item 0 is
    // loaded but not started.
    if (videoIndex >= videoItems.size) {
        videoIndex = 0
        end = true
    }
    Log.e("XPlayer","6")
    if (videoItems.isNotEmpty()) {
        val videoItem = videoItems[videoIndex]
        titleView.setTitle(videoItem.videoTitle)
        multiControlView.setTitle(videoItem.videoTitle)
        bottomControl.setVideoItem(videoItem) // 进度条需要设置，这里
        // With no bit rates the titles and the bottom bar are updated but no URL is set.
        if (videoItem.bitRates.isEmpty()) {
            return
        }
        val bitRate = videoItem.bitRates
        // bitRateIndex is used only if it is a valid index; this fallback branch sets
        // currentBitRate without writing bitRateIndex.
        if (bitRateIndex < 0 || bitRateIndex >= bitRate.size) {
            // 未指定码率时优先选择1080P，否则取最后一个
            var find = false
            if (bitRate.size > 0) {
                var i = 0
                val size = bitRate.size
                do {
                    // The match ignores case, so titles "480p", "720p", "1080p" pick index 2,
                    // while "480p", "720p" find no match and fall to the last index, 1.
                    if (bitRate[i].title.toString().uppercase(Locale.ROOT)
                            .contains("1080P")
                    ) {
                        bottomControl.setBitRatePosition(i)
                        bitRateIndexListener?.onBitRateIndex(i)
                        currentBitRate = bitRate[i]
                        find = true
                        break
                    }
                    i++
                } while (i < size)
            }
            if (!find) {
                bottomControl.setBitRatePosition(bitRate.size - 1)
                bitRateIndexListener?.onBitRateIndex(bitRate.size - 1)
                currentBitRate = bitRate[bitRate.size - 1]
            }
        } else {
            currentBitRate = bitRate[bitRateIndex]
            bottomControl.setBitRatePosition(bitRateIndex)
            bitRateIndexListener?.onBitRateIndex(bitRateIndex)
        }
        // cdnUrl keeps the direct play URL for the frame task, while the player gets the URL
        // returned by preloadManager.
        cdnUrl = optPlayUrl(currentBitRate!!)
        setUrl(preloadManager.getFinalUrl(cdnUrl))

        /**生成预览截图*/
        frameBimapKit.release()
        // Any previous frame task is released first; new preview frames are only generated for
        // VIDEO_VOD with enableFrameBimap set.
        if (type == XPlayer.VIDEO_VOD && enableFrameBimap) frameBimapKit.runFrameTask(
            cdnUrl
        )
        // In both cases the URL is already set, so a later start() plays this item.
        if (end || !enablePlay) {
            return
        }
        if (autoPlay) {
            // pendingSeek is in milliseconds: 3725000 seeks there and the tip shows
            // turnTime(3725), "01:02:05"; it is then cleared so the seek applies once.
            if (pendingSeek > 0) { // 跳转到上次播放位置
                skipPositionWhenPlay(pendingSeek.toInt())
                val content =
                    context.resources.getString(R.string.seek_last_position_tips) +
                            turnTime(
                                (pendingSeek / 1000).toInt()
                            )
                PlayerTool.toastCenter(context, content)
                pendingSeek = 0
            }
            start()
            Log.e("XPlayer","9")
        }
    }
}
fun XPlayer.optPlayUrl(videoBitRate: XVideoBitRate): String {
    // videoIndex must be in range here; initDefaultVideoItem resets it before calling this.
    val videoItem = videoItems[videoIndex]
    // Without cdnEncypt the raw path is used; otherwise it is encoded with the current item's key
    // and IV. VIDEO_LIVE and VIDEO_MIC_LIVE pass true for the third argument.
    val path = if (videoBitRate.cdnEncypt == null)
        videoBitRate.path.toString()
    else
        URLAuth.encode(
            URLAuth.EncrptMode(
                videoBitRate.cdnEncypt, videoItem.cdnKey, videoItem.cdnIv
            ), videoBitRate.path,
            type == XPlayer.VIDEO_LIVE || type == XPlayer.VIDEO_MIC_LIVE, isLiveReplay
        )
    return path
}

/** 根据广告类型判断是否需要播放 */
fun XPlayer.judgePlay() {
    Log.e("XPlayer","3")
    // Without a start ad the content is loaded directly, autoplaying per the player's autoPlay
    // flag.
    if (startAd == null) {
        Log.e("XPlayer","4")
        initDefaultVideoItem(autoPlay)
    } else {
        // For a TYPE_VIDEO ad url already holds the ad path, so start() plays the ad; any other
        // type is an image ad.
        when (startAd!!.type) {
            XAdItem.TYPE_VIDEO -> {
                if (enablePlay && autoPlay){
                    // pendingSeek is left for the content, which initDefaultVideoItem starts after the ad.
                    start()
                }
            }
            else -> { // 图片类型
                if (enablePlay && autoPlay){
                    adImageView?.startPlayAd()
                }
            }
        }
    }
}

/** 人性化WIFI判断提示提示 */
fun XPlayer.showNotWifiTip() {
    // The flag is read through the class, so once any player shows the tip, none shows it again
    // until the flag is cleared.
    if (XPlayer.nonWifiPrompt) return
    XPlayer.nonWifiPrompt = true


    if (wifiTipView == null) {
        // The tip view is inflated once, added to the player at the bottom with a dimen45 margin,
        // and kept hidden until animated.
        wifiTipView =
            LayoutInflater.from(context).inflate(R.layout.x_player_not_wifi, null, false)
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.dimen45)
        this.addView(wifiTipView, layoutParams)
        wifiTipView?.visibility = View.GONE
    }

    // The tip slides in from dimen220 off to the left to dimen10 from the left edge.
    val animator = ObjectAnimator.ofFloat(
        wifiTipView!!, "translationX",
        -context.resources.getDimension(R.dimen.dimen220),
        context.resources.getDimension(R.dimen.dimen10)
    )
    animator.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            wifiTipView?.visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animator) {
            // The tip stays visible 2000 ms after the 1000 ms slide, then is hidden and its
            // translation reset for the next run.
            postDelayed({
                wifiTipView?.visibility = View.GONE
                wifiTipView?.translationX = 0f
            }, 2000)
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    })
    animator.duration = 1000
    animator.start()
}
/**
 * 设置倍速码率视图
 */
fun XPlayer.setSpeedBitRateLayout() {
    // On the first call the layout is inflated and added to fill the player container; later calls
    // only relink it and bring it to the front.
    if (speedBitRateLayout == null) {
        speedBitRateLayout = LayoutInflater.from(context)
            .inflate(R.layout.x_player_speed_bitrate_layout, null, false)
        getPlayerContainer()
            .addView(speedBitRateLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        bottomControl.setSpeedBiteRateLayout(speedBitRateLayout!!)
    } else {
        bottomControl.setSpeedBiteRateLayout(speedBitRateLayout!!)
        speedBitRateLayout?.bringToFront()
    }
}


/**
 * Formats seconds as HH:MM:SS, padding each part to two digits: 3725 gives h=1, m=2, s=5 and
 * "01:02:05", while 36000 gives "10:00:00".
 */
fun turnTime(second: Int): String {
    val h = second / 3600
    val m = (second % 3600) / 60
    val s = (second % 3600) % 60
    var hStr: String
    var mStr: String
    var sStr: String
    if (h == 0) {
        hStr = "00:"
    } else if (h < 10) {
        hStr = "0$h:"
    } else {
        hStr = h.toString() + ":"
    }
    if (m < 10) {
        mStr = "0$m:"
    } else {
        mStr = m.toString() + ":"
    }
    if (s < 10) {
        sStr = "0$s"
    } else {
        sStr = s.toString() + ""
    }
    return hStr + mStr + sStr
}
