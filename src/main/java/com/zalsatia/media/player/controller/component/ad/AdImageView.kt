/*
 * Shows a timed image ad over a poster and play button. setAdItem loads the image and the
 * countdown length, and the play button hides the poster and button and starts the countdown. When
 * the countdown runs out (onFinish) or close is tapped, the countdown is cancelled and
 * AfterAdListener.after runs. Image taps go to onAdClickListener.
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
import com.zalsatia.media.player.utils.widget.AdCountDownView

class AdImageView : AbsComponentView, AdCountDownView.AdCountDownListener, View.OnClickListener {
    private var adItem: XAdItem? = null
    private lateinit var adImage: ImageView
    private lateinit var adClose: View
    lateinit var mThumb: ImageView
    lateinit var start_play: ImageView
    lateinit var countDownView: AdCountDownView
    var isPortraitMode = false
    var listener: AfterAdListener? = null
    var onAdClickListener: OnAdClickListener? = null


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context)
            .inflate(R.layout.x_player_layout_ad_image_view, this, true)
        adImage = findViewById(R.id.adImage)
        adClose = findViewById(R.id.adClose)
        mThumb = findViewById(R.id.thumb)
        start_play = findViewById(R.id.start_play)
        countDownView = findViewById(R.id.countDownView)



        adImage.setOnClickListener(this)
        // Makes the whole view clickable, so touches on empty areas stop here and do not reach
        // views underneath.
        this.setOnClickListener(this)
        start_play.setOnClickListener(this)
        adClose.setOnClickListener(this)

        // Lets the countdown call onFinish when it runs out.
        countDownView.listener = this
    }


    fun setAdItem(adItem: XAdItem) {
        this.adItem = adItem
        val options = RequestOptions()
            .centerCrop()
            .transform(RoundedCorners(6))
        // RoundedCorners takes its radius in pixels, so the rounding is 6px at every screen
        // density.
        Glide.with(context).load(adItem.path).apply(options).into(adImage)
        countDownView.setCountDownTime(adItem.duration)
    }

    /**
     * Returns the view to how it looks before play: the countdown is stopped and the poster and
     * play button are shown again.
     */
    fun reset() {
        cancelCountDown()
        start_play.visibility = View.VISIBLE
        mThumb.visibility = View.VISIBLE

    }

    fun cancelCountDown() {
        countDownView.cancel()
    }

    override fun onPlayStateChanged(playState: Int) {
        Log.e("playState", playState.toString());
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
            R.id.start_play -> {
                startPlayAd()
            }
            R.id.adClose -> {
                // Cancels first so the countdown stops before the listener moves on, in the same
                // order as onFinish.
                countDownView.cancel()
                listener?.after()
            }
        }
    }

    fun setPoster(url: Any?) {
        // Glide.with(this) scopes the request to this view, and load accepts any model Glide
        // supports, such as a string URL or a Uri.
        Glide.with(this).load(url).into(mThumb)
    }

    fun startPlayAd() {
        start_play.visibility = View.GONE
        mThumb.visibility = View.GONE
        countDownView.start()
    }

    /**
     * Handles the countdown running out the same way as the close button.
     */
    override fun onFinish() {
        countDownView.cancel()
        listener?.after()
    }


    /**
     * Implemented by the host so it can continue once the ad ends or is closed.
     */
    interface AfterAdListener {
        fun after()
    }

    fun setPortraitMode() {
        isPortraitMode = true
        val textLayoutParams =
            countDownView.layoutParams as ViewGroup.MarginLayoutParams
        textLayoutParams.topMargin = context.resources.getDimensionPixelSize(R.dimen.dimen60)
        textLayoutParams.marginEnd = context.resources.getDimensionPixelSize(R.dimen.dimen20)
        val imageLayoutParams = adClose.layoutParams as ViewGroup.MarginLayoutParams
        imageLayoutParams.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.dimen60)
        // The margins were changed in place, so requestLayout is needed for them to take effect.
        requestLayout()
    }


}
