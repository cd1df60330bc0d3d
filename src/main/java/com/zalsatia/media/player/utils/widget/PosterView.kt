/*
 * Shows a cover image inside a rounded frame: a blurred, stretched copy of the same image fills
 * the background while the sharp image sits on top. Both ImageViews are created in init and fill
 * the frame, and bgImage is added first so it draws underneath iv. Each load call picks its mode
 * from imgCut. A value of 2 hides the background and crops the cover to fill. Any other value
 * rounds the corners, blurs a 100x100 copy behind the cover and fits the cover inside.
 */
package com.zalsatia.media.player.utils.widget

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zalsatia.media.player.R

/**
 * 前后背景
 */
class PosterView(context: Context, attrs: AttributeSet?) : CornerFrameLayout(context, attrs) {
    var bgImage: ImageView
    var iv: ImageView

    /**
     * This String overload also caps the cover at screen width by a 16:9 height; a 1080 px screen
     * requests 1080x607 (607.5 truncated).
     */
    fun load(url: String?, drawable: Drawable?, imgCut: Int = 0) {
        if (imgCut == 2) {
            bgImage.visibility = GONE
            iv.scaleType = ImageView.ScaleType.CENTER_CROP
        } else {
            //加载背景
            val corner = resources.getDimension(R.dimen.x_player_poster_corner)
            // Only this branch sets the corner radius; the imgCut 2 branch leaves it untouched.
            setCornderRadius(corner, corner, corner, corner)
            bgImage.visibility = VISIBLE
            iv.scaleType = ImageView.ScaleType.FIT_CENTER
            val options1: RequestOptions =
                RequestOptions().transform(BlurTransformation(context)).placeholder(drawable).error(drawable)
                    .override(100, 100)
            Glide.with(context).load(url).apply(options1).into(
                bgImage
            )
        }
        var screenWidth = getScreenWidth(context)
        val options2: RequestOptions = RequestOptions().override(screenWidth, (screenWidth * 9 / 16f).toInt())
        //加载真实封面
        Glide.with(context).load(url).apply(options2).into(iv)
    }

    /**
     * Accepts any model Glide can load. A String argument resolves to the overload above, which is
     * more specific. Unlike that overload, this one sets no blur placeholder and no size cap on
     * the cover.
     */
    fun load(url: Any?, drawable: Drawable?, imgCut: Int = 0) {
        if (imgCut == 2) {
            bgImage.visibility = GONE
            iv.scaleType = ImageView.ScaleType.CENTER_CROP
        } else {
            //加载背景
            val corner = resources.getDimension(R.dimen.x_player_poster_corner)
            setCornderRadius(corner, corner, corner, corner)
            bgImage.visibility = VISIBLE
            iv.scaleType = ImageView.ScaleType.FIT_CENTER
            val options1: RequestOptions =
                RequestOptions().transform(BlurTransformation(context)).error(drawable)
                    .override(100, 100)
            Glide.with(context).load(url).apply(options1).into(
                bgImage
            )
        }
        //加载封面
        val options2: RequestOptions = RequestOptions().error(drawable)
        Glide.with(context).load(url).apply(options2).into(iv)
    }

    init {
        bgImage = ImageView(context)
        bgImage.scaleType = ImageView.ScaleType.FIT_XY
        var params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            gravity = Gravity.CENTER
        }
        addView(bgImage, params)
        iv = ImageView(context)
        params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            gravity = Gravity.CENTER
        }
        iv.adjustViewBounds = true
        addView(iv, params)
    }

    /**
     * Returns the default display's width in pixels, as reported by Display.getSize.
     */
    private fun getScreenWidth(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val point = Point()
        windowManager.defaultDisplay.getSize(point)
        return point.x
    }
}
