/*
 * Turns images loaded through Glide into greyscale copies. Glide hands transform the decoded
 * bitmap, which is redrawn through a zero-saturation colour filter onto a new bitmap; equals and
 * hashCode make every instance count as the same transformation.
 */
package com.fenralia.app.appfactory.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

class ColorfulToGrey(context: Context?) : BitmapTransformation() {
    override fun transform(
        pool: BitmapPool,
        bitmap: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // The result keeps the source's own size; outWidth and outHeight are not used, and the
        // bitmap is newly allocated rather than taken from the pool.
        val result = Bitmap.createBitmap(
            bitmap.width,
            bitmap.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(result)
        val paint = Paint()
        val cm = ColorMatrix()
        // Saturation 0 maps every pixel to grey and leaves alpha unchanged.
        cm.setSaturation(0F)
        paint.setColorFilter(ColorMatrixColorFilter(cm))
        canvas.drawBitmap(bitmap, 0F, 0F, paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {}

    override fun equals(o: Any?): Boolean {
        return o is ColorfulToGrey
    }

    /**
     * Since any two instances compare equal, one fixed hash keeps equals and hashCode consistent.
     */
    override fun hashCode(): Int {
        return -94570119
    }

    val id: String
        get() = ID

    companion object {
        private const val ID = "com.fenralia.app.appfactory.utils.ColorfulToGrey"
    }
}
