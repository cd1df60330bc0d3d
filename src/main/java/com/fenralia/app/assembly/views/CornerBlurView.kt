/*
 * Shows remote images in a Fresco drawee with fixed 6 dp rounded corners, a center-cropped loading
 * placeholder and a 500 ms fade. Every public URL overload ends in the private load with the same
 * fixed arguments, whatever radius or flag it receives. That private load posts a loadX call sized
 * from the view's width. A Drawable bypasses that path and is set directly.
 */
package com.fenralia.app.assembly.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import com.bumptech.glide.request.RequestListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.fenralia.app.assembly.util.getLevel
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.barrage.until.ScreenUtils
import com.fenralia.app.reslib.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

class CornerBlurView : SimpleDraweeView {

    constructor(context: Context) : this(context, null)
    /**
     * The one-argument constructor passes null attrs here, so both constructors build the same
     * hierarchy.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        scaleType = ImageView.ScaleType.CENTER_CROP
        val build = GenericDraweeHierarchyBuilder(resources)
                .setFadeDuration(500)
                .setRoundingParams(RoundingParams.fromCornersRadius(ScreenUtils.dpToPx(context, 6f)))
                .setPlaceholderImage(R.drawable.cctv7_loading_img)
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .build()
        setHierarchy(build)
    }

    fun load(url: String?) {
        load(url, true)
    }

    fun load(url: String?, isRound: Boolean) {
        load(url, true, null)
    }

    /**
     * 圆角图片加载
     */
    fun load(url: String?, radius: Int) {
        load(url, true, null)
    }

    fun loadNoCut(url: String?, radius: Int) {
        load(url, true, null)
    }

    fun load(url: String?, topLeftRadius: Float, topRightRadius: Float, bottomLeftRadius: Float, bottomRightRadius: Float) {
        val cut: Int = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.img_cut
        load(url, true, null)
    }

    /**
     * isCorner is not read. Going through post means width is read when the queued runnable runs
     * rather than at call time, when a view that has not been laid out yet reports 0.
     */
    private fun load(path: String?, isCorner: Boolean, listener: RequestListener<Drawable>?) {
        post { loadX(path, getLevel(width), 1, true, listener) }
    }

    /**
     * Sets the drawable immediately, with no post and no loadX.
     */
    fun load(drawable: Drawable) {
        setImageDrawable(drawable)
    }
}
