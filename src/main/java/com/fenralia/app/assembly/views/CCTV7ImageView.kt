/*
 * Sets up a Fresco drawee that fades images in over 500 ms and shows a center-cropped loading
 * placeholder. Its corner rounding follows the server app config. All three constructors end in
 * the three-argument one, so every instance gets the same hierarchy.
 */
package com.fenralia.app.assembly.views

import android.content.Context
import android.util.AttributeSet
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.fenralia.app.barrage.until.ScreenUtils
import com.fenralia.app.reslib.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

open class CCTV7ImageView : SimpleDraweeView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // The round flag picks a 6 dp or 0 dp corner radius. dpToPx converts it to pixels for
        // RoundingParams, and 0 leaves the corners square.
        val radius = if (AppFactoryGlobalConfig.getAppServerConfigInfo(context).isRound) {
            6f
        } else {
            0f
        }
        val build = GenericDraweeHierarchyBuilder(resources)
                .setFadeDuration(500)
                .setRoundingParams(RoundingParams.fromCornersRadius(ScreenUtils.dpToPx(context, radius)))
                .setPlaceholderImage(R.drawable.cctv7_loading_img)
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .build()
        setHierarchy(build)
    }
}
