/*
 * Extends the player view with a blurred background for mPlayerContainer and its own way of
 * mounting the render surface. setBackDrawable loads an image through Glide with a blur transform
 * and, from the request listener, sets either that image or solid black as the container
 * background. addDisplay releases any old render view before creating, attaching and inserting a
 * new one.
 */
package com.torvarex.moudle_live.view.player

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.fenralia.app.assembly.views.BlurTransformation
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import xyz.doikki.videoplayer.player.VideoView

class XVideoView : VideoView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setBackDrawable(url: String) {
        val iv = ImageView(context)
        iv.scaleType = ImageView.ScaleType.CENTER_CROP
        val p = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        iv.layoutParams = p
        // The blur is applied and the image decoded at a fixed 1080 by 1920 size, whatever size
        // the view is measured at.
        val options = RequestOptions().transform(BlurTransformation(context)).override(1080, 1920)
        // The blurred image is applied as the player container's background
        Glide.with(this).load(url).apply(options).transition(
            DrawableTransitionOptions.withCrossFade(100)
        ).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                // Posting runs the background change through the container's UI thread queue; on
                // failure the container falls back to solid black.
                mPlayerContainer.post {
                  mPlayerContainer.backgroundDrawable = null;
                mPlayerContainer.backgroundColor = Color.BLACK
                }
                // Returning true marks the event as handled, so Glide does not update the request
                // target; after submit() this listener is the only place the image is used.
                return true
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                mPlayerContainer.post { mPlayerContainer.backgroundDrawable = resource }
                return true
            }
        }).submit()
    }

    override fun addDisplay() {
        if (mRenderView != null) {
            mPlayerContainer.removeView(mRenderView!!.view)
            mRenderView!!.release()
        }
        mRenderView = mRenderViewFactory!!.createRenderView(context)
        mRenderView!!.attachToPlayer(mMediaPlayer!!)
        val params =
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER)
        // Index 0 keeps the render surface beneath every other child of the container;
        // mRenderViewFactory and mMediaPlayer must already be set, or the !! operators throw.
        mPlayerContainer.addView(mRenderView!!.view, 0, params)
    }
}
