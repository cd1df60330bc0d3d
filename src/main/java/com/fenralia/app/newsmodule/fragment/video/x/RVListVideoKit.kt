/*
 * Moves one shared list player view between the video cells of a RecyclerView, so at most one cell
 * plays at a time. When scrolling stops on an available network, it sets tap-to-play on each
 * laid-out video holder and, if the auto-play conditions hold, starts the first fully visible cell
 * in the scroll direction. intentPlay attaches the player transparently to the cell's container
 * and fades the cell's logo out. The player fades in once both that fade has ended and the player
 * reports playing or buffered. reset detaches and releases the player; it runs when the cell is
 * clipped by scrolling, on completion, on lifecycle pause, on two EventBus events and on stopPlay,
 * which also opens a 300 ms window that blocks new starts.
 */
package com.fenralia.app.newsmodule.fragment.video.x

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.net.ConnectivityManager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quaroTo.TXReportManager
import com.fenralia.app.assembly.util.buildUrl
import com.fenralia.app.model.OnVideoPause
import com.fenralia.app.model.OnVideoPlayerPause
import com.fenralia.app.model.OnVideoPlayerPause2
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.BigVideoViewHolder
import com.fenralia.app.newsmodule.fragment.video.vod.XListPlayer
import com.fenralia.app.newsmodule.utils.VideoAddressGet
import com.fenralia.app.newsmodule.utils.share.ShareWrap
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.tencent.mmkv.MMKV
import com.utils.SystemServiceManager
import com.zalsatia.media.player.XPlayer
import com.zalsatia.media.player.utils.OnPlayerActionListener
import com.zalsatia.media.player.utils.XVideoBitRate
import com.zalsatia.media.player.utils.XVideoItem
import com.zalsatia.media.player.utils.XVideoSpeed
import com.lanmelor.details.MediaAuthorDetailActivity

import java.util.concurrent.atomic.AtomicBoolean

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView

/**
 * Registers itself as the player's state listener, as an EventBus subscriber and, when the context
 * is a LifecycleOwner, as that lifecycle's observer; onDestroy removes the lifecycle and EventBus
 * registrations.
 */
