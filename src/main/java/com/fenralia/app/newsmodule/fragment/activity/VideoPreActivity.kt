/*
 * Plays one video from the URL intent extra on a black screen with no title bar. The address is
 * wrapped in a single XVideoItem with one bit rate and added to the XPlayer with autoplay on.
 * Glide also draws a frame from the same address into the cover image. A state listener hides the
 * cover while preparing, fills in the duration once prepared and shows the cover again on
 * completion. The play button starts playback and hides the cover directly, and back leaves full
 * screen before it closes the activity.
 */
package com.fenralia.app.newsmodule.fragment.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jaeger.library.StatusBarUtil
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R
import com.zalsatia.media.player.XPlayer
import com.zalsatia.media.player.utils.XVideoBitRate
import com.zalsatia.media.player.utils.XVideoItem

import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView
import xyz.doikki.videoplayer.util.PlayerUtils

class VideoPreActivity : BaseBackActivity() {
    /**
     * May be null if the extra is absent. It is used as the video source, the Glide load target
     * and the poster.
     */
    private var url: String? = null

    override fun getLayoutResID(): Int {
        return R.layout.activity_video_prew
    }

    override fun getStatusBarColor(): Int {
        // Opaque black in ARGB, matching the black root background.
        return 0xff000000.toInt()
    }

    override fun showTitleBar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setDarkMode(this)
        findViewById<ConstraintLayout>(R.id.rootLayout).setBackgroundColor(0xff000000.toInt())
        url = intent.getStringExtra("URL")
        val item = XVideoItem("")
        // The only bit rate, with a fixed label.
        val bittate = XVideoBitRate("默认", url)
        item.bitRates.add(bittate)
        findViewById<XPlayer>(R.id.player).autoPlay = true
        findViewById<XPlayer>(R.id.player).addVideoItem(item, true)
        // Glide's frame takes microseconds, so 1000000 picks the frame one second in. The same
        // drawable is shown while loading and on error.
        Glide.with(this).setDefaultRequestOptions(RequestOptions().frame(1000000).centerCrop()
            .error(R.drawable.cctv7_loading_img).placeholder(R.drawable.cctv7_loading_img)
        ).load(url).into(findViewById<AppCompatImageView>(R.id.logoIv))
        findViewById<XPlayer>(R.id.player).setPoster(url,null)
        findViewById<XPlayer>(R.id.player).hideTitleLayoutWhenInNormalState()
        findViewById<XPlayer>(R.id.player).hideTitleMoreView()
        findViewById<XPlayer>(R.id.player).addOnStateChangeListener(object : BaseVideoView.OnStateChangeListener {
            // Player state changes are ignored. Only play states drive the cover and the duration.
            override fun onPlayerStateChanged(playerState: Int) {
            }
            override fun onPlayStateChanged(playState: Int) {
                // Preparing and completion hide and show the cover. Prepared fills in the total duration.
                when (playState) {
                    VideoView.STATE_PREPARING -> findViewById<FrameLayout>(R.id.logoLayout)
                        .setVisibility(View.GONE)
                    // For example, a duration of 95000 ms is shown as 01:35.
                    VideoView.STATE_PREPARED -> findViewById<TextView>(R.id.durationTv).setText(
                        PlayerUtils.stringForTime(findViewById<XPlayer>(R.id.player).getDuration().toInt())
                    )
                    VideoView.STATE_PLAYBACK_COMPLETED -> findViewById<FrameLayout>(R.id.logoLayout)
                        .setVisibility(View.VISIBLE)
                }
            }

        })
        findViewById<AppCompatImageView>(R.id.backIv)
            .setOnClickListener(View.OnClickListener { finish() })
        findViewById<AppCompatImageView>(R.id.playIv)
            .setOnClickListener(View.OnClickListener {
                findViewById<XPlayer>(R.id.player).start()
                findViewById<FrameLayout>(R.id.logoLayout)
                    .setVisibility(View.GONE)
            })
    }

    override fun onBackPressed() {
        // In full screen the player handles back, and the activity stays open.
        if (findViewById<XPlayer>(R.id.player).isFullScreen()) {
            findViewById<XPlayer>(R.id.player).onBackPressed()
            return
        }
        super.onBackPressed()
    }
}
