/*
 * Draws a title bar over the player with a back button and a mute icon, and updates both from the
 * player's callbacks. onPlayStateChanged stores playState, and the playWithMute setter and
 * onVisibilityChangedX read it to decide whether the mute icon shows. onPlayerStateChanged shows
 * or hides the back button and sets its padding from the requested orientation, the video shape
 * and any cutout. Tapping the mute icon selects it and posts this Runnable for 2000 ms later; run
 * fades the icon out over 300 ms, hides it and notifies onMuteCancelListener, and a second tap
 * before then cancels the pending post.
 */
package com.zalsatia.media.player.controller.component

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.pm.ActivityInfo
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import com.zalsatia.media.player.R
import com.zalsatia.media.player.utils.interfaces.OnMuteCancelListener
import xyz.doikki.videoplayer.player.VideoView
import xyz.doikki.videoplayer.util.PlayerUtils

// 标题栏
class TopView(context: Context) : AbsComponentView(context),Runnable{
    var backIV: ImageView? = null
    var muteIv: ImageView? = null
    /**
     * Setting this applies visibility at once from the stored playState: the icon shows only when
     * the flag is true and the state is neither idle nor completed.
     */
    var playWithMute = false
        set(value) {
            field = value
            if(value){
                if(playState == VideoView.STATE_IDLE || playState == VideoView.STATE_PLAYBACK_COMPLETED)
                    muteIv?.visibility = View.GONE
                else
                    muteIv?.visibility = View.VISIBLE
            }else{
                muteIv?.visibility = View.GONE
            }
        }
    /**
     * Starts as STATE_IDLE, so setting playWithMute before any state callback keeps the icon
     * hidden.
     */
    var playState: Int = VideoView.STATE_IDLE
    var onMuteCancelListener:OnMuteCancelListener? = null
    /**
     * Only hideTitleBackViewWhenInNormalState sets this, and nothing here clears it; while true
     * the back button stays hidden in the normal (non-fullscreen) state.
     */
    private var normalStateHideBackView: Boolean = false
    /**
     * When true, a paused player leaves the mute icon as it is when the controller hides, instead
     * of showing it.
     */
    var onPauseShowController : Boolean = false
    /**
     * The whole bar's visibility follows this flag: GONE when true, VISIBLE when false.
     */
    override var multiMode : Boolean = false
        get() = field
        set(value) {
            if (value){
                visibility = View.GONE
                field = value
            }else{
                field = value
                visibility = View.VISIBLE
            }
        }
    /**
     * The layout is inflated with attachToRoot true, so the views become children of this bar;
     * both icons send taps to this view's onClick.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.x_player_layout_top_view,this,true)
        backIV = findViewById<ImageView>(R.id.back)
        muteIv = findViewById(R.id.muteIv)
        muteIv?.visibility = View.GONE
        backIV?.setOnClickListener(this)
        muteIv?.setOnClickListener(this)
    }

    /**
     * The bar shows no progress.
     */
    override fun setProgress(duration: Int, position: Int) {

    }

    /**
     * Does nothing unless playWithMute is on; the icon is hidden while the controller is visible
     * and shown again when it hides.
     */
    override fun onVisibilityChangedX(isVisible: Boolean, anim: Animation?) {
        if(!playWithMute)
            return
        // A selected icon means a hide is pending; the delayed post is removed and run is called
        // now, so the fade starts at once instead of after the rest of the 2000 ms.
        if(muteIv?.isSelected == true){
            removeCallbacks(this)
            run()
        }
        if(isVisible){
            muteIv?.visibility = View.GONE
        }else{
            if(!(onPauseShowController && playState == VideoView.STATE_PAUSED))
                muteIv?.visibility = View.VISIBLE
        }
    }

    /**
     * bringToFront keeps the bar drawn above the sibling components on every state change.
     */
    override fun onPlayStateChanged(playState: Int) {
        this.playState = playState
        bringToFront()
        when(playState){
            VideoView.STATE_IDLE, VideoView.STATE_PLAYBACK_COMPLETED -> {
                muteIv?.visibility = View.GONE
                if(!normalStateHideBackView)
                    backIV?.visibility = View.VISIBLE
            }
            else -> {
                // The icon is shown only on PREPARED; other states such as playing leave its
                // visibility as it was.
                if(playState == VideoView.STATE_PREPARED && playWithMute)
                    muteIv?.visibility = View.VISIBLE
                if (mControlWrapper!!.isFullScreen){
                    backIV?.visibility = View.GONE
                }else{
                    if(normalStateHideBackView)
                        backIV?.visibility = View.GONE
                    else
                        backIV?.visibility = View.VISIBLE
                }
            }
        }
    }
    override fun onLockStateChanged(isLocked: Boolean) {
    }

