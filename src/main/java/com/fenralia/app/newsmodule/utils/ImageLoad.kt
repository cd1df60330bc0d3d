package com.fenralia.app.newsmodule.utils

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.RequestListener

/**
 * Loads path into imageView with the given corner radius; drawable (or, without one,
 * defaultImageLoadDrawable) shows while loading and on failure.
 */
fun load(
    imageView: ImageView, path: String?, radius: Int = 0, drawable: Drawable? = null,
    listener: RequestListener<Drawable>? = null, defaultImageLoadDrawable: Drawable? = null
) {
    imageView.load(path, radius, drawable ?: defaultImageLoadDrawable, listener)
}
