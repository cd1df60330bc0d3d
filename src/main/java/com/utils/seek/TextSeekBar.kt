/*
 * A seek bar that paints a text label moving with the thumb and can refuse drags. updateText
 * stores the label and requests a redraw. onDraw places the label by the progress fraction across
 * the padded track.
 */
package com.utils.seek

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import com.fenralia.app.newsmodule.R

class TextSeekBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : androidx.appcompat.widget.AppCompatSeekBar(
    context, attrs,
    android.R.style.Widget_DeviceDefault_ProgressBar_Horizontal
) {
    /**
     * Horizontal shift of the label: x = (offset - textWidth) / 2 + progress / max * trackWidth;
     * with offset 100, text 60, progress 50/100, width 500 and padding 38, x = 20 + 212 = 232.
     */
    var offset = resources.getDimension(R.dimen.dimen78)
    val paint = Paint()
    var text: String? = "00:00/00:00"


    /**
     * The placeholder string is ignored, so it never replaces a label already set; other text is
     * stored but only redrawn when non-empty and max is nonzero.
     */
    fun updateText(text: String?) {
        if ("00:00/00:00" == text) {
            return
        }
        this.text = text
        if (!TextUtils.isEmpty(text) && max != 0) {
            postInvalidate()
        }
    }

    var enableDrag = true

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning false leaves the touch unconsumed, so it goes to parent views and the progress
        // stays fixed.
        if (!enableDrag) return false
        return super.onTouchEvent(event)
    }

    init {
        paint.isDither = true
        paint.isAntiAlias = true
        paint.textSize = resources.getDimension(R.dimen.dimen12)
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        if (Build.VERSION.SDK_INT >= 21) {
            setProgressDrawableTiled(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.text_seek_bar_bg
                )
            )
        }
        setThumb(ContextCompat.getDrawable(context, R.drawable.text_seek_bar_thumb))
        // This padding narrows the track, and onDraw subtracts it again to find the track width.
        val dp35: Int = resources.getDimensionPixelSize(R.dimen.dimen38)
        setPadding(dp35, 0, dp35, 0)
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (TextUtils.isEmpty(this.text)) {
            return
        }

        // A zero max would make the progress fraction divide by zero.
        if (max == 0) {
            return
        }
        val measureText = paint.measureText(this.text)
        // The text follows the thumb position along the track
        canvas?.drawText(
            text!!,
            (offset - measureText) / 2 + 1f * progress / max * (width - paddingStart - paddingEnd),
            height / 2f + 10,
            paint
        )
    }
}
