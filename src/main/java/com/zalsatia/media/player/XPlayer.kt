/*
 * Hosts video playback as a VideoView subclass and ties it to an owning lifecycle, a set of
 * control components and an ad list. Lifecycle events pause, resume and tear down the player.
 * Play-state callbacks from the base view drive the controller's visibility, the deferred hiding
 * of the prepare thumbnail, end-of-playback ads and the advance of videoIndex. Bit-rate changes
 * pick a URL through optPlayUrl, resolve it with the preload manager and replay.
 * playStateAtLifecycleOwnerPause carries state from ON_PAUSE to ON_RESUME, and
 * pendingExecuteRenderAnimator carries a deferred hide from the prepare animator to the play
 * state.
 */
package com.zalsatia.media.player

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.asha.vrlib.MDVRLibrary
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.zalsatia.media.player.config.XIjkPlayer
import com.zalsatia.media.player.controller.IExecutePrepareAnimatorCallback
import com.zalsatia.media.player.controller.StandardVideoController
import com.zalsatia.media.player.controller.VideoControllerWrapper
import com.zalsatia.media.player.controller.component.AudioPlayView
import com.zalsatia.media.player.controller.component.CompleteView
import com.zalsatia.media.player.controller.component.ErrorView
import com.zalsatia.media.player.controller.component.GestureView
import com.zalsatia.media.player.controller.component.MultiControlView
import com.zalsatia.media.player.controller.component.MyDanmakuView
import com.zalsatia.media.player.controller.component.PrepareView
import com.zalsatia.media.player.controller.component.ScreenShotView
import com.zalsatia.media.player.controller.component.TitleView
import com.zalsatia.media.player.controller.component.TopView
import com.zalsatia.media.player.controller.component.TvScreenView
import com.zalsatia.media.player.controller.component.ad.AdControlView
import com.zalsatia.media.player.controller.component.ad.AdImageView
import com.zalsatia.media.player.controller.component.ad.AdMiddleImageView
import com.zalsatia.media.player.controller.component.ad.AdPrepareView
import com.zalsatia.media.player.controller.component.ad.OnAdClickListener
import com.zalsatia.media.player.controller.component.bv.BottomControlViewWrapper
import com.zalsatia.media.player.controller.component.bv.normal.BaseControlView
import com.zalsatia.media.player.controller.component.bv.normal.MicLiveControlView
import com.zalsatia.media.player.utils.FrameBimapKit
import com.zalsatia.media.player.utils.OnLookBackTimeStampChangedListener
import com.zalsatia.media.player.utils.OnPlayerActionListener
import com.zalsatia.media.player.utils.VolumeUpEvent
import com.zalsatia.media.player.utils.XAdItem
import com.zalsatia.media.player.utils.XVideoBitRate
import com.zalsatia.media.player.utils.XVideoItem
import com.zalsatia.media.player.utils.XVideoSpeed
import com.zalsatia.media.player.utils.cache.XPlayerPreloadManager
import com.zalsatia.media.player.utils.interfaces.IMultiInterface
import com.zalsatia.media.player.utils.interfaces.OnBitRateChangeListener
import com.zalsatia.media.player.utils.interfaces.OnMuteCancelListener
import com.zalsatia.media.player.utils.interfaces.OnVisibilityChangedListener
import com.zalsatia.media.player.utils.net.ConnectivityEngine
import com.zalsatia.media.player.utils.net.ContextHolder
import com.zalsatia.media.player.utils.net.NetTool
import com.zalsatia.media.player.utils.widget.BlurTransformation
import com.zalsatia.media.player.utils.widget.XPlayerFrameLayout
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import xyz.doikki.videoplayer.controller.IControlComponent
import xyz.doikki.videoplayer.player.AbstractPlayer
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView
import xyz.doikki.videoplayer.render.IRenderView
import xyz.doikki.videoplayer.render.RenderViewFactory

/**
 * The lifecycle owner is optional. When it is null, init falls back to the context if that is a
 * LifecycleOwner, and ON_DESTROY removes the observer from whichever of the two was used.
 */
