/*
 * Hosts one main XPlayer plus up to three thumbnail players in a side list, so at most four camera
 * feeds show at once. addPlayer switches into multi mode: it turns off orientation handling on the
 * main player, mutes and starts the new player, and wraps it in its own FrameLayout in
 * listContainer. For the first thumbnail, it animates the list open before inserting that frame.
 * The switch and close buttons on each player swap it with the main player or remove it. Removals
 * promote the first thumbnail or shrink the list, and when no thumbnails remain,
 * restoreSinglePlayerMode undoes the layout. Full screen moves the inflated container into the
 * activity's decor view. The listeners in onStateChangeListeners always follow whichever player is
 * currently main.
 */
package com.zalsatia.media.player

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.zalsatia.media.player.utils.interfaces.OnMultiPlayerActionListener
import com.zalsatia.media.player.utils.widget.BlurTransformation

import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView
import xyz.doikki.videoplayer.util.PlayerUtils

class MultiPlayer @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Inflated root holding both containers; startFullScreen and stopFullScreen move it between
     * this view and the decor view, so it has exactly one parent at a time.
     */
    private val mPlayerContainer: View
    private val mainContainer: FrameLayout
    var mainPlayer: XPlayer
    /**
     * One shared ConstraintLayout.LayoutParams object; each change is followed by reassigning it
     * to mainContainer so the new constraints and margins take effect.
     */
    private val mainContainerLp: ConstraintLayout.LayoutParams
    internal val listContainer: LinearLayout
    private val multiBack: ImageView
    private val fullscreen: ImageView
    /**
     * Keyed by playerId.toString(). addPlayer fills it with each added player; the player created
     * in init is not put here.
     */
    var playerMap: MutableMap<String, XPlayer> = HashMap()
    var onMultiPlayerActionListener: OnMultiPlayerActionListener? = null
    /**
     * Changed only by startFullScreen and stopFullScreen, and read by resetLayoutParams to pick
     * sizes and margins.
     */
    var mIsFullScreen: Boolean = false
    /**
     * Thumbnail heights are computed lazily in addPlayer the first time they are needed; 0 means
     * not yet computed.
     */
    var fullScreenHeight = 0
    var normalHeight = 0
    var onStateChangeListeners = mutableListOf<BaseVideoView.OnStateChangeListener>()
    /**
     * True during the 300 ms open animation, before the first thumbnail frame exists. addPlayer
     * counts it as a child, both for the three-thumbnail limit and for deciding whether a new
     * frame needs a top margin.
     */
    private var firstThumbnailPending = false

    init {
        mPlayerContainer =
                LayoutInflater.from(context).inflate(R.layout.x_player_multi_layout, null, false)
        addView(mPlayerContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        listContainer = mPlayerContainer.findViewById(R.id.listContainer)
        mainContainer = mPlayerContainer.findViewById(R.id.mainContainer)
        fullscreen = mPlayerContainer.findViewById(R.id.multiFullscreen)
        mainPlayer = XPlayer(context)
        // In single-player mode the main player handles orientation itself. addPlayer turns this
        // off, and restoreSinglePlayerMode turns it back on.
        mainPlayer.controller.controllerInstance?.setEnableOrientation(true)
        mainContainer.addView(mainPlayer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        multiBack = mPlayerContainer.findViewById(R.id.multiBack)

        // Several players play at once, so none of them requests audio focus; sound is instead
        // controlled by muting every player except the main one.
        mainPlayer.setEnableAudioFocus(false)
        mainPlayer.setWinFrameBimap(true)
        mainPlayer.enableFrameBimap = true

        // The cast needs mainContainer's parent in the inflated layout to be a ConstraintLayout.
        mainContainerLp = mainContainer.layoutParams as ConstraintLayout.LayoutParams
        fullscreen.setOnClickListener(this)
        multiBack.setOnClickListener(this)
        // Wires the close and switch buttons of the initial main player, just as addPlayer does
        // for every added player.
        setMultiControlListener(mainPlayer)
    }

    /**
     * Releases every player, including the main one, and gives mainContainer the full width again.
     * Unlike restoreSinglePlayerMode, it leaves multiBack, orientation handling and full screen
     * untouched.
     */
    fun exitMultiMode() {
        releaseAll()
        listContainer.visibility = View.GONE
        fullscreen.visibility = View.GONE
        mainPlayer.multiMode(false)
        mainContainerLp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        mainContainerLp.marginStart = 0
        mainContainerLp.marginEnd = 0
        mainContainer.layoutParams = mainContainerLp
    }

    /**
     * 设置模糊背景
     */
    fun setPlayerBackGround(url: String?) {
        // Glide loads the image, blurs it, and sets it as the container background once ready.
        // Glide.with(this) ties the request to this view.
        val options = RequestOptions().transform(BlurTransformation(context))
        Glide.with(this).load(url).apply(options).into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable,
                                         transition: Transition<in Drawable>?) {
                mPlayerContainer.background = resource
            }
        })
    }

    /**
     * The value goes to setBackgroundColor, so it is a color int and not a resource id; null
     * leaves the background unchanged.
     */
    fun setPlayerBackGround(res: Int?) {
        if (res != null) {
            mPlayerContainer.setBackgroundColor(res)
        }
    }


    fun addPlayer(vicePlayer: XPlayer) {
        // Example: with two thumbnails present and none pending, 2 < 3 so the add goes ahead; a
        // fourth request would see 3 and be rejected. During the first open animation, the pending
        // frame counts as 1.
        if (listContainer.childCount + (if (firstThumbnailPending) 1 else 0) >= 3) {
            PlayerTool.toastCenter(context, "最多可添加4个机位")
            return
        }

        // Orientation handling stays off while in multi mode; restoreSinglePlayerMode enables it
        // again.
        mainPlayer.controller.controllerInstance?.getOrientationHelper()?.disable()
        mainPlayer.controller.controllerInstance?.setEnableOrientation(false)

        mainPlayer.multiControlView.setOnMainScreen(true, mIsFullScreen)
        mainPlayer.multiMode(true)

        vicePlayer.setEnableAudioFocus(false)
        vicePlayer.setWinFrameBimap(false)
        vicePlayer.multiMode(true)
        // Every added player starts muted; only a player that becomes main is unmuted.
        vicePlayer.setMute(true)
        vicePlayer.start()

        playerMap[vicePlayer.playerId.toString()] = vicePlayer

        listContainer.visibility = View.VISIBLE
        fullscreen.visibility = View.VISIBLE

        // Sized so that three thumbnails plus their two gaps fill the view height. Example: if
        // height is 1000 px and dimen8 is 16 px, (1000 − 16) / 3 = 328 px, and the 16:9 width is
        // 328 × 16 / 9 = 583 px.
        if (normalHeight == 0) normalHeight = ((height - resources.getDimensionPixelSize(R.dimen.dimen8)) / 3f).toInt()
        // Uses the screen width as measured at this call, which is the height the list gets once
        // the screen is forced to landscape if the call happens in portrait.
        if (fullScreenHeight == 0) fullScreenHeight = ((PlayerUtils.getScreenWidth(context, false) - resources.getDimensionPixelSize(R.dimen.dimen8)) / 3f).toInt()
        val container = FrameLayout(context)
        val width = (normalHeight *16f /9 ).toInt()
        val containerLp = FrameLayout.LayoutParams(width, normalHeight)
        // Frames after the first get a dimen4 top margin as a gap. The first frame has none, and
        // both removal paths clear the margin of whichever frame becomes first.
        if (listContainer.childCount > 0 || firstThumbnailPending) {
            containerLp.topMargin = context.resources.getDimensionPixelSize(R.dimen.dimen4)
            listContainer.addView(container,containerLp )
        } else {
            firstThumbnailPending = true
            // Grows listContainer from 0 to the thumbnail width over 300 ms, so the main container
            // visibly shrinks. The frame itself is added only when the animation ends.
            val animator = ValueAnimator.ofInt(0, width).apply {
                addUpdateListener { animator ->
                    listContainer.apply {
                        val layoutParams = layoutParams
                        layoutParams.width = animator.animatedValue as Int
                        setLayoutParams(layoutParams)
                    }
                }
                duration = 300

            }
            animator.addListener(object : Animator.AnimatorListener{
                override fun onAnimationRepeat(p0: Animator?) {
                }

                // The first frame goes in at index 0, so it stays on top even if later frames were
                // added during the animation. Width returns to WRAP_CONTENT so the list sizes to
                // its children.
                override fun onAnimationEnd(p0: Animator?) {
                    firstThumbnailPending = false
                    listContainer.addView(container, 0, containerLp)
                    val layoutParams = listContainer.layoutParams
                    layoutParams.width =LinearLayout.LayoutParams.WRAP_CONTENT
                    listContainer.setLayoutParams(layoutParams)
                }

                override fun onAnimationCancel(p0: Animator?) {
                }

                override fun onAnimationStart(p0: Animator?) {
                }

            })
            animator.start()

        }
        // The player is attached to its frame at once, even while that frame is still waiting for
        // the animation.
        container.addView(vicePlayer, 0, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Ends mainContainer at the list's start so the two sit side by side; exitMultiMode and
        // restoreSinglePlayerMode set endToEnd back to the parent.
        mainContainerLp.endToStart = R.id.listContainer
        mainContainerLp.marginEnd = resources.getDimensionPixelSize(R.dimen.dimen4)
        mainContainer.layoutParams = mainContainerLp
        setMultiControlListener(vicePlayer)
    }

    override fun onClick(v: View?) {
        when (v) {
            // In full screen, the back button leaves full screen; otherwise it finishes the
            // activity.
            multiBack -> {
                getActivity()?.let { activity ->
                    if (mIsFullScreen) {
                        toggleFullScreen(activity)
                        fullscreen.isSelected = false
                    } else {
                        activity.finish()
                    }
                }
            }
            fullscreen -> {
                toggleFullScreen(getActivity())
                fullscreen.isSelected = !fullscreen.isSelected
            }
        }

    }

    /**
     * Null when scanForActivity finds no Activity behind the context, which makes startFullScreen
     * and stopFullScreen return early.
     */
    private val decorView: ViewGroup?
        get() {
            val activity = getActivity() ?: return null
            return activity.window.decorView as ViewGroup
        }

    /**
     * Entering full screen forces landscape and leaving it releases the lock. Nothing changes for
     * a missing or finishing activity.
     */
    private fun toggleFullScreen(activity: Activity?) {
        if (activity == null || activity.isFinishing) {
            return
        }

        if (mIsFullScreen) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            stopFullScreen()
            multiBack.visibility = View.GONE
        } else {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            startFullScreen()
            multiBack.visibility = View.VISIBLE
        }
    }

    private fun getActivity(): Activity? {
        return PlayerUtils.scanForActivity(context)
    }

    /**
     * Applies dimen45 side margins in full screen and none otherwise, then resizes every thumbnail
     * frame to 16:9 at the chosen height. It relies on addPlayer's structure: each child is a
     * FrameLayout whose child at index 0 is an XPlayer.
     */
    private fun resetLayoutParams() {
        mainPlayer.multiControlView.setOnMainScreen(true, mIsFullScreen)
        val lp = listContainer.layoutParams as ConstraintLayout.LayoutParams
        val height: Int
        if (mIsFullScreen) {
            lp.marginEnd = resources.getDimensionPixelSize(R.dimen.dimen45)
            mainContainerLp.marginStart = resources.getDimensionPixelSize(R.dimen.dimen45)
            height = fullScreenHeight
        } else {
            lp.marginEnd = 0
            mainContainerLp.marginStart = 0
            height = normalHeight
        }
        listContainer.layoutParams = lp
        mainContainer.layoutParams = mainContainerLp
        if (listContainer.childCount > 0) {
            for (i in 0 until listContainer.childCount) {
                val childAt = listContainer.getChildAt(i) as FrameLayout
                 val playerLp = childAt.layoutParams
                 playerLp.height = height
                 playerLp.width = (height * 16f/9).toInt()
                 childAt.layoutParams = playerLp
                 (childAt.getChildAt(0) as XPlayer).multiControlView.setOnMainScreen(false, mIsFullScreen)
             }
                  }
    }

    fun startFullScreen() {
        if (mIsFullScreen) {
            return
        }
        val contentView = decorView ?: return
        // The flag is set before resetLayoutParams so that the full-screen height and margins are
        // picked.
        mIsFullScreen = true
        hideSysBar(contentView)
        // Detaching first is required because a view can have only one parent.
        removeView(mPlayerContainer)
        contentView.addView(mPlayerContainer)
        resetLayoutParams()
    }

    fun stopFullScreen() {
        if (!mIsFullScreen) {
            return
        }
        val contentView = decorView ?: return
        mIsFullScreen = false
        showSysBar(contentView)
        contentView.removeView(mPlayerContainer)
        addView(mPlayerContainer)
        resetLayoutParams()
    }

    private fun hideSysBar(contentView: ViewGroup) {
        // Hides the navigation bar, adding IMMERSIVE_STICKY on API 19+. OR-ing keeps the existing
        // flags, and showSysBar clears exactly these bits.
        contentView.systemUiVisibility = contentView.systemUiVisibility or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                if (Build.VERSION.SDK_INT >= 19) {
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                } else 0
        // Callers have already got decorView from this same activity, so it is present here.
        getActivity()!!.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    private fun showSysBar(contentView: ViewGroup) {
        contentView.systemUiVisibility = contentView.systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv() and
                // On older APIs, AND-ing with −1 keeps every bit, so only HIDE_NAVIGATION is
                // cleared.
                if (Build.VERSION.SDK_INT >= 19) View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY.inv() else -1
        getActivity()!!.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * Releases and detaches the main player, then promotes the first thumbnail if there is one.
     * The listeners are moved before the swap so they keep following the main player. If there was
     * no thumbnail, mainPlayer still refers to the released player when single mode is restored.
     */
    private fun removeTheMainScreenPlayer() {
        mainPlayer.release()
        mainContainer.removeView(mainPlayer)
        val keyToRemove = mainPlayer.playerId.toString()
        playerMap.remove(keyToRemove)
        onMultiPlayerActionListener?.onPlayerRemoved(keyToRemove)

        if (listContainer.childCount > 0) {
            val childAt = listContainer.getChildAt(0) as FrameLayout

            onStateChangeListeners.forEach {
                mainPlayer.removeOnStateChangeListener(it)
            }
            // Removed from its frame and the frame dropped from the list before adding to
            // mainContainer, since the player can only have one parent.
            mainPlayer = childAt.getChildAt(0) as XPlayer
            onMultiPlayerActionListener?.onMainPlayerChanged(mainPlayer.playerId.toString())
            onStateChangeListeners.forEach {
                mainPlayer.addOnStateChangeListener(it)
            }
            childAt.removeView(mainPlayer)
            listContainer.removeView(childAt)
            if (listContainer.childCount > 0) {
                val first = listContainer.getChildAt(0)
                val firstLp = first.layoutParams as ViewGroup.MarginLayoutParams
                firstLp.topMargin = 0
                first.layoutParams = firstLp
            }
            // Index 0 places the player beneath any other children of mainContainer.
            mainContainer.addView(mainPlayer, 0)
            mainPlayer.setMute(false)
            mainPlayer.multiControlView.setOnMainScreen(true, mIsFullScreen)
        }
        if (listContainer.childCount == 0) {
            restoreSinglePlayerMode()
        }
    }

    /**
     * 恢复单机位播放模式。
     * 在副画面全部移除后调用。
     */
    internal fun restoreSinglePlayerMode() {
        listContainer.visibility = View.GONE
        multiBack.visibility = View.GONE
        fullscreen.visibility = View.GONE
        mainPlayer.multiMode(false)
        mainContainerLp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        mainContainerLp.marginStart = 0
        mainContainerLp.marginEnd = 0
        mainContainer.layoutParams = mainContainerLp
        mainPlayer.controller.controllerInstance?.getOrientationHelper()?.enable()
        mainPlayer.controller.controllerInstance?.setEnableOrientation(true)
        if(mIsFullScreen) {
            stopFullScreen()
            mainPlayer.startFullScreen()
        }
    }

    /**
     * The parent frame is read before release and removal so the whole frame can be taken out of
     * listContainer.
     */
    private fun removeTheListPlayer(player: XPlayer) {
        val parent = player.parent as ViewGroup
        player.release()
        val keyToRemove = player.playerId.toString()
        playerMap.remove(keyToRemove)
        listContainer.removeView(parent)
        onMultiPlayerActionListener?.onPlayerRemoved(keyToRemove)

        if (listContainer.childCount == 0) {
            val layoutParams = listContainer.layoutParams
            // Pins the width to its current pixel value; with no children, WRAP_CONTENT would
            // collapse it at once and there would be nothing to animate.
            layoutParams.width = listContainer.width
            listContainer.layoutParams = layoutParams
            // After 200 ms, shrinks the list to 0 over 300 ms. The same layoutParams object is
            // mutated in each frame, then reset to WRAP_CONTENT, and only then is single mode
            // restored.
            postDelayed({
                val animator = ValueAnimator.ofInt(listContainer.width, 0).apply {
                    addUpdateListener { animator ->
                        layoutParams.width = animator.animatedValue as Int
                        listContainer.layoutParams = layoutParams
                    }
                    duration = 300
                }
                animator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(p0: Animator?) {}

                    override fun onAnimationEnd(p0: Animator?) {
                        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
                        listContainer.layoutParams = layoutParams
                        restoreSinglePlayerMode()
                    }

                    override fun onAnimationCancel(p0: Animator?) {}

                    override fun onAnimationStart(p0: Animator?) {}

                })
                animator.start()
            }, 200)

        } else {
            // The remaining first frame may have had a gap margin, which is cleared so the list
            // starts flush.
            val view = listContainer.getChildAt(0)
            val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = 0
            view.layoutParams = layoutParams
        }

    }


    private fun setMultiControlListener(player: XPlayer) {
        // The comparison with mainPlayer happens at click time, since swaps and promotions change
        // which player is main after the listener is set.
        player.multiControlView.closeIv.setOnClickListener {
            if (player == mainPlayer) {
                removeTheMainScreenPlayer()
            } else {
                removeTheListPlayer(player)
            }
        }
        player.multiControlView.switchView.setOnClickListener {
                if (player == mainPlayer) {
                    return@setOnClickListener
                }
            val currentPlayState = player.currentPlayState
            // In STATE_IDLE or STATE_PLAYBACK_COMPLETED a tap only starts this vice player, and no
            // swap happens.
            if (currentPlayState == VideoView.STATE_IDLE || currentPlayState == VideoView.STATE_PLAYBACK_COMPLETED) {
                player.start()
                return@setOnClickListener
            }
                    // Swap steps: mute and detach the old main; move the listeners; unmute the new
                    // main; put the old main into the tapped player's frame at index 0; put the
                    // tapped player into mainContainer; then update both control views.
                    mainPlayer.setMute(true)
                    mainContainer.removeView(mainPlayer)
                    val viceParent = player.parent as ViewGroup
                    val mainPrePlayer = mainPlayer

                    onStateChangeListeners.forEach {
                        mainPlayer.removeOnStateChangeListener(it)
                    }
                    mainPlayer = player
                    onStateChangeListeners.forEach {
                        mainPlayer.addOnStateChangeListener(it)
                    }
                    mainPlayer.setMute(false)
                    viceParent.removeView(player)
                    viceParent.addView(mainPrePlayer, 0)
                    mainContainer.addView(player, 0)
                    onMultiPlayerActionListener?.onMainPlayerChanged(mainPlayer.playerId.toString())
            mainPrePlayer.multiControlView.setOnMainScreen(false, mIsFullScreen)
                    mainPlayer.multiControlView.setOnMainScreen(true, mIsFullScreen)
                }

    }

    /**
     * 释放所有机位播放器，移除副画面并清空映射关系。
     */
    fun releaseAll() {
        // Players are released and the list frames removed, but the main player view stays in
        // mainContainer.
        mainPlayer.release()
        playerMap.forEach {
            it.value.release()
        }
        listContainer.removeAllViews()
        playerMap.clear()
    }

    /**
     * 按机位标识移除对应播放器。
     * - 移除主画面播放器时，第一个副画面接替为主画面；没有副画面时恢复单机位模式。
     * - 移除副画面时，会更新副画面列表布局。
     *
     * @param id 要移除的机位标识
     */
    fun removePlayerById(id: String) {
        // Does nothing for an id not in playerMap, such as the player created in init. The helpers
        // remove the same key again, which then has no effect.
        playerMap.remove(id)?.let { player ->
            if (player == mainPlayer) {
                removeTheMainScreenPlayer()
            } else {
                removeTheListPlayer(player)
            }
        }
    }
    /**
     * 添加主播放器的状态变化监听器
     * @param onStateChangeListener 状态变化监听器
     */
    fun addOnMainPlayerStateChangeListener(onStateChangeListener: BaseVideoView.OnStateChangeListener) {
        // Stored as well, so the listener is moved to each new main player on swap or promotion.
        onStateChangeListeners.add(onStateChangeListener)
        mainPlayer.addOnStateChangeListener(onStateChangeListener)
    }

    companion object {
        /**
         * Uses ConstraintLayout's dimensionRatio format: "W" means width is derived from height at
         * 16:9.
         */
        const val DIMENSION_RATION = "W,16:9"
    }
}