class RVListVideoKit(
    val context: Context,
    var recyclerView: RecyclerView,
    val owner: LifecycleOwner
) :
    BaseVideoView.OnStateChangeListener,
    LifecycleEventObserver {
    /**
     * Assigned in init from playerView.p, so player and playerView.p are the same playback engine.
     */
    var player: XPlayer
    /**
     * Article last passed to intentPlay; the title bar's share panel is built from it.
     */
    var item: ArticleItem? = null
    /**
     * Recomputed by initPendingPlay from the layout manager; GridLayoutManager is a
     * LinearLayoutManager subclass, so both branches give the same result.
     */
    var firstVisibleItem = 0;
    var lastVisibleItem = 0;

    //缓存的移动方向
    var mDy = 0

    //缓存的 网络状态
    var mNetType = 0

    //缓存容器
    private var container: FrameLayout? = null

    //缓存标记
    private var logoView: View? = null
    /**
     * Logo fade-out of the current cell; reset cancels it and makes the logo opaque again.
     */
    private var logoAnim: Animator? = null
    /**
     * Player fade-in; when it ends, PlayerAnimListener brings the player to the front.
     */
    private var playAnim: Animator? = null
    private val logoAminListener = LogoViewAnimListener()
    private val playerAminListener = PlayerAnimListener()
    /**
     * Set when the logo fade ends before the player is playing or buffered; onPlayStateChanged
     * then runs the fade-in, and executeRenderAnimator clears it.
     */
    private val pendingExecuteRenderAnimator = AtomicBoolean(false)
    /**
     * Set by stopPlay. While true, an idle scroll starts nothing and a newly prepared player is
     * reset; a new drag or a tap clears it.
     */
    var pendingStopPlay = false
    /**
     * Time of the last stopPlay; start requests less than 300 ms after it are ignored.
     */
    var pendingStopTimeStamp: Long = 0
    /**
     * Raised by the bottom control's listener; the next onScrolled call only clears it and skips
     * the visibility check once.
     */
    var pendingPlayerChange = false
    /**
     * Scratch rectangle filled by every getLocalVisibleRect call in this class.
     */
    val rect: Rect = Rect()
    /**
     * findPlayingViewHolder starts a cell only when this and the stored AUTO_PLAY flag are both
     * true.
     */
    var autoPlay = true
    var shareWrap: ShareWrap? = null
    /**
     * The single player view that intentPlay moves into whichever container is chosen.
     */
    val playerView = XListPlayer(context, owner)

    init {
        // The observer goes on the context's lifecycle, not on owner; other contexts get no pause
        // or destroy handling here.
        if (context is LifecycleOwner) {
            (context as LifecycleOwner).lifecycle.addObserver(this)
        }
        shareWrap = ShareWrap(context, false)
        shareWrap?.setShowFunction(true)
        playerView.p.hidePreparingLoadingView = true
        playerView.p.prepareView.fadeOutAnimMoment = 0
        player = playerView.p;
        EventBus.getDefault().register(this)
        player.addOnStateChangeListener(this)
        // Every callback is empty, so player actions need no response from this class.
        player.onPlayerActionListener = (object : OnPlayerActionListener {
            override fun onPlayerStateChanged(playerState: Int) {
            }

            override fun onProjectionScreen() {
            }

            override fun onSeekTo(isForward: Boolean) {
            }

            override fun onSpeedChange(before: XVideoSpeed?, after: XVideoSpeed) {
            }

            override fun onBitRateChange(
                before: XVideoBitRate?,
                after: XVideoBitRate
            ) {
            }

            override fun onDamuSwitch(isOpen: Boolean) {
            }
        })
        player.bottomControl.setPendingPlayerChangeListener {
            pendingPlayerChange = true
        };
        // Opens the share panel for the current item with an empty CatalogItem; in fullscreen the
        // controller is hidden first.
        playerView.p.setOnTitleMoreClickListener {
            shareWrap?.init(item, CatalogItem())
            if (player.isFullScreen) {
                val controllerInstance = player.controller.controllerInstance
                controllerInstance?.hide()
            }
            shareWrap?.show(player)
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // After stopPlay, idle scrolls start nothing until a new drag clears
                        // pendingStopPlay.
                        if (pendingStopPlay) {
                            return
                        }
                        initPendingPlay()
                    }

                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        pendingStopPlay = false
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // In fullscreen, list scrolling never detaches the player.
                if (player.isFullScreen) {
                    return
                }
                if (pendingPlayerChange) {
                    pendingPlayerChange = false
                    return
                }
                mDy = dy
                container?.let {
                    it.getLocalVisibleRect(rect)
                    // Fully visible means the container's top is not clipped and the visible
                    // height reaches its measured height. For example, measured 400 with rect
                    // 0..400 keeps playing, while rect 120..400 after scrolling resets.
                    if (rect.top == 0 && rect.bottom - rect.top >= it.measuredHeight) {
                        return
                    } else {
                        Log.w("RVLIST", "移除容器 ${container?.hashCode() ?: 0}")
                    }
                    // Clipping on either edge detaches and releases the player.
                    reset()
                }
            }
        })
    }

    /**
     * findViewHolderForAdapterPosition returns only laid-out holders, so off-screen positions give
     * null and get no listener. initPendingPlay reruns this on each idle scroll, replacing earlier
     * listeners.
     */
    fun setOnclick() {
        recyclerView.adapter?.apply {
            for (i in 0..(this.itemCount - 1)) {
                val findViewHolderForAdapterPosition =
                    recyclerView.findViewHolderForAdapterPosition(i)
                if (findViewHolderForAdapterPosition is IVideoHolder) {
                    findViewHolderForAdapterPosition.getPlayActionView()?.setOnClickListener {
                        val holder: IVideoHolder = findViewHolderForAdapterPosition
                        // Tapping the cell that already hosts the player does nothing; reset sets
                        // container to null, so that cell can be tapped again.
                        if (container == holder.getContainer()) {
                            return@setOnClickListener
                        }
                        if (context is MediaAuthorDetailActivity) {//自媒体详情
                            TXReportManager.getInstance().app_jhapp_media_interact(
                                MediaAuthorDetailActivity.intentId,
                                MediaAuthorDetailActivity.intentName,
                                MediaAuthorDetailActivity.intentFansNumb,
                                MediaAuthorDetailActivity.intentLikeNum,
                                MediaAuthorDetailActivity.intentPublishNumb,
                                MediaAuthorDetailActivity.intentFollowStatus,
                                MediaAuthorDetailActivity.intentCurrentTab, "点击播放"
                            )
                        }
                        if (findViewHolderForAdapterPosition is BigVideoViewHolder) {
                            TXReportManager.getInstance().app_jhapp_video_interact(
                                "点击播放",
                                holder.getArticle()?.catalogName,
                                holder.getArticle(),
                                i
                            )
                        }
                        holder.getArticle()?.let {
                            // Taps within 300 ms of stopPlay are ignored. For example, a stop at
                            // 10,000 ms and a tap at 10,200 ms give 200, so nothing plays.
                            if (System.currentTimeMillis() - pendingStopTimeStamp > 300) {
                                // container and logoView must be set before intentPlay, which
                                // attaches to the one and animates the other. The previous logo
                                // fade is cancelled and the new logo starts opaque.
                                container = holder.getContainer()
                                logoView = holder.getLogLayout()
                                logoAnim?.cancel()
                                logoView?.alpha = 1f
                                pendingStopPlay = false
                                intentPlay(it)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 检查网络状态
     * */
    private fun checkNetType(): Boolean {
        // Only a non-null, available active network passes; its ConnectivityManager type is cached
        // in mNetType for the Wi-Fi check.
        val activeNetworkInfo =
            SystemServiceManager.getConnectivityManager(context).activeNetworkInfo
        return if (activeNetworkInfo != null && activeNetworkInfo.isAvailable) {
            mNetType = activeNetworkInfo.type
            true
        } else {
            false
        }
    }

    /**
     * Does nothing offline. Otherwise it refreshes tap listeners and, when the stored AUTO_PLAY
     * flag is on or the network is Wi-Fi, searches for a cell, unless the current container is
     * still fully visible.
     */
    fun initPendingPlay() {
        if (!checkNetType()) {
            return
        }
        setOnclick()
        //是否打开了自动播放.
        if (MMKV.defaultMMKV().decodeBool(
                "AUTO_PLAY",
                false
            ) || mNetType == ConnectivityManager.TYPE_WIFI
        ) {
            val layoutManager = recyclerView.layoutManager
            if (layoutManager is GridLayoutManager) {
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            } else if (layoutManager is LinearLayoutManager) {
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            }
            // A fully visible current container keeps playing, and no other cell is searched.
            container?.also {
                it.getLocalVisibleRect(rect)
                if (rect.top == 0 && rect.bottom - rect.top >= it.measuredHeight) {
                    return
                }
            }
            // Positive dy scans from the first visible position, and zero or negative dy from the
            // last. With first 3 and last 6, dy 12 checks 3,4,5,6 and dy -12 checks 6,5,4,3; the
            // scan stops at the first fully visible video cell. mDy starts at 0, so before any
            // scroll the scan runs bottom-up.
            if (mDy > 0) {
                for (i in firstVisibleItem..lastVisibleItem) {
                    if (findPlayingViewHolder(i)) {
                        break
                    }
                }
            } else {
                for (i in lastVisibleItem downTo firstVisibleItem) {
                    if (findPlayingViewHolder(i)) {
                        break
                    }
                }
            }
        }
    }

    /**
     * 是否可以显示视频 . 显示状态更该播放的id .
     *
     **/
    private fun findPlayingViewHolder(position: Int): Boolean {
        // Returns true for the first fully visible video cell even when the 300 ms window or a
        // null article starts nothing, so the caller's scan still ends there. The scan also sets
        // container and logoView in those cases.
        val holder = recyclerView.findViewHolderForAdapterPosition(position)
        if (holder is IVideoHolder) {
            val autoPlay = MMKV.defaultMMKV().getBoolean("AUTO_PLAY", false)
            if (this.autoPlay && autoPlay) {
                holder.getContainer().getLocalVisibleRect(rect)
                if (rect.top == 0 && rect.bottom - rect.top >= holder.getContainer().measuredHeight) {
                    container = holder.getContainer()
                    logoView = holder.getLogLayout()
                    holder.getArticle()?.let {
                        if (System.currentTimeMillis() - pendingStopTimeStamp > 300) {
                            intentPlay(it)
                        }
                    }
                    return true
                }
            }
        }
        return false
    }

    /**
     * Callers must set container and logoView first; logoView is dereferenced with !! below.
     */
    fun intentPlay(item: ArticleItem) {
        this.item = item
        (playerView.parent as? ViewGroup)?.removeView(playerView)
        // The player starts transparent. It fades in only after the logo fade ends and the player
        // state is playing or buffered, whichever happens last.
        player.alpha = 0f

        // The prepare view's thumbnail and play button are hidden, and the transparent player
        // shows nothing until its fade-in.
        player.prepareView.mThumb.visibility = View.GONE
        player.prepareView.playBtn.visibility = View.GONE
        // The player fills the container.
        var params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // Index 0 places the player behind the container's existing children until
        // PlayerAnimListener brings it to the front.
        container?.addView(playerView, 0, params)
        player.setPoster(
            buildUrl(3, item.logo),
            ContextCompat.getDrawable(context, R.drawable.cctv7_loading_img)
        )
        // Articles of type 3 use the live player type. All other articles use VOD.
        if (item.type == 3) {
            player.setPlayerType(XPlayer.VIDEO_LIVE)
        } else {
            player.setPlayerType(XPlayer.VIDEO_VOD)
        }
        // Fades the logo from its current alpha to 0 over 500 ms; a null interpolator makes the
        // animation linear. Its end triggers or schedules the player fade-in.
        logoAnim =
            ObjectAnimator.ofFloat(logoView!!, "alpha", 0.0f).setDuration(500).also {
                it.setInterpolator(null)
                it.addListener(logoAminListener)
                it.start()
            }

        // item.xVideoItem is filled by the parse below, so a second play of the same article skips
        // parsing. OnVideoPause is not one of the two event types this class subscribes to, so
        // posting it does not reset this player.
        if (item.xVideoItem != null) {
            EventBus.getDefault().post(OnVideoPause())
            player.addVideoItem(item.xVideoItem, true)
        } else {
            try {
                // Any exception in parsing or building ends in reset, as does a null address.
                val json = JSONObject(item.video)
                val address = VideoAddressGet.getAddress(json)
                if (address != null) {
                    val length = address.length()
                    val xVideoInfo = XVideoItem(item.title)
                    xVideoInfo.cdnIv =
                        AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv
                    xVideoInfo.cdnKey =
                        AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key
                    // Every bit rate gets the same top-level cdnConfigEncrypt string.
                    val optstring = json.optString("cdnConfigEncrypt")
                    for (i in 0 until length) {
                        val bitRateJson = address.optJSONObject(i)
                        val bitRate = XVideoBitRate()
                        bitRate.path = bitRateJson.optString("url")
                        bitRate.title = bitRateJson.optString("title")
                        bitRate.cdnEncypt = optstring
                        xVideoInfo.bitRates.add(bitRate)
                    }

                    //移除视频源码的播放码率
                    val iterator: MutableIterator<XVideoBitRate> = xVideoInfo.bitRates.iterator()
                    // Iterator removal drops entries while walking the list; null titles and
                    // titles without that marker stay.
                    while (iterator.hasNext()) {
                        val xVideoBitRate: XVideoBitRate = iterator.next()
                        if (xVideoBitRate.title != null && xVideoBitRate.title!!.contains("源码")) {
                            iterator.remove()
                        }
                    }
                    //反转
                    xVideoInfo.bitRates.reverse()
                    //将视频设置进去
                    item.xVideoItem = xVideoInfo
                    EventBus.getDefault().post(OnVideoPause())
                    player.addVideoItem(item.xVideoItem, true)
                } else {
                    reset()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                reset()
            }
        }
    }

    /**
     * Clearing the flag first makes later playing or buffered states skip the fade, so it runs
     * once per attach. The player then fades to alpha 1 over 500 ms, linearly.
     */
    private fun executeRenderAnimator() {
        pendingExecuteRenderAnimator.set(false)
        playAnim = ObjectAnimator.ofFloat(player, "alpha", 1.0f)
            .setDuration(500)
            .also {
                it.setInterpolator(null)
                it.addListener(playerAminListener)
                it.start()
            }
    }


    /*停止播放*/
    fun stopPlay() {
        // The flag and the timestamp are set before reset, so a late STATE_PREPARED, taps and idle
        // scrolls that follow are dropped.
        pendingStopPlay = true
        pendingStopTimeStamp = System.currentTimeMillis()
        reset()
    }

    fun onDestroy() {
        if (context is LifecycleOwner) {
            (context as LifecycleOwner).lifecycle.removeObserver(this)
            if (player != null) {
                (context as LifecycleOwner).lifecycle.removeObserver(player)
            }
        }
        EventBus.getDefault().unregister(this)
        player.connectivityEngine.unregisterNetworkChangeListener()
        player.adImageView?.cancelCountDown()
        // The preload task is removed only when the player has a cdnUrl.
        player.cdnUrl?.also {
            player.preloadManager.removePreloadTask(it)
        }
        player.vRLibrary?.onDestroy()
    }

    /**
     * 视频停止播放状态监测 .
     *
     **/
    override fun onPlayStateChanged(playState: Int) {
        Log.e("DDDFFF", "onPlayStateChanged $playState")

        when (playState) {
            VideoView.STATE_PREPARED -> {
                // A player that finishes preparing after stopPlay is dropped while pendingStopPlay
                // is still set, or if the stop was under 300 ms ago: a stop at 5,000 ms and
                // prepared at 5,150 ms gives 150, so it resets.
                if (pendingStopPlay) {
                    reset()
                }
                //小于300毫秒, 关闭视频
                if (System.currentTimeMillis() - pendingStopTimeStamp < 300) {
                    reset()
                }
            }

            // Outside fullscreen, completion detaches the player from the list.
            VideoView.STATE_PLAYBACK_COMPLETED -> {
                if (!player.isFullScreen) {
                    reset()
                }
            }

            VideoView.STATE_PLAYING,
            VideoView.STATE_BUFFERED,
            -> {
                // Second half of the fade-in handshake; it acts only if the logo fade has already
                // ended.
                if (pendingExecuteRenderAnimator.get()) {
                    executeRenderAnimator()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoPause(pause: OnVideoPlayerPause) {
        // EventBus delivers on the main thread; both events reset even in fullscreen.
        reset()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoPause2(pause: OnVideoPlayerPause2) {
        reset()
    }


    //============================================================
    /*触发重置*/
    fun reset() {
        (playerView.parent as? ViewGroup)?.removeView(playerView)
        player.release()
        // With container null, scroll checks are skipped until a new cell is chosen.
        container = null
        // Cancelling a running animator also calls onAnimationEnd, so LogoViewAnimListener may set
        // the pending flag here. The next line clears it afterwards, so this order must stay.
        logoAnim?.cancel()
        pendingExecuteRenderAnimator.set(false)
        // Cancelling a running fade-in runs PlayerAnimListener.onAnimationEnd on the detached
        // view; the logo is made opaque on the next line either way.
        playAnim?.cancel()
        logoView?.alpha = 1f
    }

    //============================================================
    override fun onPlayerStateChanged(playerState: Int) {
    }

    //============================================================
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // ON_PAUSE outside fullscreen detaches and releases. ON_DESTROY only releases, leaving
        // EventBus and observer removal to onDestroy.
        when (event) {
            Lifecycle.Event.ON_PAUSE -> {
                if (!player.isFullScreen) {
                    reset()
                }
            }

            Lifecycle.Event.ON_DESTROY -> {
                player.release()
            }

            else -> {}
        }
    }

    /**
     * First half of the handshake: when the logo fade ends, it fades the player in at once if the
     * player is already playing or buffered. Otherwise it sets the flag for onPlayStateChanged.
     */
    inner class LogoViewAnimListener : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            // Also runs when reset cancels the fade; reset then clears any flag set here.
            if (player.currentPlayState == VideoView.STATE_PLAYING
                || player.currentPlayState == VideoView.STATE_BUFFERED
            ) {
                executeRenderAnimator()
            } else {
                // The player is not ready yet. onPlayStateChanged runs the fade-in when playing or
                // buffered arrives.
                pendingExecuteRenderAnimator.set(true)
            }
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

    }

    /**
     * After the fade-in, bringToFront moves playerView to the end of its parent's child order,
     * above the siblings it was added beneath.
     */
    inner class PlayerAnimListener : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}

        override fun onAnimationEnd(animation: Animator) {
            playerView.bringToFront()
            // logoView was set before intentPlay started the fade, so the !! holds here; the logo
            // is restored to opaque once the player is in front.
            logoView!!.alpha = 1f
        }

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationRepeat(animation: Animator) {}
    }

}