class XPlayer(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    val onwer: LifecycleOwner? = null,
) : VideoView(context, attrs, defStyleAttr), LifecycleEventObserver,
    OnBitRateChangeListener, OnAdClickListener, IExecutePrepareAnimatorCallback,
    BaseVideoView.OnStateChangeListener, TitleView.OnProjectionScreenCallBack,
    OnMuteCancelListener, BaseControlView.OnDanmakuSwitchListener {

    /**
     * Holds one of the VIDEO_* constants. init reads it from the XML attribute. At runtime it
     * should be changed through setPlayerType, which releases the player first.
     */
    var type: Int = VIDEO_VOD
    /**
     * The address chosen for the current bit rate, before preloadManager.getFinalUrl is applied.
     * It is also the key handed to the preload manager on pause, resume and destroy.
     */
    var cdnUrl: String? = null

    /**
     * Java callers see the setter of this property as setId.
     */
    @set:JvmName("setId")
    var playerId: String? = null
    var extraInfo: Any? = null

    /**
     * Requests to mute are overridden to false once globalCloseMute is set. That flag lives in the
     * companion, so one cancel affects every player in the process.
     */
    var playWithMute: Boolean = false
        set(mute) {
            var mute = mute
            if (globalCloseMute) {
                mute = false
            }
            // Registration happens only when muting, so onKeyCodeVolumeUp receives events only
            // from then on. The isRegistered check is needed because EventBus throws when the same
            // subscriber registers twice.
            if (mute && !EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
            field = mute

            // The final value goes both to the base player and to topView, so the two stay in
            // step.
            setMute(field)
            topView.playWithMute = field
        }

    var isLiveReplay: Boolean = false
    /**
     * Set on every lifecycle event: true after ON_PAUSE or ON_STOP, and false after any other
     * event, including ON_START and ON_RESUME.
     */
    var isLifecycleOwnerPause: Boolean = false
    var autoPlay: Boolean = false

    /**
     * Replaced wholesale by setAdItem and scanned again when playback completes.
     */
    private val adList = ArrayList<XAdItem>()
    var adControlView: AdControlView? = null
    var adPrepareView: AdPrepareView? = null
    var adImageView: AdImageView? = null
    var startAd: XAdItem? = null
    /**
     * videoIndex indexes into this list. The addVideoItem overloads either replace it or append to
     * it.
     */
    var videoItems: MutableList<XVideoItem> = ArrayList()
    /**
     * -1 means no index was given. Only the second addVideoItem overload sets it.
     */
    var bitRateIndex: Int = -1

    /**
     * Grows with every addControlComponent call. Adding the same component twice stores it twice.
     */
    var customComponents: MutableList<IControlComponent> = ArrayList()

    /**
     * Mirrored to topView. When true, STATE_PAUSED shows the controller and stops its fade-out.
     */
    var onPauseShowController = false
        set(value) {
            field = value
            topView.onPauseShowController = value
        }
    /**
     * Cancelled by resetRender and on ON_DESTROY.
     */
    private var prepareViewAnimator: ObjectAnimator? = null
    private var renderAnimator: ObjectAnimator? = null
    var videoIndex: Int = 0
    var danmakuView: MyDanmakuView? = null
    var completeExitFullScreen: Boolean = false

    //记录生命周期变化前的播放器状态
    var playStateAtLifecycleOwnerPause = -1

    //最后退出，遍历依次播放剩下的视频
    var isRelease = true

    //音频播放,视图
    var audioPlayView: AudioPlayView = AudioPlayView(context)
    var vRLibrary: MDVRLibrary? = null

    /**
     * controllerInstance can be null, which is why calls on it go through ?.
     */
    val controller = VideoControllerWrapper(context)
    val prepareView = PrepareView(context)
    val errorView = ErrorView(context)
    val topView = TopView(context)
    val completeView = CompleteView(context)
    val titleView = TitleView(context)
    val gestureView = GestureView(context)
    val screenShotView = ScreenShotView(context)
    var bottomControl = BottomControlViewWrapper(context)
    var adMiddleImageView = AdMiddleImageView(context)
    var tvScreenView: TvScreenView? = null

    /**
     * The value is passed on only when the controller instance is a StandardVideoController.
     * Otherwise it is only stored.
     */
    var hidePreparingLoadingView = false
        set(value) {
            field = value
            val controllerInstance = controller.controllerInstance
            if (controllerInstance is StandardVideoController) {
                controllerInstance.hidePreparingLoadingView = value
            }
        }

    /**
     * Gates the automatic restart on ON_RESUME. When false, the player stays paused after the
     * owner resumes.
     */
    var onResumePlay: Boolean = true
    var enablePlay: Boolean = true

    var frameBimapKit: FrameBimapKit = FrameBimapKit(context)
    var enableFrameBimap: Boolean = false

    //是否多视角模式
    var multiMode: Boolean = false

    //边播边缓存功能                
    var preloadManager: XPlayerPreloadManager =
        XPlayerPreloadManager.getInstance(context)

    //海报图地址
    var posterUrl: Any? = null

    var wifiTipView: View? = null
    /**
     * While this is nonzero, seekTo skips the onSeekTo callback.
     */
    var pendingSeek: Long = 0L

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, onwer : LifecycleOwner) : this(context, null, 0, onwer)

    constructor(context: Context) : this(context, null, 0, null)

    /**
     * Replaces the base container with an XPlayerFrameLayout. It is tagged with this player, so
     * code holding only the container can find its player.
     */
    override fun initView() {
        mPlayerContainer = XPlayerFrameLayout(context)
        mPlayerContainer.setTag(R.id.player_container_id, this)
        mPlayerContainer.setBackgroundColor(Color.parseColor("#1d1b28"))
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        this.addView(mPlayerContainer, params)
    }

    /**
     * Computes isLifecycleOwnerPause before the when, so every branch and later state callbacks
     * see the updated value.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        isLifecycleOwnerPause =
            (event == Lifecycle.Event.ON_PAUSE ||
                    event == Lifecycle.Event.ON_STOP)
        when (event) {
            Lifecycle.Event.ON_PAUSE -> {
                if (vRLibrary != null) {
                    vRLibrary!!.onPause(context)
                }
                // The state is captured before pause(), because pausing changes currentPlayState.
                // For example, PLAYING is recorded, and ON_RESUME then restarts playback.
                playStateAtLifecycleOwnerPause = this.currentPlayState
                this.pause()
                // The preload task for the current URL is settled on pause. ON_RESUME notifies the
                // same URL again.
                XPlayerPreloadManager.getInstance(context)
                    .finishProcessRequestOrWait(cdnUrl)

            }

            Lifecycle.Event.ON_RESUME -> {
                XPlayerPreloadManager.getInstance(context).notifyByUrl(cdnUrl)
                if (vRLibrary != null) {
                    vRLibrary!!.onResume(context)
                }

                // While the video is projected to a TV, local playback is not restarted, whatever
                // state was recorded.
                if ((tvScreenView == null || !tvScreenView!!.isInTvScreen) && onResumePlay
                ) {
                    // Only these recorded states restart playback. Any other value, including the
                    // initial -1, leaves the player as it is.
                    if (playStateAtLifecycleOwnerPause == VideoView.STATE_PREPARING || playStateAtLifecycleOwnerPause == VideoView.STATE_PREPARED || playStateAtLifecycleOwnerPause == VideoView.STATE_PLAYING || playStateAtLifecycleOwnerPause == VideoView.STATE_BUFFERING || playStateAtLifecycleOwnerPause == VideoView.STATE_BUFFERED
                    ) {
                        start()
                    }
                }
            }

            Lifecycle.Event.ON_DESTROY -> {
                // A failure while clearing danmaku is printed and swallowed, so the rest of the
                // teardown still runs.
                try {
                    if (danmakuView != null && danmakuView!!.handler != null) {
                        danmakuView!!.handler.removeAllDanmakus(true)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (prepareViewAnimator != null) {
                    prepareViewAnimator!!.cancel()
                }
                if (renderAnimator != null) {
                    renderAnimator!!.cancel()
                }

                connectivityEngine.unregisterNetworkChangeListener()
                if (adImageView != null) {
                    adImageView!!.cancelCountDown()
                }

                // The player is released before its preload task is removed, and the URL is used
                // only when it is non-null.
                this.release()
                if (cdnUrl != null) {
                    preloadManager.removePreloadTask(cdnUrl)
                }

                if (vRLibrary != null) {
                    vRLibrary!!.onDestroy()
                }
                // Unregisters only if the playWithMute setter registered this player earlier.
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this)
                }
                // Removes the observer from the same owner init added it to, so the owner stops
                // delivering events to this view.
                if (onwer != null) {
                    onwer!!.lifecycle.removeObserver(this)
                } else if (context is LifecycleOwner) {
                    (context as LifecycleOwner).lifecycle.removeObserver(
                        this
                    )
                }
            }

            // androidx lifecycles replay past events to newly added observers. So this runs as
            // soon as init adds the observer to an owner that is already created, and the network
            // listener is registered then.
            Lifecycle.Event.ON_CREATE -> connectivityEngine.registerNetworkChangeListener { connected: Boolean ->
                if (!connected) {
                    if (this.isPlaying) {
                        showNotWifiTip()
                    }
                }
            }
            Lifecycle.Event.ON_ANY -> {}
            Lifecycle.Event.ON_START -> {}
            Lifecycle.Event.ON_STOP -> {}
        }
    }

    /**
     * Forwards orientation changes to the VR library when one exists. For non-VR types vRLibrary
     * stays null and nothing more happens.
     */
    protected override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (vRLibrary != null) {
            vRLibrary!!.onOrientationChanged(context)
        }
    }

    /**
     * Setting the current type again returns early and does not release. Any other value releases
     * playback before the components are rebuilt.
     */
    fun setPlayerType(type: Int) {
        if (this.type == type) {
            return
        }

        this.release()
        setPlayerTypeInner(type)
    }

    /**
     * For the three VR types, the VR kernel is set up after the base display, and its library is
     * handed to the bottom control.
     */
    override fun addDisplay() {
        super.addDisplay()
        Log.d(TAG, "addDisplay ")
        when (type) {
            VIDEO_VOD_VR, VIDEO_LIVE_VR, VIDEO_MIC_LIVE_VR -> {
                Log.d(TAG, "addDisplay 1")
                initVRKernel()
                bottomControl.setMdRrLibrary(vRLibrary)
            }
        }
    }

    /**
     * Appends the components, then rebuilds the whole control setup for the current type so they
     * are attached.
     */
    fun addControlComponent(customComponents: List<IControlComponent>) {
        this.customComponents.addAll(customComponents)
        setPlayerTypeInner(type)
    }

    /**
     * Same as the list overload for a single component. Each call triggers a full rebuild.
     */
    fun addControlComponent(component: IControlComponent) {
        this.customComponents.add(component)
        setPlayerTypeInner(type)
    }

    /**
     * A pix above 0 adds CenterCrop and RoundedCorners(pix), and 0 or less loads the image
     * untransformed. A loaded image goes to both the prepare thumb and the audio logo, while the
     * error drawable goes only to the thumb.
     */
    fun setPoster(url: String?, drawable: Drawable?, pix: Int) {
        posterUrl = url
        var options = RequestOptions()
        if (pix > 0) {
            options = options.transforms(CenterCrop(), RoundedCorners(pix))
        }
        if (drawable != null) {
            options = options.placeholder(drawable)
        }

        // Glide.with(this) scopes the request to this view, so the load is tied to the view's
        // host.
        Glide.with(this)
            .load(posterUrl)
            .apply(options)
            .into(
                object : SimpleTarget<Drawable>() {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        if (prepareView.mThumb != null) {
                            prepareView.mThumb.setImageDrawable(errorDrawable)
                        }
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        if (prepareView.mThumb != null) {
                            prepareView.mThumb.setImageDrawable(resource)
                        }
                        if (audioPlayView.img_logo != null) {
                            audioPlayView.img_logo.setImageDrawable(resource)
                        }
                    }
                })
    }

    /**
     * Delegates with pix 0, so no crop or rounding is applied.
     */
    fun setPoster(url: String?, drawable: Drawable?) {
        setPoster(url, drawable, 0)
    }

    /**
     * Loads the same URL twice. The first load fills the thumb and the audio logo as in setPoster,
     * and the second becomes the container background.
     */
    fun setPosterAndBackGround(url: String?, drawable: Drawable?) {
        posterUrl = url
        var options = RequestOptions()
        if (drawable != null) {
            options = options.placeholder(drawable)
        }

        Glide.with(this)
            .load(posterUrl)
            .apply(options)
            .into(
                object : SimpleTarget<Drawable>() {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        if (prepareView.mThumb != null) {
                            prepareView.mThumb.setImageDrawable(errorDrawable)
                        }
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        if (prepareView.mThumb != null) {
                            prepareView.mThumb.setImageDrawable(resource)
                        }
                        if (audioPlayView.img_logo != null) {
                            audioPlayView.img_logo.setImageDrawable(resource)
                        }
                    }
                })

        //模糊背景
        val backGroundOptions: RequestOptions = RequestOptions()
            .transform(BlurTransformation(getContext())).override(100, 100)

        // Only the success path is handled here, so a failed load leaves the background as it was.
        Glide.with(this)
            .load(posterUrl)
            .apply(backGroundOptions)
            .into(
                object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        mPlayerContainer.setBackground(resource)
                    }
                })
    }

    /**
     * Always releases first. resetRes false appends instead of replacing, so [A] plus B gives [A,
     * B]. Speed is reset before judgePlay decides what to play.
     */
    fun addVideoItem(video: XVideoItem, resetRes: Boolean = true) {
        release()
        if (resetRes) {
            videoItems.clear()
        }
        videoItems.add(video)
        bottomControl.initSpeed()
        judgePlay()
    }

    /**
     * Like the overload above, but it stores bitRateIndex before judgePlay runs, so the given
     * index is in place when judgePlay decides what to play.
     */
    fun addVideoItem(video: XVideoItem, bitRateIndex: Int, resetRes: Boolean = true) {
        release()
        if (resetRes) {
            videoItems.clear()
        }
        videoItems.add(video)

        bottomControl.initSpeed()
        this.bitRateIndex = bitRateIndex
        judgePlay()
    }

    /**
     * Adds the whole list in order, with the same release, reset and judgePlay sequence as the
     * single-item overloads.
     */
    fun addVideoItem(videoItems: List<XVideoItem>, resetRes: Boolean = true) {
        release()
        if (resetRes) {
            this.videoItems.clear()
        }

        this.videoItems.addAll(videoItems)
        bottomControl.initSpeed()
        judgePlay()
    }

    /**
     * Changes the caller's video in place before playing it. Bit rates whose title contains
     * exclude are removed, and the rest are reversed. For example, titles [a, bx, c] with exclude
     * "x" become [a, c] and then [c, a].
     */
    fun addVideoItemReverse(
        video: XVideoItem,
        exclude: String?,
        resetRes: Boolean = true
    ) {
        if (exclude != null) {
            val iterator: MutableIterator<XVideoBitRate?> = video.bitRates.iterator()
            while (iterator.hasNext()) {
                val bitRate: XVideoBitRate? = iterator.next()
                // A bit rate with a null title is kept, because the contains check needs a title.
                if (bitRate!!.title != null && bitRate.title!!.contains(exclude)) {
                    iterator.remove()
                }
            }
        }
        video.bitRates.reverse()
        release()
        if (resetRes) {
            videoItems.clear()
        }
        videoItems.add(video)
        bottomControl.initSpeed()
        judgePlay()
    }

    /**
     * For VR types the call does nothing, so any earlier ad list stays in place. Otherwise the
     * stored list is replaced before it is scanned.
     */
    fun setAdItem(adList: List<XAdItem>) {
        when (type) {
            VIDEO_VOD_VR, VIDEO_LIVE_VR, VIDEO_MIC_LIVE_VR -> {}
            else -> {
                this.adList.clear()
                this.adList.addAll(adList)

                for (baseAdItem in this.adList) {
                    // POSITION_START items are set up immediately, with TYPE_VIDEO as video and
                    // others as images. POSITION_MIDDLE goes to the middle image. Other positions
                    // are only stored, and POSITION_END is checked at STATE_PLAYBACK_COMPLETED.
                    when (baseAdItem.position) {
                        XAdItem.POSITION_START -> if (baseAdItem.type == XAdItem.TYPE_VIDEO) {
                            initAdVideo(baseAdItem,
                                false
                            )
                        } else {
                            initAdImage(baseAdItem,
                                false
                            )
                        }

                        XAdItem.POSITION_MIDDLE -> {
                            adMiddleImageView.setAdItem(baseAdItem)
                        }
                    }
                }
            }
        }
    }

    /**
     * Player-state changes go first to the instance listener and then to the global one, before
     * gestures are adjusted.
     */
    override fun onPlayerStateChanged(playerState: Int) {
        if (onPlayerActionListener != null) {
            onPlayerActionListener!!.onPlayerStateChanged(playerState)
        }
        if (globalStateChangeListener != null) {
            globalStateChangeListener!!.onPlayerStateChanged(playerState)
        }
        // PLAYER_NORMAL hides the speed layout and may disable gestures. Every other state turns
        // gestures back on.
        if (playerState == VideoView.PLAYER_NORMAL) {
            if (speedBitRateLayout != null) {
                speedBitRateLayout!!.setVisibility(GONE)
            }
            // Gestures are disabled in PLAYER_NORMAL only when normalStateDisableGesture is set.
            // Any other player state turns them back on.
            if (normalStateDisableGesture) {
                controller.setGestureEnabled(false)
            }
        } else {
            controller.setGestureEnabled(true)
        }
    }

    /**
     * Only the global listener is told here. The instance listener receives only the player-state,
     * bit-rate, speed, seek, danmaku and projection callbacks.
     */
    override fun onPlayStateChanged(playState: Int) {
        if (globalStateChangeListener != null) {
            globalStateChangeListener!!.onPlayStateChanged(playState)
        }
        when (playState) {
            VideoView.STATE_PREPARING -> {
                // When muted, show followed at once by hide leaves the controller hidden at the
                // start of preparation. Otherwise it stays shown.
                if (playWithMute) {
                    controller.controllerInstance?.show()
                    controller.controllerInstance?.hide()
                } else {
                    controller.controllerInstance?.show()
                }
            }

            VideoView.STATE_PLAYING -> {
                if (controller.controllerInstance != null) {
                    // Once playback runs, the controller starts its timed fade-out.
                    controller.controllerInstance?.startFadeOut()
                }
                // Runs a thumb hide that the prepare animator deferred because playback had not
                // started yet.
                if (pendingExecuteRenderAnimator.get()) {
                    executeRenderAnimator()
                }
            }

            VideoView.STATE_PREPARED -> {
                // Re-applies the chosen playback speed once the new source is prepared.
                bottomControl.resumeSpeed()
                // STATE_PREPARED can arrive after the owner has already paused. The player is paused
                // here and the state is recorded, so ON_RESUME starts it again.
                if (isLifecycleOwnerPause) {
                    playStateAtLifecycleOwnerPause = currentPlayState
                    this.pause()
                }
                // Checked on every prepare. Any connection other than Wi-Fi shows the tip.
                if (!NetTool.isWifiConnected(context)) showNotWifiTip()
            }

            VideoView.STATE_BUFFERED -> {
                if (pendingExecuteRenderAnimator.get()) {
                    executeRenderAnimator()
                }
            }

            VideoView.STATE_PLAYBACK_COMPLETED -> {
                if (speedBitRateLayout != null) {
                    speedBitRateLayout!!.setVisibility(GONE)
                }
                // Leaves full screen at completion only when completeExitFullScreen was requested
                // and the view is in full screen.
                if (completeExitFullScreen && isFullScreen) {
                    controller.toggleFullScreen()
                }
                // Only the first ad with POSITION_END is shown. The loop breaks at it.
                var hasAdItem = false
                // The size check guards the do-while, whose first pass would otherwise index an
                // empty list.
                val size = adList.size
                if (size > 0) {
                    var i = 0
                    do {
                        val ad = adList[i++]
                        if (ad.position == XAdItem.POSITION_END) {
                            if (ad.type == XAdItem.TYPE_VIDEO) {
                                initAdVideo(ad,
                                    true
                                )
                            } else {
                                initAdImage(ad,
                                    true
                                )
                            }
                            hasAdItem = true
                            break
                        }
                    } while (i < size)
                }
                // For example, with three items and videoIndex 0, completion without an end ad
                // sets it to 1, releases the player and calls initDefaultVideoItem(true).
                if (!hasAdItem && isRelease) {
                    videoIndex++
                    this.release()
                    initDefaultVideoItem(true)
                }
            }

            VideoView.STATE_PAUSED -> {
                if (this.onPauseShowController) {
                    controller.controllerInstance?.show()
                    controller.controllerInstance?.stopFadeOut()
                    topView.onVisibilityChanged(true, null)
                }
            }
        }
    }

    /**
     * An equal bit rate returns early, so the stream is not reloaded. Otherwise the new rate is
     * stored before the listener is told.
     */
    override fun onBitRateChange(before: XVideoBitRate?, after: XVideoBitRate) {
        if (after == currentBitRate) {
            return
        }
        currentBitRate = after
        if (onPlayerActionListener != null) {
            onPlayerActionListener!!.onBitRateChange(before, after)
        }
        //切换分别率,增加切换对应的分别率海报图
        if (mRenderView != null) {
            // The last rendered frame is passed to screenShotView so it can cover the reload.
            val bitmap = mRenderView.doScreenShot();
            screenShotView.setScreenShotBitmap(bitmap);
        }

        // currentBitRate was just assigned a non-null value, so the assertion holds. replay(false)
        // restarts from the newly set URL.
        cdnUrl = optPlayUrl(currentBitRate!!)
        setUrl(preloadManager.getFinalUrl(cdnUrl))
        replay(false)
    }

    override fun onSpeedChange(before: XVideoSpeed?, after: XVideoSpeed) {
        if (onPlayerActionListener != null) {
            onPlayerActionListener!!.onSpeedChange(before, after)
        }
    }

    /**
     * Runs after the base options. The extra option is set only for an XIjkPlayer that has a URL.
     * Any exception is discarded, and the base options stay as they were.
     */
    protected override fun setOptions() {
        super.setOptions()
        try {
            if (this.mUrl != null && mMediaPlayer is XIjkPlayer) {
                val currentUrl = this.mUrl!!.uppercase(Locale.ROOT)
                //rtmp,rtsp,m3u8,flv不能设置Option的值
                if (!(currentUrl.contains(".M3U8") || currentUrl.contains("RTMP:") ||
                            currentUrl.contains("RTSP:") ||
                            currentUrl.contains(".FLV"))
                ) {
                    (mMediaPlayer as XIjkPlayer).getIjkMediaPlayer().setOption(
                        1,
                        "probesize",
                        320000L
                    )
                }
            }
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * The before value passed on is null, so the listener cannot tell the previous rate. The
     * bottom view is then updated only when it is a BaseControlView.
     */
    fun changeBitRate(bitRate: XVideoBitRate) {
        onBitRateChange(null, bitRate)
        val bottomView = bottomControl.iBottomControlView
        if (bottomView is BaseControlView) {
            bottomView
                .changeBitRate(
                    bitRate
                )
        }
    }

    /**
     * Without a special bit rate, the open flag is ignored and the current rate is reloaded.
     */
    override fun onSpecialBitRateChange(open: Boolean) {
        if (this.specialBitRate == null) {
            val bitmap = mRenderView.doScreenShot();
            screenShotView.setScreenShotBitmap(bitmap);

            cdnUrl = optPlayUrl(currentBitRate!!)
            setUrl(preloadManager.getFinalUrl(cdnUrl))
            replay(false)
            return
        }
        // Opening saves the current rate in tempBitRate and switches to the special one, and
        // closing restores it. For example, with 720p current, open plays the special rate, and
        // close plays 720p again.
        if (open) {
            tempBitRate = currentBitRate
            currentBitRate = this.specialBitRate
        } else {
            currentBitRate = tempBitRate
        }
        //切换分别率,增加切换对应的分别率海报图
        val bitmap = mRenderView.doScreenShot();
        screenShotView.setScreenShotBitmap(bitmap);

        cdnUrl = optPlayUrl(currentBitRate!!)
        setUrl(preloadManager.getFinalUrl(cdnUrl))
        replay(false)
    }

    /**
     * The listener is told first. The player pauses and passes the first bit rate's path to
     * tvScreenView only when videoIndex is in range and that item has bit rates.
     */
    override fun onProjectionScreen() {
        if (onPlayerActionListener != null) {
            onPlayerActionListener!!.onProjectionScreen()
        }
        if (videoIndex < videoItems.size) {
            val bitRates = videoItems[videoIndex].bitRates
            if (bitRates.isNotEmpty()) {
                this.pause()
                tvScreenView?.onTvScreen(bitRates[0].path)
            }
        }
    }

    var onPlayerActionListener: OnPlayerActionListener? = null
    var bitRateIndexListener: BitRateIndexListener? = null
    /**
     * Hidden in PLAYER_NORMAL and at completion. While it is visible, single taps do not toggle
     * the controller.
     */
    var speedBitRateLayout: View? = null
    var adVideoListener: AdVideoListener? = null
    var currentBitRate: XVideoBitRate? = null
    /**
     * Holds the rate to return to when the special rate is switched off.
     */
    private var tempBitRate: XVideoBitRate? = null
    private var specialBitRate: XVideoBitRate? = null

    /**
     * Stores the last values passed through the danmaku, Dolby and look-back setters. Those
     * setters also forward the values to bottomControl.
     */
    class Config {
        var lookBackTimeStampChangedListener: OnLookBackTimeStampChangedListener? =
            null
        var showDanmuSwitch: Boolean = false
        var isDanmuOpen: Boolean = false
        var showDolbySwitch: Boolean = false
    }

    var config: Config = Config()
    /**
     * Registered on ON_CREATE and unregistered on ON_DESTROY.
     */
    var connectivityEngine: ConnectivityEngine = ConnectivityEngine()
    var multiControlView: MultiControlView = MultiControlView(context)

    //底部控制栏隐藏时,单击切换控制器显示状态
    val mGestureDetector = GestureDetector(
        context,
        object : GestureDetector.SimpleOnGestureListener() {
            // Toggles the controller only while in a playback state, when the bottom view is a
            // BaseControlView that is GONE and the speed layout is not visible. It returns false
            // in every case.
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                if (this@XPlayer.isInPlaybackState) {
                    if (bottomControl.iBottomControlView != null) {
                        val bottomView =
                            bottomControl.iBottomControlView
                        if (bottomView is BaseControlView) {
                            if (speedBitRateLayout != null && speedBitRateLayout!!.visibility == View.VISIBLE) {
                                return false
                            } else {
                                if ((bottomView as View).visibility == View.GONE) {
                                    controller.toggleShowState()
                                }
                            }
                        }
                    }
                }
                return false
            }

            // Returning false reports the down event as unhandled by this detector.
            override fun onDown(e: MotionEvent): Boolean {
                return false
            }
        })

    /**
     * Kotlin runs property initializers and init blocks in textual order. Properties declared
     * below this block, such as onAdClickListener, the animator listeners,
     * pendingExecuteRenderAnimator and normalStateDisableGesture, are set only after it finishes.
     */
    init {
        // Stores the application taken from the context. The cast requires the application context
        // to be an Application.
        ContextHolder.application = context.applicationContext as Application
        if (onwer != null) {
            onwer.lifecycle.addObserver(this)
        } else if (context is LifecycleOwner) {
            context.lifecycle.addObserver(this)
        }

        if (attrs != null) {
            val array = context.obtainStyledAttributes(
                attrs,
                R.styleable.XPlayer
            )
            // Without attributes, or without play_type, the type stays VIDEO_VOD.
            type = array.getInt(R.styleable.XPlayer_play_type, VIDEO_VOD)
            array.recycle()
        }


        topView.onMuteCancelListener = this
        prepareView.setExecutePrepareAnimatorCallback(this)
        titleView.setOnProjectionScreenCallBack(this)
        adMiddleImageView.onAdClickListener = this
        titleView.setOnAudioBtnClickListener(OnClickListener { v: View? ->
            audioPlayView.show()
        })

        Log.e(TAG, "INIT $type")
        // The components are built for the type read above. The TV projection button then starts
        // hidden.
        setPlayerTypeInner(type)
        hideTitleTvScreenView()
    }


    /**
     * Attached to the ad player. Both completion and skip reset the ad control and call afterAd
     * with the current adItem, and clicks are forwarded to onAdClickListener.
     */
    inner class AdVideoListener : BaseVideoView.SimpleOnStateChangeListener(), AdControlView.AdControlListener {
        var adItem: XAdItem? = null

        /**
         * Ad play states also reach the global listener, so it sees states from the ad as well as
         * from the main video.
         */
        override fun onPlayStateChanged(playState: Int) {
            //更新播放状态
            if (globalStateChangeListener != null) {
                globalStateChangeListener!!.onPlayStateChanged(playState)
            }
            when (playState) {
                VideoView.STATE_PLAYBACK_COMPLETED -> {
                    adControlView?.reset()
                    afterAd(adItem)
                }
            }
        }

        override fun onAdClick() {
            if (onAdClickListener != null) {
                onAdClickListener!!.onAdClick(adItem)
            }
        }

        override fun onSkipAd() {
            adControlView?.reset()
            afterAd(adItem)
        }
    }

    /**
     * Forwards the server timestamp and limit to the bottom control without keeping them here.
     */
    fun setMircoPlayerTime(serverTimeStamp: Long, limitTime: Int) {
        bottomControl.setMircoPlayerTime(serverTimeStamp, limitTime)
    }

    /**
     * Keeps the listener in config and passes it to the bottom control.
     */
    fun setOnLookBackTimeStampChangedListener(listener: OnLookBackTimeStampChangedListener?) {
        config.lookBackTimeStampChangedListener = listener
        bottomControl.setOnLookBackTimeStampChangedListener(listener)
    }

    /**
     * isDanmuOpen defaults to true, so showing the switch without a second argument also shows
     * danmaku.
     */
    fun setDanmukuSwitchViewState(showDanmuSwitch: Boolean, isDanmuOpen: Boolean = true) {
        config.showDanmuSwitch = showDanmuSwitch
        config.isDanmuOpen = isDanmuOpen
        bottomControl.setDanmukuSwitchViewState(showDanmuSwitch, isDanmuOpen)
        if (isDanmuOpen) {
            showDanMu()
        } else {
            hideDanMu()
        }
    }

    /**
     * Called by the bottom control's switch. The listener is told before danmaku is shown or
     * hidden.
     */
    override fun onDanmakuSwitch(enable: Boolean) {
        if (onPlayerActionListener != null) {
            onPlayerActionListener!!.onDamuSwitch(enable)
        }
        if (enable) {
            showDanMu()
        } else {
            hideDanMu()
        }
    }

    /**
     * Does nothing when no danmaku view is attached.
     */
    fun addDanMu(charSequence: CharSequence, isSelf: Boolean = false) {
        if (danmakuView != null) {
            danmakuView!!.addDanmaku(charSequence, isSelf)
        }
    }

    fun showDanMu() {
        if (danmakuView != null) {
            danmakuView!!.show()
        }
    }

    fun hideDanMu() {
        if (danmakuView != null) {
            danmakuView!!.hide()
        }
    }


    /**
     * Also hides topView's back view, the same call the method below makes on topView.
     */
    fun hideTitleLayoutWhenInNormalState() {
        titleView.hideTitleLayoutWhenInNormalState()
        topView.hideTitleBackViewWhenInNormalState()
    }

    fun hideTitleBackViewWhenInNormalState() {
        titleView.hideTitleBackViewWhenInNormalState()
        topView.hideTitleBackViewWhenInNormalState()
    }

    /**
     * Applies to both the title view and the error view, so the more button is hidden in both.
     */
    fun hideTitleMoreView() {
        titleView.hideTitleMoreView()
        errorView.hideTitleMoreView()
    }

    fun hideTitleTvScreenView() {
        titleView.hideTitleTvScreenView()
    }

    fun showTitleTextWhenInNormalState() {
        titleView.showTitleTextWhenInNormalState()
    }

    /**
     * The same listener is installed on the title view and the error view.
     */
    fun setOnTitleMoreClickListener(onMoreClickListener: OnClickListener) {
        titleView.setOnMoreClickListener(onMoreClickListener)
        errorView.setOnMoreClickListener(onMoreClickListener)
    }

    /**
     * Reports audio mode purely from the audio view's visibility.
     */
    fun isAudioPlay(): Boolean {
        return audioPlayView.visibility == VISIBLE
    }

    fun onMicLiveLookBackResult() {
        bottomControl.onLookBackResult()
    }

    /**
     * Only a MicLiveControlView is affected. Any other bottom view leaves the seek bar and time as
     * they are.
     */
    fun enableMicLiveLookBack(enable: Boolean) {
        if (enable) {
            val bottomView = bottomControl.iBottomControlView
            if (bottomView is MicLiveControlView) {
                bottomView.seekBar?.setVisibility(VISIBLE)
                bottomView.mCurrTime?.setVisibility(VISIBLE)
            }
        } else {
            val bottomView = bottomControl.iBottomControlView
            if (bottomView is MicLiveControlView) {
                bottomView.seekBar?.setVisibility(GONE)
                bottomView.mCurrTime?.setVisibility(GONE)
            }
        }
    }

    /**
     * Compares the first size entry with the second. For example, 720 against 1280 gives true, and
     * equal values give false.
     */
    fun isVideoPortrait(): Boolean {
        return videoSize[0] < videoSize[1]
    }

    /**
     * Drives only the prepare view into its preparing look. The player itself does not change
     * state.
     */
    fun showLoadingAnimation() {
        prepareView.onPlayStateChanged(VideoView.STATE_PREPARING)
    }

    /**
     * Disabling installs an empty click listener, so taps on the prepare view are consumed.
     * Enabling removes it and makes prepareView the listener of viewStart again.
     */
    fun enablePlayVideo(enable: Boolean) {
        enablePlay = enable
        if (enable) {
            prepareView.playBtn.setVisibility(VISIBLE)
            prepareView.setOnClickListener(null)
            prepareView.viewStart.setOnClickListener(prepareView)
        } else {
            prepareView.setOnClickListener { v: View? -> }
            prepareView.playBtn.setVisibility(GONE)
            prepareView.viewStart.setOnClickListener(null)
        }
    }

    fun showSwitchAudioBtn() {
        titleView.showSwitchAudioBtn()
    }

    fun setOnVisibilityChangedListener(listener: OnVisibilityChangedListener) {
        controller.setOnVisibilityChangedListener(listener)
    }

    /**
     * The flag is set before super.onError, so errorView can tell internal errors from calls to
     * onExternalError.
     */
    override fun onError() {
        //内部回调
        errorView.externalCall = false
        super.onError()
    }

    fun onExternalError() {
        //外部调用
        errorView.externalCall = true
        super.onError()
    }

    /**
     * specialBitRate defaults to null. In that case onSpecialBitRateChange reloads the current
     * rate instead of switching.
     */
    fun setDolbySwitchViewState(showDolbySwitch: Boolean, specialBitRate: XVideoBitRate? = null) {
        config.showDolbySwitch = showDolbySwitch
        this.specialBitRate = specialBitRate
        bottomControl.setDolbySwitchViewState(showDolbySwitch)
    }

    /**
     * Setting the current mode again does nothing. Otherwise the multi control is added or
     * removed, gestures are turned off in multi mode, and the flag is passed to every component
     * that implements IMultiInterface.
     */
    fun multiMode(multi: Boolean) {
        if (this.multiMode == multi) {
            return
        }
        this.multiMode = multi
        val controllerInstance = controller.controllerInstance
        if (multi) {
            controllerInstance?.addControlComponent(multiControlView)
        } else {
            controllerInstance?.removeControlComponent(multiControlView)
        }
        if (controllerInstance is StandardVideoController) {
            controllerInstance.setGestureEnabled(!multi)
        }

        // The keys of this map are the components themselves, so each key is checked for
        // IMultiInterface.
        val controlComponents = controllerInstance?.controlComponents
        controlComponents?.let {
            for (baseControlComponent in it) {
                val control: Any? = baseControlComponent.key
                if (control is IMultiInterface) {
                    (control as IMultiInterface?)?.multiMode = multi
                }
            }
        }
    }

    var onAdClickListener: OnAdClickListener? = null

    /**
     * Receives clicks from adMiddleImageView and passes the item on unchanged.
     */
    override fun onAdClick(adItem: XAdItem?) {
        if (onAdClickListener != null) {
            onAdClickListener!!.onAdClick(adItem)
        }
    }

    /**
     * Exposes the base class's container, since the field itself is not public.
     */
    fun getPlayerContainer(): ViewGroup {
        return mPlayerContainer
    }

    fun getRenderViewFactory(): RenderViewFactory {
        return mRenderViewFactory
    }

    fun getMediaPlayer(): AbstractPlayer? {
        return mMediaPlayer
    }

    fun getRenderView(): IRenderView? {
        return mRenderView
    }

    /**
     * Cancelling fires the listeners' cancel paths, which set alpha back to 1 on the prepare and
     * render views.
     */
    fun resetRender() {
        if (prepareViewAnimator != null) {
            prepareViewAnimator!!.cancel()
        }
        if (renderAnimator != null) {
            renderAnimator!!.cancel()
        }
    }

    private var prepareViewAnimatorListener = PrepareViewAnimatorListener()
    private var renderViewAnimatorListener = RenderViewAnimatorListener()

    //判定是否有等待执行的动画
    private var pendingExecuteRenderAnimator = AtomicBoolean(false)

    /**
     * Creates a new animator on each call that fades the prepare view to alpha 0 over 300 ms. A
     * null interpolator makes the animation linear.
     */
    override fun onExecutePrepareAnimator() {
        prepareViewAnimator = ObjectAnimator.ofFloat(prepareView, "alpha", 0f)
        if (prepareViewAnimator != null) {
            prepareViewAnimator!!.addListener(prepareViewAnimatorListener)
        }
        prepareViewAnimator?.setInterpolator(null)
        prepareViewAnimator?.setDuration(300L)
        prepareViewAnimator?.start()
    }

    /**
     * Alpha is set back to 1 after the views are hidden, so the prepare view is fully opaque the
     * next time it is shown.
     */
    private fun executeRenderAnimator() {
        // The flag is cleared first so a deferred hide runs at most once, even though both
        // STATE_PLAYING and STATE_BUFFERED check it.
        pendingExecuteRenderAnimator.set(false)
        prepareView.mThumb.visibility = GONE
        prepareView.visibility = GONE
        prepareView.alpha = 1f
    }

    fun setWinFrameBimap(winFrameBimap: Boolean) {
        bottomControl.setWinFrameBimap(winFrameBimap)
    }

    var normalStateDisableGesture: Boolean = false

    /**
     * The mute is lifted for this player, and globalCloseMute then blocks later mute requests on
     * every player.
     */
    override fun onMuteCancel() {
        if (playWithMute) {
            playWithMute = false
            globalCloseMute = true
        }
    }

    /**
     * Delivered on the main thread. It arrives only after the playWithMute setter has registered
     * this player.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onKeyCodeVolumeUp(event: VolumeUpEvent) {
        if (playWithMute) {
            topView.pendingExitMute()
        }
    }

    /**
     * The listener gets true for a forward seek. For example, seeking to 5000 from 3000 gives
     * true. The seek itself always goes to the base class.
     */
    override fun seekTo(msec: Long) {
        if (pendingSeek == 0L && onPlayerActionListener != null) onPlayerActionListener!!.onSeekTo(
            msec > getCurrentPosition()
        )
        super.seekTo(msec)
    }

    fun showMicStateView(microState: Int) {
        titleView.showMicStateView(microState)
    }

    companion object {
        const val TAG: String = "XPlayer"

        //视频类型
        //点播
        const val VIDEO_VOD: Int = 0

        //直播
        const val VIDEO_LIVE: Int = 1

        //多麦直播
        const val VIDEO_MIC_LIVE: Int = 2

        //点播vr
        const val VIDEO_VOD_VR: Int = 3

        //直播vr
        const val VIDEO_LIVE_VR: Int = 4

        //多麦直播vr
        const val VIDEO_MIC_LIVE_VR: Int = 5

        //横屏秀场直播
        const val VIDEO_SHOW_LIVE_H: Int = 6

        //竖屏秀场直播
        const val VIDEO_SHOW_LIVE_V: Int = 7

        //UI类型
        const val VIDEO_UNDEFINED: Int = -1
        const val CONTROLLER_UNDEFINED: Int = -1
        const val CONTROLLER_NORMAL: Int = 0
        const val CONTROLLER_VR: Int = 1

        /**
         * Shared by all players. It receives both state streams, including the ad player's play
         * states.
         */
        var globalStateChangeListener: BaseVideoView.OnStateChangeListener? = null

        var nonWifiPrompt = false
        /**
         * Once true, it stays true for the process in the code here, and every player's mute
         * setter forces false.
         */
        var globalCloseMute = false
    }

    /**
     * isCancel matters because Android calls onAnimationEnd after onAnimationCancel, and the end
     * work must not run after a cancel.
     */
    inner class PrepareViewAnimatorListener : Animator.AnimatorListener {
        var isCancel: AtomicBoolean = AtomicBoolean(false)

        /**
         * Cleared on start, so the same listener instance can be reused by the next animator.
         */
        override fun onAnimationStart(animation: Animator) {
            isCancel.set(false)
        }

        override fun onAnimationEnd(animation: Animator) {
            if (isCancel.get()) return
            // The thumb is hidden only once playback is in STATE_PLAYING or STATE_BUFFERED.
            // Otherwise the hide is deferred, and onPlayStateChanged runs it when either arrives.
            if (currentPlayState == VideoView.STATE_PLAYING || currentPlayState == VideoView.STATE_BUFFERED) {
                executeRenderAnimator()
            } else {
                pendingExecuteRenderAnimator.set(true)
            }
        }

        /**
         * Restores full opacity on the prepare view and on the render view if it exists, undoing a
         * partial fade.
         */
        override fun onAnimationCancel(animation: Animator) {
            isCancel.set(true)
            prepareView.setAlpha(1f)
            if (mRenderView != null && mRenderView.view != null) {
                mRenderView.view.alpha = 1f
            }
        }

        override fun onAnimationRepeat(animation: Animator) {}
    }

    /**
     * Unlike the prepare listener, its end hides the thumb and prepare view at once, without
     * checking the play state.
     */
    inner class RenderViewAnimatorListener : Animator.AnimatorListener {
        var isCancel: AtomicBoolean = AtomicBoolean(false)

        override fun onAnimationStart(animation: Animator) {
            isCancel.set(false)
        }

        override fun onAnimationEnd(animation: Animator) {
            if (isCancel.get()) return
            prepareView.mThumb.visibility = GONE
            prepareView.visibility = GONE
            prepareView.alpha = 1f
        }

        override fun onAnimationCancel(animation: Animator) {
            isCancel.set(true)
            prepareView.setAlpha(1f)
            if (mRenderView != null && mRenderView.view != null) {
                mRenderView.view.alpha = 1f
            }
        }

        override fun onAnimationRepeat(animation: Animator) {}
    }
}
