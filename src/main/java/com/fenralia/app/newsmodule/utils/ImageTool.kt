/*
 * Glide helpers for images. One loads a circle-cropped, blurred 100x100 copy of a URL as a view's
 * background. The others load a path into an ImageView, optionally with rounded corners. Both
 * ImageView overloads end in the radius-based one. The optional drawable serves as placeholder,
 * error image and rounded thumbnail.
 */
package com.fenralia.app.newsmodule.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.fenralia.app.newsmodule.R
import com.zalsatia.media.player.utils.widget.BlurTransformation

fun blur(view: View, url:String?){
    // Circle crop runs first and blur second, and the result is scaled to a fixed 100x100.
    val options = RequestOptions.bitmapTransform(CircleCrop()).transform(BlurTransformation(view.context)).override(100,100)

    Glide.with(view)
        .asDrawable()
        .load(url)
        .apply(options)
        .listener(object: RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                return false
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                // submit() has no view target, so the drawable is set here, posted to the view's
                // thread. Returning false lets Glide finish its own handling. A failed load leaves
                // the background as it was.
                view.post { view.background = resource }
                return false
            }
        }).submit()

}

fun ImageView.load(path: String?, isRound: Boolean, drawable: Drawable?, listener: RequestListener<Drawable>? = null) {
    // Round means the radius from R.dimen.defaultloading_roundradius. Otherwise 0 is passed, which
    // picks the plain branch below.
    load(path, if (isRound) resources.getDimensionPixelSize(R.dimen.defaultloading_roundradius) else 0, drawable, listener)
}

fun ImageView.load(path: String?, radius: Int, drawable: Drawable?, listener: RequestListener<Drawable>? = null) {
    var options = RequestOptions()
    // The same drawable covers both the loading and the failed states. With null, neither is set.
    if (drawable != null) {
        options = options.placeholder(drawable).error(drawable)
    }
    if (radius != 0) {

        val options1 = options.transforms(CenterCrop(), RoundedCorners(radius))
        // Runs on the application context, so the request follows the application's lifecycle, not
        // an activity's. The thumbnail is the placeholder drawable with the same crop and
        // rounding, so the image looks rounded while loading.
        Glide.with(context.applicationContext).load(path).apply(options1)
            .thumbnail(
                loadTransform(
                    context.applicationContext,
                    drawable,
                    radius
                )
            )
            .thumbnail(
                loadTransform(
                    context.applicationContext,
                    drawable,
                    radius
                )
            )
            .listener(listener).into(this)
    } else {
        Glide.with(context.applicationContext).load(path).apply(options)
            .listener(listener)
            .into(this)
    }
}

/**
 * Makes a request that shows the given drawable itself, centre-cropped with rounded corners of
 * radius pixels.
 */
private fun loadTransform(context: Context, drawable: Drawable?, radius: Int): RequestBuilder<Drawable> {
    return Glide.with(context).load(drawable).apply (
        RequestOptions().centerCrop().transforms(
            CenterCrop(), RoundedCorners(
                radius
            )
        )
    )
}
