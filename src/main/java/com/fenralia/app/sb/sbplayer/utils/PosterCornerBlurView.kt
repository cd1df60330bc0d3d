package com.fenralia.app.sb.sbplayer.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.bigkoo.convenientbanner.utils.ScreenUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.leaf.corner.CornerFrameLayout
import com.zalsatia.media.player.utils.widget.BlurTransformation
import com.fenralia.app.cloud.ijkplayer.R

/**
 * bgImage is added first, so it sits under iv; both fill the view.
 */
class PosterCornerBlurView(context: Context, attrs: AttributeSet?) : CornerFrameLayout(context, attrs) {
    var bgImage: ImageView = ImageView(context)
    var iv: ImageView = ImageView(context)

    init {
        bgImage.scaleType = ImageView.ScaleType.FIT_XY
        addView(bgImage, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.CENTER
        })
        addView(iv, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.CENTER
        })
        iv.adjustViewBounds = true
    }

    /**
     * imgCut == 0 默认需要蒙版，当imgCut == 2 时要求全屏显示，所以不需要加蒙版了
     */
    fun load(url: String?, drawable: Drawable?, imgCut: Int) {
        // imgCut 2 shows the poster full-screen: the blurred backdrop is hidden and the poster is
        // cropped to fill.
        if (imgCut == 2) {
            bgImage.visibility = View.GONE
            iv.scaleType = ImageView.ScaleType.CENTER_CROP
        } else {
            bgImage.visibility = View.VISIBLE
            iv.scaleType = ImageView.ScaleType.FIT_CENTER
            val dimension2 = resources.getDimension(R.dimen.defaultloading_roundradius)
            setCornderRadius(dimension2, dimension2, dimension2, dimension2)
            // The backdrop is blurred, so a 100x100 decode is enough and cheaper than full size.
            val requestOptions = RequestOptions().transform(BlurTransformation(context)).placeholder(drawable).error(drawable).override(100, 100)
            Glide.with(context).load(url).apply(requestOptions).into(bgImage)
        }
        val width: Int = ScreenUtil.getScreenWidth(context)
        // Requests the poster at screen width and a 16:9 height. For example, 1080 wide gives 1080
        // * 9 / 16 = 607.5, truncated to 607.
        val requestOptions = RequestOptions().override(width, (width * 9 / 16f).toInt())
        Glide.with(context).load(url).apply(requestOptions).into(iv)
    }

    fun setBlackBg(url: String?, imgCut: Int) {
        // Same imgCut rule as load, but the backdrop is plain black instead of a blurred copy.
        if (imgCut == 2) {
            bgImage.visibility = View.GONE
            iv.scaleType = ImageView.ScaleType.CENTER_CROP
        } else {
            bgImage.visibility = View.VISIBLE
            iv.scaleType = ImageView.ScaleType.FIT_CENTER
            Glide.with(context).clear(bgImage)
            bgImage.setBackgroundColor(Color.BLACK)
            // Clears any image an earlier load left, so only the black colour shows.
            bgImage.setImageDrawable(null)
        }
        val width: Int = ScreenUtil.getScreenWidth(context)
        val requestOptions = RequestOptions().override(width, (width * 9 / 16f).toInt())
        Glide.with(context).load(url).apply(requestOptions).into(iv)
    }
}
