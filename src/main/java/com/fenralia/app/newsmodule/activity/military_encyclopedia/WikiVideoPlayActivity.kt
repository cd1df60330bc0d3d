/*
 * Plays one video full screen, using the playUrl, logo and Duration intent extras. It shows the
 * logo as a poster and the duration as text, sets the URL and starts playback at once. The player
 * follows the activity lifecycle: it resumes, pauses and is released along with the activity. A
 * state listener hides the logo layout once the video is prepared or fails, and shows it again
 * when playback completes. The status bar is transparent and the window is not fitted to system
 * windows, so the back button is pushed down by the status-bar height.
 */
package com.fenralia.app.newsmodule.activity.military_encyclopedia

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.jaeger.library.StatusBarUtil
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.assembly.views.CCTV7ImageView
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R
import com.zalsatia.media.player.XPlayer

import xyz.doikki.videoplayer.player.BaseVideoView

class WikiVideoPlayActivity : BaseBackActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mRootView.setBackgroundColor(Color.BLACK)
        // The cast assumes ivBack's parent gives it margin layout params.
        val layoutParams = findViewById<AppCompatImageView>(R.id.ivBack).layoutParams as ViewGroup.MarginLayoutParams
        // Content is drawn under the transparent status bar (see getFitSystemWindow), so a top
        // margin equal to the status-bar height keeps the back button below it.
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(this)
        findViewById<AppCompatImageView>(R.id.ivBack).layoutParams = layoutParams
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        initDataView()
    }

    override fun onResume() {
        super.onResume()
        // Resumes the player whenever the activity returns to the foreground.
        findViewById<XPlayer>(R.id.player).resume()
    }

    override fun onPause() {
        super.onPause()
        // Pauses the player when the activity leaves the foreground.
        findViewById<XPlayer>(R.id.player).pause()
    }

    override fun onDestroy() {
        // Releases the player before the base class's onDestroy runs.
        findViewById<XPlayer>(R.id.player).release()
        super.onDestroy()
    }

    fun initDataView() {
        val playUrl = intent.getStringExtra("playUrl")
        val logoUrl = intent.getStringExtra("logo")
        val duration = intent.getStringExtra("Duration")

        val poster = findViewById<CCTV7ImageView>(R.id.poster)
        poster.loadX(logoUrl, 3, 0, false)

        var tvNewsTip = findViewById<TextView>(R.id.tvNewsTip)
        tvNewsTip.text = duration

        // Tapping ivVideo calls start() again, for example after playback has completed and the
        // logo layout is visible again.
        findViewById<AppCompatImageView>(R.id.ivVideo).setOnClickListener {
            val player = findViewById<XPlayer>(R.id.player)
            player.start()
        }

        findViewById<XPlayer>(R.id.player).setPlayerType(0)
        /**隐藏初始状态时正常播放页面的返回和logo的布局*/
        findViewById<XPlayer>(R.id.player).hideTitleLayoutWhenInNormalState()

        // start() on the next line plays the URL set here, so this call must come first.
        findViewById<XPlayer>(R.id.player).setUrl(playUrl)
        findViewById<XPlayer>(R.id.player).start()

        // Registered after start(), so it receives the play-state changes that happen from this
        // point on.
        findViewById<XPlayer>(R.id.player).setOnStateChangeListener(
            object : BaseVideoView.OnStateChangeListener {
                override fun onPlayStateChanged(playState: Int) {
                    // The logo layout is hidden on error or when ready, and shown again at the end.
                    // Other states leave it as it is.
                    when (playState) {
                        BaseVideoView.STATE_ERROR -> {
                            findViewById<ConstraintLayout>(R.id.logoLayout).visibility =
                                View.GONE
                        }
                        BaseVideoView.STATE_PREPARED -> {
                            findViewById<ConstraintLayout>(R.id.logoLayout).visibility =
                                View.GONE
                        }
                        BaseVideoView.STATE_PLAYBACK_COMPLETED -> {
                            findViewById<ConstraintLayout>(R.id.logoLayout).visibility =
                                View.VISIBLE
                        }
                    }
                }

                // Player-state changes are ignored. Only play states affect the logo layout.
                override fun onPlayerStateChanged(playerState: Int) {
                }
            })
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_video_play
    }

    override fun getStatusBarColor(): Int {
        return Color.TRANSPARENT
    }

    /**
     * Returning false lets the layout extend under the status bar, which is why the back button's
     * margin is adjusted in onCreate.
     */
    override fun getFitSystemWindow(): Boolean {
        return false
    }

    override fun getContent_show_top_color(): String {
        return "#FFFFFF"
    }
}
