/*
 * Wraps an XPlayer in a frame set up for autoplay in a list: muted, starting by itself, without a
 * play button or title in normal state, on a fixed dark background. While the user drags the seek
 * bar, the attached XViewPager is kept from scrolling.
 */
package com.fenralia.app.newsmodule.fragment.video.vod

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.lifecycle.LifecycleOwner
import com.fenralia.app.view.XViewPager
import com.zalsatia.media.player.XPlayer

class XListPlayer(context:Context, owner:LifecycleOwner): FrameLayout(context),
    SeekBar.OnSeekBarChangeListener {
    val p :XPlayer = XPlayer(context, owner)

    /**
     * Optional; when null, seek-bar drags lock nothing.
     */
    var viewPlayer:XViewPager? = null

    init {
        val bg = Color.parseColor("#1d1b28")
        setBackgroundColor(bg)
        p.gestureView.interceptWhenNormalOpenTwiceSpeed = true
        p.playWithMute = true
        p.getPlayerContainer().
        setBackgroundColor(
            bg
        )
        p.prepareView.playBtn.visibility = View.GONE

        p.onResumePlay = false
        p.autoPlay = true
        p.normalStateDisableGesture = true
        p.hideTitleLayoutWhenInNormalState()
        addView(p, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // If the bottom control has no view, no seek listener is set and the pager lock never
        // engages.
        p.bottomControl.iBottomControlView?.setSeekBarChangeListener(this)
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        this.viewPlayer?.noScroll = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        this.viewPlayer?.noScroll = false
    }


}
