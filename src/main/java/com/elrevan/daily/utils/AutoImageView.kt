/*
 * A custom View that loads an image through a submitted Glide request, copies the drawable into an
 * ARGB_8888 bitmap, and sizes itself to that image's aspect ratio within bounds taken from an
 * earlier measure. load cancels any earlier work, clears state, then posts the submit to the main
 * thread. The view is its own RequestListener: results are posted back to the main thread and kept
 * only for the current request. They are then drawn into the bitmap, and 200 ms later run requests
 * a layout. onMeasure fits the image into dst, and onDraw scales the bitmap from src into dst.
 */
package com.elrevan.daily.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

class AutoImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), RequestListener<Drawable>, Runnable {
    var paint = Paint()
    /**
     * Only right and bottom are ever set, so src covers the whole drawable starting at 0,0.
     */
    val src = Rect()
    /**
     * Set by onMeasure to the fitted size, also anchored at 0,0.
     */
    val dst = Rect()
    var resource: Drawable? = null
    var bitmap: Bitmap? = null
    /**
     * The current request; onResourceReady compares its target to this by identity to drop stale
     * results.
     */
    private var future: FutureTarget<Drawable>? = null
    /**
     * Kept so a later load can cancel the submit before it has run.
     */
    private var pending: Runnable? = null
    /**
     * Shown as the image when loading fails.
     */
    private var errorHolder: Drawable? = null

    init {

        paint.isAntiAlias = true
    }

    /**
     * bitmap is nulled after recycle, so onDraw's null check never reaches a recycled bitmap.
     */
    private fun rest() {
        resource = null
        bitmap?.recycle()
        bitmap = null
    }

    fun load(source: Any?, holder: Drawable?) {
        // Cancels a pending relayout from an earlier result, since this view is the Runnable
        // posted in onResourceReady.
        removeCallbacks(this)
        pending?.let { removeCallbacks(it) }
        future?.let { Glide.with(this).clear(it) }
        future = null
        errorHolder = holder
        rest()
        // A software-backed drawable can be drawn onto the Canvas of a regular Bitmap.
        val options = RequestOptions().error(holder).disallowHardwareConfig()
        pending = Runnable { future = Glide.with(this).load(source).apply(options).listener(this).submit() }
            .also { post(it) }
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        // A submitted request has no target to display the error drawable, so it is shown here
        // like a loaded image.
        val holder = errorHolder
        // A zero or negative size would make Bitmap.createBitmap throw, so such a holder is not
        // shown.
        if (holder != null && holder.intrinsicWidth > 0 && holder.intrinsicHeight > 0) {
            onResourceReady(holder, model, target, null, isFirstResource)
        }
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // The result is applied on the main thread, and only for the current request.
        post {
            // A request replaced by a later load reports a different target, so its result is
            // ignored.
            if (target !== future) return@post
            this.resource = resource
            resource?.run {
                val width = intrinsicWidth
                val height = intrinsicHeight
                src.right = width
                src.bottom = height
                // Example: a 400×300 drawable gives src (0,0,400,300) and a 400×300 bitmap.
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                bitmap?.let {
                    val canvas = Canvas(it)
                    resource.setBounds(0, 0, width, height)
                    resource.draw(canvas)
                }
                // Triggers run, which requests layout so onMeasure can size the view to the new
                // image.
                postDelayed(this@AutoImageView, 200)
            }
        }
        return false
    }

    /**
     * Bounds from the last measure without an image; 0 means none recorded yet.
     */
    var maxWidth = 0
    var maxHeight = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        resource?.run {
            val scale = intrinsicWidth * 1f / resource!!.intrinsicHeight

            // If no image-less measure has set bounds, the size from the previous pass is used.
            if (maxWidth == 0) {
                maxWidth = measuredWidth
                maxHeight = measuredHeight
            }

            // Example: bounds 1000×500 (ratio 2) and a 400×100 image (scale 4) give 1000×250; a
            // 300×300 image (scale 1) gives 500×500.
            if (scale > maxWidth * 1f / maxHeight) {
                val width = maxWidth
                val height = (width / scale).toInt()
                dst.right = width
                dst.bottom = height
                setMeasuredDimension(width, height)

                onResourceSizeListener?.onResourceSize(width, height)
            } else {
                val height = maxHeight
                val width = (height * scale).toInt()
                dst.right = width
                dst.bottom = height
                setMeasuredDimension(width, height)
                onResourceSizeListener?.onResourceSize(width, height)
            }
            Log.e("AAACCC2", "$maxWidth    $maxHeight")
        } ?: let {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            maxWidth = measuredWidth
            maxHeight = measuredHeight
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (bitmap != null && canvas != null) {
            canvas.drawBitmap(bitmap!!, src, dst, paint)
        }
    }

    override fun run() {
        requestLayout()
    }

    interface OnResourceSizeListener {
        fun onResourceSize(width: Int, height: Int)
    }

    /**
     * Gets the fitted size on every measure that has an image.
     */
    var onResourceSizeListener: OnResourceSizeListener? = null
}
