/*
 * Extension functions on Context, Fragment and View that fetch drawables, colors and dimensions
 * from resources, plus a helper that reads a light vibrant color from a bitmap with Palette.
 */
package com.utils

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.palette.graphics.Palette

/**
 * 获取context的drawble
 */
fun Context.drawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(this, id)

/**
 * requireContext throws if the fragment is not attached, so call these only while it has a
 * context.
 */
fun Fragment.drawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(requireContext(), id)

fun View.drawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(context, id)


/**
 * 获取Context的颜色
 */
fun Context.color(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

fun Fragment.color(@ColorRes id: Int): Int = ContextCompat.getColor(requireContext(), id)

fun View.color(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)


/**
 * getDimension returns the value already converted to pixels, keeping any fraction.
 */
fun Context.dimenFloat(@DimenRes resource: Int): Float {
    return resources.getDimension(resource)
}

fun Fragment.dimenFloat(@DimenRes resource: Int): Float {
    return resources.getDimension(resource)
}

fun View.dimenFloat(@DimenRes resource: Int): Float {
    return resources.getDimension(resource)
}

/**
 * 从BitmapDrawable中提取亮色调颜色，非BitmapDrawable时回调0
 */
fun getDominantColorFromBitmapDrawable(drawable: Drawable?, call: (Int) -> Unit) {

    // Palette generation runs asynchronously and the callback gets 0 when no light vibrant swatch
    // is found, the same value as for a non-bitmap drawable.
    if (drawable is BitmapDrawable) {
        // 从 BitmapDrawable 中提取 Bitmap
        Palette.from(drawable.bitmap).generate { palette ->

            call(palette?.lightVibrantSwatch?.rgb ?: 0)

        }
    } else {
        call(0)
    }
}
