/*
 * Shows a poster inside a CornerFrameLayout by stacking a center-cropped background ImageView
 * under a foreground ImageView that fills the same bounds. load fetches the url into the
 * foreground view at a 16:9 size derived from the screen width, and can first switch the layout to
 * a single cropped image.
 */
package com.torvarex.moudle_live.view.player.v

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class PosterView(context: Context, attrs: AttributeSet?) : CornerFrameLayout(context, attrs) {
    var bgImage: ImageView = ImageView(context);
    var iv: ImageView = ImageView(context)

    init {
        bgImage.scaleType = ImageView.ScaleType.CENTER_CROP
        var params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        params.gravity = Gravity.CENTER;
        addView(bgImage, params)

        params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        params.gravity = Gravity.CENTER;
        iv.adjustViewBounds = true
        addView(iv, params)
    }

    fun load(url: String?, drawable: Drawable?,imgCut:Int=0) {
        // Mode 2 hides the background layer and crops the foreground instead; other values leave
        // both views as they are, and nothing here undoes mode 2 on a later call.
        if (imgCut==2){
          bgImage.visibility=View.GONE
          iv.scaleType = ImageView.ScaleType.CENTER_CROP
      }

        // Load at screen width with a 16:9 height
        val width = getScreenWidth(context);
        // On a 1080 px wide screen, 1080 * 9 / 16f = 607.5, which the next line truncates to 607.
        val height = width * 9 / 16f;
        val options = RequestOptions().override(width, height.toInt());
        Glide.with(context).load(url).apply(options)
            .into(iv);
    }

    private fun getScreenWidth(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = Point()
        windowManager.defaultDisplay.getSize(display)
        return display.x
    }
}
