/*
 * Plays one looping video in a view that stacks a SurfaceView, a poster image, a loading spinner
 * and an error message, centered and in that order, over a black background. setData resets the
 * IjkMediaPlayer, shows the poster and starts async preparation. play starts playback at once if
 * the player is prepared; otherwise it sets autoPlay, and the prepared listener starts playback
 * later. Buffering events toggle the spinner, and size changes refit the surface to the video's
 * aspect ratio. Detaching from the window resets the player, so setData must be called again
 * before playing.
 */
package com.fenralia.app.newsmodule.utils

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.fenralia.app.newsmodule.R

import java.io.IOException

import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class SimpleVideoPlayer : RelativeLayout {


    private val mediaPlayer = IjkMediaPlayer()


    private val surfaceView: SurfaceView
    private val posterView: ImageView
    private val progressBar: ProgressBar
    private val errorTexT: TextView

    /**
     * Set true by the prepared listener and cleared by setData and onDetachedFromWindow; play
     * starts the player only while it is true.
     */
    private var isPrepared = false

    /**
     * A pending play request, consumed by the prepared listener.
     */
    private var autoPlay = false




    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {

        surfaceView = SurfaceView(context)

        posterView = ImageView(context)

        progressBar = ProgressBar(context)

        errorTexT = TextView(context)


        // 这里是方便播放
        mediaPlayer.setScreenOnWhilePlaying(true)
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0)
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 0)
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0)
        // With start-on-prepared off, the player waits after preparation, which leaves the
        // decision to start to autoPlay in the prepared listener.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0)
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1)
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec_mpeg4", 1)
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec_amr", 1)
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 0)
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32.toLong())
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48L)
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1L)

        setBackgroundColor(Color.BLACK)
        addView(surfaceView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            addRule(CENTER_IN_PARENT)
        })

        // Views added later draw above earlier ones, so the poster covers the surface until play
        // hides it. The spinner and error text start visible on top until setData, play or a
        // buffering end hides them.
        addView(posterView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            addRule(CENTER_IN_PARENT)
        })

        addView(progressBar, LayoutParams(resources.getDimensionPixelOffset(R.dimen.dimen50),resources.getDimensionPixelOffset(R.dimen.dimen50)).apply {
            addRule(CENTER_IN_PARENT)
        })

        errorTexT.text = "正在努力加载中，请刷新试试或者加载其他视频吧~"
        errorTexT.setTextColor(Color.WHITE)
        errorTexT.setTextSize(14.0f)

        addView(errorTexT, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            addRule(CENTER_IN_PARENT)
        })


        surfaceView.holder.setKeepScreenOn(true)
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                // The display is bound whenever the surface is created, so a recreated surface is
                // bound again. Nothing is unbound on destroy.
                mediaPlayer.setDisplay(holder)
            }
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            }
            override fun surfaceDestroyed(holder: SurfaceHolder) {
            }

        })


        mediaPlayer.setOnPreparedListener {
            isPrepared = true
            // 准备好之前已请求播放
            if (autoPlay) {
                play()
            }
        }

        mediaPlayer.setOnInfoListener { mp, what, extra ->
            when (what) {
                IMediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                    showLoadView(true)
                }
                IMediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                    showLoadView(false)
                }
            }
            // Returning false reports the info event as not handled.
            return@setOnInfoListener false
        }

        // Fits the surface inside the view while keeping the video's ratio. A 1920x1080 video
        // (ratio about 1.78) in a 1080x1080 view is wider, so the surface becomes 1080 wide and
        // 1080/1.78, about 607, high. A taller video instead takes the full height with a scaled
        // width.
        mediaPlayer.setOnVideoSizeChangedListener { mp, width, height, sar_num, sar_den ->
            val videoRatio = width * 1.0f / height
            val surfaceRatio = this.width * 1.0f / this.height
            if (videoRatio > surfaceRatio) {
                val  videoParams = surfaceView.layoutParams
                if (videoParams != null) {
                    videoParams.width = this.width
                    videoParams.height = (this.width / videoRatio).toInt()
                    surfaceView.layoutParams = videoParams
                }
            } else {
                val  videoParams = surfaceView.layoutParams
                if (videoParams != null) {
                    videoParams.width = (this.height * videoRatio).toInt()
                    videoParams.height = this.height
                    surfaceView.layoutParams = videoParams
                }
            }
        }

    }

    @Throws(IOException::class)
    fun setData(video: String?,poster: String?) {
        // Both flags are cleared first, so a play request made for an earlier source does not
        // carry over, and play must be called again after setData.
        isPrepared = false
        autoPlay = false
        if (video != null) {
            showError(false)
            showPoster(true)
            Glide.with(this).load(poster).into(posterView)
            // reset returns the player to its idle state, which a new data source requires.
            mediaPlayer.reset()
            if (mediaPlayer.isPlaying) {
                mediaPlayer.stop()
            }
            mediaPlayer.setLooping(true)
            mediaPlayer.setDisplay(surfaceView.holder)
            mediaPlayer.dataSource = video
            // Returns at once; the prepared listener fires later and starts playback if play was
            // already requested.
            mediaPlayer.prepareAsync()
        } else {
            // 没有相关信息的话, 出错.
            onError()
        }
    }

    fun setPoster(poster: String?) {
        Glide.with(this).load(poster).into(posterView)
    }

    fun play() {
        if (isPrepared) {
            autoPlay = false
            // 如果准备好了直接播放
            mediaPlayer.start()
            // The poster and spinner are hidden only when playback actually starts.
            showPoster(false)
            showLoadView(false)
        } else {
            // 如果没准备好,等待准备好了自动播放
            autoPlay = true
        }
    }

    /**
     * Acts only while playing: it pauses and seeks to 1 ms. The poster is not shown again, and a
     * player that is not playing is left untouched.
     */
    fun reset() {
        if (mediaPlayer.isPlaying) {
            mediaPlayer.pause()
            mediaPlayer.seekTo(1)
        }
    }

    /**
     * Leaving the window frees the decoder, stream and native memory; setData prepares a source again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After this, a play call before the next setData only records autoPlay.
        isPrepared = false
        mediaPlayer.reset()
    }

    private fun showPoster(show : Boolean) {
        posterView.visibility = if ((show)) VISIBLE else GONE
    }

    private fun showError(show : Boolean) {
        errorTexT.visibility = if ((show)) VISIBLE else GONE
    }

    private fun showLoadView(show : Boolean) {
        progressBar.visibility = if ((show)) VISIBLE else GONE
    }

    /**
     * Shows only the error text over the black background, hiding the poster and spinner. setData
     * with a non-null video hides it again.
     */
    fun onError() {
        showError(true)
        showPoster(false)
        showLoadView(false)
    }

}