    //要处理刘海屏和全面屏的手机，increaseMargin
    override fun onPlayerStateChanged(playerState: Int) {
        // Reads videoSize and treats height greater than width as a portrait video. For example,
        // 720x1280 gives portrait true. Any exception, such as a short array, is printed and
        // leaves portrait false.
        bringToFront()
        var portrait = false
        val videoSize = mControlWrapper!!.videoSize
        try{
            if (videoSize[0] < videoSize[1]){
                portrait = true
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        // The back button shows only in PLAYER_NORMAL, and only if normalStateHideBackView is
        // false.
        when(playerState){
            VideoView.PLAYER_NORMAL ->{
                if(normalStateHideBackView)
                    backIV?.visibility = View.GONE
                else
                    backIV?.visibility = View.VISIBLE
            }else ->{
                backIV?.visibility = View.GONE
            }
        }

        val top = context.resources.getDimensionPixelSize(R.dimen.dimen6)
        val left = context.resources.getDimensionPixelSize(R.dimen.dimen8)
        val right = context.resources.getDimensionPixelSize(R.dimen.dimen12)
        val rlp = context.resources.getDimensionPixelSize(R.dimen.dimen22)

        //在全面屏或刘海屏手机中，为返回按钮添加相应的padding
        val activity = PlayerUtils.scanForActivity(context)
        // Without a host activity the padding is left unchanged.
        if (activity != null) {
            val orientation = activity.getRequestedOrientation()
            var cutoutHeight = 0
            // cutoutHeight stays 0 when there is no cutout.
            if (mControlWrapper!!.hasCutout()) {
                cutoutHeight = mControlWrapper!!.cutoutHeight
            }
            when (orientation) {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ->{
                    // Landscape puts the cutout height into the left padding. For example, a
                    // cutout of 80 px and rlp of 60 px give left 140 and right 60.
                    backIV?.setPadding(cutoutHeight+rlp,top,rlp,top)
                }
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE ->{
                    // Reverse landscape puts the cutout height on the right and uses 0 on the
                    // left.
                    backIV?.setPadding(0,top,cutoutHeight,top)
                }
                // Only a portrait video in full screen gets the status bar height plus the cutout
                // added to the top; every other portrait case gets plain padding. Other
                // orientation values leave the padding as it was.
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ->{
                    if(portrait){
                        if(playerState == VideoView.PLAYER_FULL_SCREEN) {
                            backIV?.setPadding(
                                left,
                                top + getStatusBarHeight(context) + cutoutHeight,
                                right,
                                top)
                        }else{
                            backIV?.setPadding(
                                left,
                                top,
                                right,
                                top)
                        }
                    }else{
                        backIV?.setPadding(
                            left,
                            top,
                            right,
                            top)
                    }
                }
            }
        }
    }

    /**
     * Back leaves full screen when the player is full screen, and otherwise finishes the activity.
     */
    override fun onClick(v: View) {
        when(v.id){
            R.id.back ->{
                val activity = PlayerUtils.scanForActivity(context)
                if(activity!= null && mControlWrapper!!.isFullScreen){
                    mControlWrapper!!.toggleFullScreen(activity)
                }else{
                    activity!!.finish()
                }
            }
            R.id.muteIv ->{
                // A second tap while a hide is pending cancels the post, restores the first image
                // and deselects the icon.
                if(muteIv!!.isSelected){
                    removeCallbacks(this)
                    muteIv?.setImageResource(R.drawable.x_player_list_mute1)
                    muteIv?.isSelected = false
                }else{
                    pendingExitMute()
                }
            }
        }
    }

    /**
     * Because normalStateHideBackView is also read on later state changes, the button stays hidden
     * in the normal state from now on.
     */
    fun hideTitleBackViewWhenInNormalState(){
        normalStateHideBackView = true
        backIV?.visibility = View.GONE
    }

    /**
     * Selecting the icon marks the hide as pending, which onClick and onVisibilityChangedX check.
     */
    fun pendingExitMute(){
        muteIv?.isSelected = true
        muteIv?.setImageResource(R.drawable.x_player_list_mute0)
        postDelayed(this,2000L)
    }

    /**
     * Runs through postDelayed or is called directly, so it always runs on the UI thread.
     */
    override fun run() {
        val outAnimator = ObjectAnimator.ofFloat(muteIv, "alpha", 0.0f)
        outAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator) {

            }

            // Alpha is reset to 1 so the icon is visible the next time it is shown; the listener
            // fires only when the fade finishes.
            override fun onAnimationEnd(p0: Animator) {
                muteIv?.visibility = View.GONE
                muteIv?.alpha = 1f
                onMuteCancelListener?.onMuteCancel()
            }

            override fun onAnimationCancel(p0: Animator) {
            }

            override fun onAnimationStart(p0: Animator) {
            }
        })
        // A null interpolator makes ObjectAnimator animate linearly.
        outAnimator.interpolator = null
        outAnimator.duration = 300L
        outAnimator.start()
    }

    companion object{
        /**
         * 获取状态栏高度
         *
         * @param context context
         * @return 状态栏高度
         */
        fun getStatusBarHeight(context: Context): Int {
            // Looks up the platform's status_bar_height dimension by name at runtime and returns
            // it in pixels.
            val resourceId = context.resources
                .getIdentifier("status_bar_height", "dimen", "android")
            return context.resources.getDimensionPixelSize(resourceId)
        }

    }
}
