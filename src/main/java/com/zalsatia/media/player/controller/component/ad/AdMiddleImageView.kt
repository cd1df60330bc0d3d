/*
 * Shows a pause ad over the player. The view starts hidden. When the play state becomes
 * STATE_PAUSED and an item is set, it moves to the front, hides the controller and sizes its image
 * to the view. Any other play state hides it. The close button hides it and brings the controller
 * back, and image taps go to onAdClickListener.
 */
package com.zalsatia.media.player.controller.component.ad

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.zalsatia.media.player.R
import com.zalsatia.media.player.controller.component.AbsComponentView
import com.zalsatia.media.player.utils.XAdItem
import xyz.doikki.videoplayer.player.VideoView

class AdMiddleImageView : AbsComponentView, View.OnClickListener {
    private var adItem: XAdItem? = null
    private lateinit var adImage: ImageView
    private lateinit var adClose: ImageView
    var isPortraitMode = false
    var onAdClickListener: OnAdClickListener? = null
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context)
            .inflate(R.layout.x_player_layout_ad_middle_image_view, this, true)
        adImage = findViewById(R.id.adImage)
        adClose = findViewById(R.id.adClose)
        // Stays hidden until the first pause with an item set.
        visibility = View.GONE
        adImage.setOnClickListener(this)
        this.setOnClickListener(this)
        adClose.setOnClickListener(this)

    }

    fun setAdItem(adItem: XAdItem) {
        this.adItem = adItem
        val options = RequestOptions()
            .centerCrop()
            .transform(RoundedCorners(6))
        // The first request only warms Glide's cache, and the second shows the same image in
        // adImage.
        Glide.with(context).load(adItem.path).apply(options).preload()
        Glide.with(context).load(adItem.path).apply(options).into(adImage)
    }


    override fun onPlayStateChanged(playState: Int) {
        Log.e("playState", playState.toString());
        // STATE_PAUSED shows the ad over the player, any other state hides it
        if (playState == VideoView.STATE_PAUSED) {
            // With no adItem, STATE_PAUSED leaves visibility as it was.
            if (adItem != null) {
                // Draws this view above its siblings so the ad is not covered.
                bringToFront()
                // Hides the controller, if one is attached, so its controls do not overlap the ad.
                mControlWrapper?.hide()
                visibility = View.VISIBLE
                // This is posted so that width and height are read after the view, just made
                // visible, has been laid out. For example, a portrait width of 900 gives an image
                // width of 600, and a landscape height of 720 gives an image height of 360.
                post {
                    if (isPortraitMode) {
                        val params: ViewGroup.LayoutParams = adImage.layoutParams
                        params.width = width * 2 / 3
                        adImage.requestLayout()
                    } else {
                        val params: ViewGroup.LayoutParams = adImage.layoutParams
                        params.height = height / 2
                        adImage.requestLayout()
                    }
                }
            }
        } else {
            visibility = View.GONE
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {

    }

    override fun setProgress(duration: Int, position: Int) {

    }

    override fun onLockStateChanged(isLocked: Boolean) {

    }

    override fun onVisibilityChangedX(visible: Boolean, anim: Animation?) {

    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.adImage -> {
                onAdClickListener?.onAdClick(adItem)
            }
            R.id.adClose -> {
                // The ad stays hidden only until the next STATE_PAUSED, which shows it again.
                visibility = View.GONE
                mControlWrapper?.show()
            }
        }
    }


}
