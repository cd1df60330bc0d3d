// Stand-in for Aztec (WordPress rich-text editor), in the app's renamed fork org.wordpressb.aztec: the card an audio element shows: a play mark, the title and the duration.
package org.wordpressb.aztec.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.text.TextPaint

object AudioTool {
    @JvmStatic
    fun createAudioSpanDrawable(context: Context, width: Int, title: String?, time: String): Drawable {
        val density = context.resources.displayMetrics.density
        val height = (64 * density).toInt()
        val w = width.coerceAtLeast(height * 2)
        val bitmap = Bitmap.createBitmap(w, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        paint.color = 0xFFF2F2F2.toInt()
        canvas.drawRoundRect(RectF(0f, 0f, w.toFloat(), height.toFloat()), 8 * density, 8 * density, paint)
        paint.color = 0xFF3397F9.toInt()
        val r = height / 4f
        canvas.drawCircle(height / 2f, height / 2f, r * 1.4f, paint)
        paint.color = 0xFFFFFFFF.toInt()
        canvas.drawPath(Path().apply {
            moveTo(height / 2f - r / 2, height / 2f - r * 0.7f)
            lineTo(height / 2f + r * 0.8f, height / 2f)
            lineTo(height / 2f - r / 2, height / 2f + r * 0.7f)
            close()
        }, paint)
        paint.color = 0xFF333333.toInt()
        paint.textSize = 15 * density
        val textLeft = height.toFloat()
        val shown = TextUtils.ellipsize(title ?: "", paint, w - textLeft - 8 * density, TextUtils.TruncateAt.END)
        canvas.drawText(shown, 0, shown.length, textLeft, height * 0.45f, paint)
        paint.color = 0xFF999999.toInt()
        paint.textSize = 12 * density
        canvas.drawText(time, textLeft, height * 0.78f, paint)
        return BitmapDrawable(context.resources, bitmap)
    }
}
