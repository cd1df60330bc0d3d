/*
 * Builds an image-cropping screen: a full-size GestureCropImageView sits under a band inside
 * innerContainer, and black masks fill everything around that band. After layout, the band's
 * bounds become the image view's crop rectangle. While a finger is down, the masks turn
 * translucent and the optional preview view is hidden; release restores both. getCropBitmap
 * snapshots the activity window and cuts out the stageView rectangle.
 */
package com.lanmelor.details.x

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.yalantis.ucrop.view.GestureCropImageView

class XPhotoView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var previewView: View? = null
    val photoView: GestureCropImageView = GestureCropImageView(context)
    val innerContainer: ConstraintLayout = ConstraintLayout(context)
    /**
     * Translucent black used on the masks while touched, so the image outside the band stays
     * visible during gestures.
     */
    val touchColor = Color.parseColor("#80000000")
    val tMask = View(context)
    val lMask = View(context)
    val bMask = View(context)
    val rMask = View(context)
    val ibMask = View(context)
    var stageView = View(context)
    /**
     * Sets stageView's height at construction; the posted crop rectangle reads it again later, so
     * both must agree. At density 2.0 the default is 296 px.
     */
    var cropContentHeight = 148.dp2px()

    init {
        setBackgroundColor(Color.BLACK)
        photoView.setRotateEnabled(true)
        photoView.setMaxScaleMultiplier(20.0f)
        addView(photoView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        tMask.setBackgroundColor(Color.BLACK)
        lMask.setBackgroundColor(Color.BLACK)
        bMask.setBackgroundColor(Color.BLACK)
        rMask.setBackgroundColor(Color.BLACK)
        tMask.id = View.generateViewId()
        lMask.id = View.generateViewId()
        bMask.id = View.generateViewId()
        rMask.id = View.generateViewId()
        stageView.id = View.generateViewId()
        innerContainer.id = View.generateViewId()
        // innerContainer is vertically centred with 20 dp side gaps; its width and top define the
        // crop band.
        var clp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        clp.marginStart = 20.dp2px()
        clp.marginEnd = 20.dp2px()
        clp.topToTop = LayoutParams.PARENT_ID
        clp.bottomToBottom = LayoutParams.PARENT_ID
        addView(innerContainer, clp)

        // masks around the crop area: top, left, bottom, right
        clp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_CONSTRAINT)
        clp.topToTop = LayoutParams.PARENT_ID
        clp.bottomToTop = innerContainer.id
        addView(tMask, clp)

        // lMask and rMask fill only the side gaps beside innerContainer, from tMask's bottom to
        // the container's bottom.
        clp = LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.MATCH_CONSTRAINT)
        clp.topToBottom = tMask.id
        clp.bottomToBottom = innerContainer.id
        clp.startToStart = LayoutParams.PARENT_ID
        clp.endToStart = innerContainer.id
        addView(lMask, clp)

        clp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_CONSTRAINT)
        clp.topToBottom = innerContainer.id
        clp.bottomToBottom = LayoutParams.PARENT_ID
        addView(bMask, clp)

        clp = LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.MATCH_CONSTRAINT)
        clp.topToBottom = tMask.id
        clp.bottomToBottom = innerContainer.id
        clp.endToEnd = LayoutParams.PARENT_ID
        clp.startToEnd = innerContainer.id
        addView(rMask, clp)

        val shap = GradientDrawable()
        stageView.background = shap
        clp = LayoutParams(LayoutParams.MATCH_PARENT, cropContentHeight)
        clp.topToTop = LayoutParams.PARENT_ID
        innerContainer.addView(stageView, clp)

        // Deferred until after layout, when innerContainer's edges are known. With the container's
        // top at 500 and cropContentHeight 296, the rect spans y 500 to 796 across the container's
        // width.
        post {
            val r = RectF(
                    innerContainer.left.toFloat(),
                    innerContainer.top.toFloat(),
                    innerContainer.right.toFloat(),
                    innerContainer.top.toFloat() + cropContentHeight
            )

            Log.e("AACC", "${r.left} ${r.top} ${r.right} ${r.bottom}")
            photoView.setCropRect(r)
        }
    }

    /**
     * Call at most once: ibMask is reused, and adding a view that already has a parent throws. The
     * preview sits offset pixels below the band, and ibMask stretches from the band's bottom to
     * the preview's bottom, covering the gap.
     */
    fun addPreviewView(pre: View, offset: Int) {
        this.previewView = pre
        pre.id = View.generateViewId()
        val clp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_CONSTRAINT)
        clp.topToBottom = stageView.id
        clp.bottomToBottom = pre.id
        innerContainer.addView(ibMask, clp)
        val clp2 = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        clp2.topToTop = LayoutParams.PARENT_ID
        clp2.topMargin = offset + cropContentHeight
        innerContainer.addView(pre, clp2)
    }

    /**
     * Sees every event before children handle it, so mask colours change for every gesture, while
     * super still delivers it to photoView.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                touch()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                releaseTouch()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun getCropBitmap(): Bitmap? {
        previewView?.visibility = View.INVISIBLE
        // Requires an Activity context; any other context makes this cast throw
        // ClassCastException.
        val view = (this.context as Activity).window.decorView
        view.isDrawingCacheEnabled = true
        view.buildDrawingCache()
        // Returns null when the decor view yields no drawing cache.
        val bitmap = view.drawingCache ?: return null
        val isX = 0
        val isY = 0
        val sCencalX = 0
        val sCencalY = 0
        val w = stageView.width - sCencalX * 2
        val h = stageView.height - sCencalY * 2
        val location = IntArray(2)
        stageView.getLocationOnScreen(location)
        val locationDecor = IntArray(2)
        view.getLocationOnScreen(locationDecor)
        // With all offsets zero, the region is stageView's own size. x is stageView's screen x
        // minus the decor's; y is stageView's raw screen y, so a stageView at (60, 700) copies
        // from (60, 700). A region past the bitmap's edges makes createBitmap throw.
        val bitmap2 = Bitmap.createBitmap(bitmap, location[0] - locationDecor[0] + isX, location[1] + isY, w, h)
        previewView?.visibility = View.VISIBLE
        return bitmap2
    }


    /**
     * Paired with releaseTouch, which restores opaque black masks and shows previewView again.
     */
    private fun touch() {
        previewView?.visibility = View.INVISIBLE
        tMask.setBackgroundColor(touchColor)
        lMask.setBackgroundColor(touchColor)
        bMask.setBackgroundColor(touchColor)
        rMask.setBackgroundColor(touchColor)
        ibMask.setBackgroundColor(touchColor)
    }
    private fun releaseTouch() {
        previewView?.visibility = View.VISIBLE
        tMask.setBackgroundColor(Color.BLACK)
        lMask.setBackgroundColor(Color.BLACK)
        bMask.setBackgroundColor(Color.BLACK)
        rMask.setBackgroundColor(Color.BLACK)
        ibMask.setBackgroundColor(Color.BLACK)
    }

}
