package com.fenralia.app.newsmodule.fragment.navlive

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.fenralia.app.cloud.ijkplayersdk.obj.MediaMusicItem
import com.fenralia.app.newsmodule.R
import com.zalsatia.media.player.utils.widget.BlurTransformation
import xyz.doikki.videoplayer.player.VideoView

/**
 * The radio channel's player: the channel's picture blurred behind its logo, playing the first
 * address of setData (the player stack's VideoView, audio only); showPlayError tells the stream
 * could not be had.
 */
class AudioLiveView(context: Context) : FrameLayout(context) {

    private val backdrop = ImageView(context)
    private val logo = ImageView(context)
    private val error = TextView(context)
    private val player = VideoView(context)

    init {
        setBackgroundColor(Color.BLACK)
        backdrop.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(backdrop, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val size = (96 * resources.displayMetrics.density).toInt()
        addView(logo, LayoutParams(size, size, Gravity.CENTER))
        error.setText(R.string.getlivestreamerror)
        error.setTextColor(Color.WHITE)
        error.visibility = View.GONE
        addView(error, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(player, LayoutParams(0, 0))
    }

    fun setBackgroundImageUrl(url: String?) {
        Glide.with(this).load(url).apply(RequestOptions().transform(BlurTransformation(context))).into(backdrop)
    }

    fun setLogo(url: String?) {
        Glide.with(this).load(url).into(logo)
    }

    fun setData(items: List<MediaMusicItem>) {
        val address = items.firstOrNull()?.getAddress()
        if (address.isNullOrEmpty()) {
            showPlayError()
            return
        }
        error.visibility = View.GONE
        player.release()
        player.setUrl(address)
        player.start()
    }

    fun showPlayError() {
        player.release()
        error.visibility = View.VISIBLE
    }

    fun start() {
        player.start()
    }

    fun pause() {
        player.pause()
    }

    fun stop() {
        player.release()
    }

    fun isPlaying(): Boolean = player.isPlaying
}
