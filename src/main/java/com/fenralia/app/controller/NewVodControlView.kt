/*
 * Draws the bottom control bar of a video player and passes every user action to the
 * IControllerListener given in the constructor. The constructor inflates the layout into this
 * FrameLayout, keeps its child views and registers itself for clicks and seek bar events. The
 * player then pushes state in through onPlayerStateChange, onUpdateVideoTimes and
 * onScreenModChange. The last of these rewires ConstraintLayout constraints: the seek bar sits in
 * the play-button row when not full screen, and spans the width above that row, with the time
 * labels above it, when full screen.
 */
package com.fenralia.app.controller

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenralia.app.cloud.ijkplayer.R
import com.fenralia.app.cloud.ijkplayersdk.untils.Tools

class NewVodControlView : IBottomController, FrameLayout, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Keeps the controller shown while the user drags. onStopTrackingTouch passes the final
     * progress for seeking and then hides the controller.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        listener.onStartTrackingTouch()
        listener.showController()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        listener.onStopTrackingTouch(seekBar.progress)
        listener.hideController()
    }

    /**
     * Progress during a drag is not passed on; only the value at release reaches the listener.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

    }

    /**
     * Picks the action by comparing the clicked view with the stored child views.
     */
    override fun onClick(v: View?) {
        if (v == playButton) {
            listener.onPlayButtonClick()
        } else if (v == fullScreenIV) {
            listener.onFullScreenButtonClick()
        } else if (v == playTimes) {
            listener.onPlayTimesClick()
        } else if (v == qualityTitle) {
            listener.onQualityClick()
        }
    }

    override fun onMuteUIChange(isMute: Boolean) {

    }

    /**
     * Each mode first sets the other mode's constraints to UNSET before adding its own. A leftover
     * bottomToBottom next to a new bottomToTop, for example, would pin the view two ways at once.
     */
    override fun onScreenModChange(isFullScreen: Boolean) {
        fullScreenIV.isSelected = isFullScreen
        val lp = seekbar!!.layoutParams as ConstraintLayout.LayoutParams
        val positionLp = positionTV!!.layoutParams as ConstraintLayout.LayoutParams
        val totalLp = totalTV!!.layoutParams as ConstraintLayout.LayoutParams


        if (isFullScreen) {
            lp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            lp.endToStart = ConstraintLayout.LayoutParams.UNSET
            lp.startToEnd = ConstraintLayout.LayoutParams.UNSET
            lp.topToTop = ConstraintLayout.LayoutParams.UNSET
            lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            // Full screen: the seek bar spans the parent width, directly above the play button
            // row, with no side margins.
            lp.bottomToTop = R.id.newPlayButton

            //横屏
            lp.marginStart = 0
            lp.marginEnd = 0

            // hideQuality is only read here, so setQualityTitleHide takes effect on the next
            // switch to full screen.
            if(!hideQuality){
                qualityTitle.visibility = View.VISIBLE
            }
            playTimes.visibility = View.VISIBLE


            positionLp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            positionLp.startToEnd = ConstraintLayout.LayoutParams.UNSET
            positionLp.topToTop = ConstraintLayout.LayoutParams.UNSET
            positionLp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            // The time labels move above the seek bar, at its left and right ends, 10dp in from
            // the parent edges.
            positionLp.bottomToTop = R.id.seekbar
            positionLp.bottomMargin = dp2px(10f)
            positionLp.marginStart = dp2px(10f)

            totalLp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            totalLp.endToStart = ConstraintLayout.LayoutParams.UNSET
            totalLp.topToTop = ConstraintLayout.LayoutParams.UNSET
            totalLp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            totalLp.bottomToTop = R.id.seekbar
            totalLp.bottomMargin = dp2px(10f)
            totalLp.marginEnd = dp2px(10f)
        } else {
            // Not full screen: the seek bar sits between the two time labels, centred on the play
            // button row, and the quality and play-times views are hidden.
            lp.startToStart = ConstraintLayout.LayoutParams.UNSET
            lp.endToEnd = ConstraintLayout.LayoutParams.UNSET
            lp.endToStart = R.id.player_totoal_timelabel
            lp.startToEnd = R.id.player_play_timelabel

            lp.bottomToTop = ConstraintLayout.LayoutParams.UNSET
            lp.bottomToBottom = R.id.newPlayButton
            lp.bottomMargin = 0
            lp.topToTop = R.id.newPlayButton
            lp.marginStart = dp2px(10f)
            lp.marginEnd = dp2px(10f)

            qualityTitle.visibility = View.GONE
            playTimes.visibility = View.GONE

            positionLp.startToStart = ConstraintLayout.LayoutParams.UNSET
            positionLp.bottomMargin = 0
            positionLp.bottomToBottom = R.id.newPlayButton
            positionLp.bottomToTop = ConstraintLayout.LayoutParams.UNSET
            positionLp.topToTop = R.id.newPlayButton
            // The row order becomes play button, position label, seek bar, total label,
            // full-screen button.
            positionLp.startToEnd = R.id.newPlayButton
            positionLp.marginStart = dp2px(10f)

            totalLp.endToEnd = ConstraintLayout.LayoutParams.UNSET
            totalLp.bottomMargin = 0
            totalLp.bottomToBottom = R.id.newPlayButton
            totalLp.bottomToTop = ConstraintLayout.LayoutParams.UNSET
            totalLp.topToTop = R.id.newPlayButton
            totalLp.endToStart = R.id.full_screen_btn
            totalLp.marginEnd = dp2px(10f)

        }
        // Assigning the params back makes each view lay out again with the edited constraints.
        seekbar!!.layoutParams = lp
        positionTV!!.layoutParams = positionLp
        totalTV!!.layoutParams = totalLp

    }

    override fun onPlayerStateChange(isPlaying: Boolean) {
        playButton.isSelected = isPlaying
    }

    override fun onUpdateVideoTimes(position: Int, duration: Int) {
        // Max is set before progress because the seek bar clamps progress to its max. A negative
        // position shows progress 0, but the label still formats the raw value.
        seekbar?.max = duration
        if (position < 0) {
            seekbar?.progress = 0
        } else {
            seekbar?.progress = position
        }
        // listener.timeShowHour decides whether the formatted time includes hours.
        positionTV?.text = Tools.convertTimeFormat(position, listener.timeShowHour())
        totalTV?.text = Tools.convertTimeFormat(duration, listener.timeShowHour())
    }

    override fun setQualityTitle(title: String) {
        qualityTitle.text = title
    }

    override fun setTimesTitle(title: String) {
        playTimes.text = title
    }

    override fun getSeekBar() = seekbar

    override fun getListener() = listener

    override fun changFullScreenButtonVisibility(visibility: Int) {
        fullScreenIV.visibility = visibility
    }

    override fun setDanmuVisiable() {

    }

    override fun setFirstDanmuVisiable(isShow: Boolean) {

    }

    override fun setLiveProgressBarTimeLimit(hour: Int) {

    }

    override fun setMircoPlayerTime(time: Long, limit: Int) {

    }

    override fun showMute() {

    }

    lateinit var playButton: ImageView
    lateinit var positionTV: TextView
    lateinit var totalTV: TextView
    lateinit var seekbar: SeekBar
    lateinit var fullScreenIV: ImageView
    lateinit var playTimes: TextView
    lateinit var qualityTitle: TextView
    /**
     * Receives every click and seek event; it is set once in the constructor.
     */
    private val listener: IControllerListener


    constructor(context: Context, l: IControllerListener) : this(context, null, l)

    constructor(context: Context, attrs: AttributeSet?, l: IControllerListener) : this(context, attrs, 0, l)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, l: IControllerListener) : super(context, attrs, defStyleAttr) {

        listener = l
        // Inside apply, findViewById searches the inflated view and addView adds it to this
        // FrameLayout at full width and content height. It is inflated with attachToRoot false so
        // it can be added with those sizes.
        LayoutInflater.from(context).inflate(R.layout.layout_new_vod_controller, this, false).apply {
            addView(this, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            playButton = findViewById(R.id.newPlayButton)
            positionTV = findViewById(R.id.player_play_timelabel)
            totalTV = findViewById(R.id.player_totoal_timelabel)
            seekbar = findViewById(R.id.seekbar)
            fullScreenIV = findViewById(R.id.full_screen_btn)
            playTimes = findViewById(R.id.playTimes)
            qualityTitle = findViewById(R.id.videoQualityTitle)
        }
        playButton.setOnClickListener(this)
        fullScreenIV.setOnClickListener(this)
        playTimes.setOnClickListener(this)
        qualityTitle.setOnClickListener(this)
        seekbar!!.setOnSeekBarChangeListener(this)
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 1.75 gives 17.5 +
     * 0.5 = 18.0, so 18.
     */
    private fun dp2px(dpValue: Float): Int {

        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }



    /**
     * Whether full screen keeps the quality title gone; it is set through setQualityTitleHide.
     */
    var hideQuality = false
    fun setQualityTitleHide(hide:Boolean){
        hideQuality = hide
    }
}
