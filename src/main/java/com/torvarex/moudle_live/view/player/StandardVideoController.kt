package com.torvarex.moudle_live.view.player

import android.content.Context
import com.torvarex.moudle_live.R
import xyz.doikki.videoplayer.controller.GestureVideoController

/**
 * The live room's player controller: setVideoPlayComponent adds the poster/start view and the error
 * view; microState (1 live, 2 over, 3 look-back) and the orientation come from the room.
 */
class StandardVideoController(context: Context) : GestureVideoController(context) {

    var prepareView: PrepareView? = null
    var errorView: ErrorView? = null
    var microState = 0
        private set
    var playUrl: String? = null
        private set

    override fun getLayoutId(): Int = R.layout.live_standard_controller

    fun setState(microState: Int, isLandscape: Boolean) {
        this.microState = microState
        setEnableOrientation(isLandscape)
    }

    fun setVideoPlayComponent() {
        prepareView = PrepareView(context)
        errorView = ErrorView(context)
        addControlComponent(prepareView, errorView)
    }

    fun setTitle(title: String) {
        prepareView?.setTitle(title)
    }

    fun setPoster(url: String?) {
        prepareView?.setPoster(url)
    }

    fun setErrorCompletePoster(url: String?) {
        errorView?.setBg(url)
    }

    fun setPlayUrl(url: String?) {
        playUrl = url
    }

    /** The room is closing: the progress and hide timers stop and orientation is no longer followed. */
    fun onDestroy() {
        stopProgress()
        stopFadeOut()
        mOrientationHelper.disable()
    }

    public override fun toggleFullScreen() {
        super.toggleFullScreen()
    }
}
