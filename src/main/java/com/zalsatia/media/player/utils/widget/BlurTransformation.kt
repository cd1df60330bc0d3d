/*
 * Glide bitmap transformation that blurs by first shrinking the image. It then runs four
 * running-sum box-blur passes over a packed ARGB int array and returns the small blurred bitmap
 * for Glide to draw. Radius and sampling also define the transformation's cache identity through
 * updateDiskCacheKey, equals and hashCode, so instances with equal values share cached results.
 */
package com.zalsatia.media.player.utils.widget

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide 模糊变换：先按 [sampling] 缩小，再做 [radius] 半径的盒式模糊（横、竖各两遍）。
 */
class BlurTransformation @JvmOverloads constructor(
    context: Context?,
    private val radius: Int = 25,
    private val sampling: Int = 4,
) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // For example, 1080x720 with sampling 4 gives 270x180. Each side is clamped to at least 1,
        // so tiny inputs still give a 1x1 bitmap.
        val w = (toTransform.width / sampling).coerceAtLeast(1)
        val h = (toTransform.height / sampling).coerceAtLeast(1)
        val scaled = Bitmap.createScaledBitmap(toTransform, w, h, true)
        val pixels = IntArray(w * h)
        scaled.getPixels(pixels, 0, w, 0, 0, w, h)
        // createScaledBitmap can return the input itself when the size is unchanged, as with
        // sampling 1, so the identity check keeps Glide's input from being recycled.
        if (scaled !== toTransform) scaled.recycle()
        // The radius is scaled to the smaller image; for example, 25 / 4 gives 6, with a minimum
        // of 1.
        val r = (radius / sampling).coerceAtLeast(1)
        // Two rounds of horizontal and vertical box blur give a smoother falloff than a single
        // round.
        repeat(2) {
            boxBlur(pixels, w, h, r, true)
            boxBlur(pixels, w, h, r, false)
        }
        // A pooled bitmap may hold old pixels, but setPixels overwrites all w*h of them.
        val out = pool.get(w, h, Bitmap.Config.ARGB_8888)
        out.setPixels(pixels, 0, w, 0, 0, w, h)
        return out
    }

    /** One pass of a running-sum box blur along rows ([horizontal]) or columns. */
    private fun boxBlur(px: IntArray, w: Int, h: Int, r: Int, horizontal: Boolean) {
        val lines = if (horizontal) h else w
        val len = if (horizontal) w else h
        val line = IntArray(len)
        for (l in 0 until lines) {
            // The line is copied first, because writing results into px would otherwise feed
            // blurred values back into the running sum.
            for (i in 0 until len) line[i] = px[if (horizontal) l * w + i else i * w + l]
            var a = 0; var rr = 0; var g = 0; var b = 0
            // The first window covers -r..r with the edge pixel repeated; for example, r = 2 on a
            // line starting p0, p1, p2 sums p0, p0, p0, p1, p2.
            for (i in -r..r) {
                val c = line[i.coerceIn(0, len - 1)]
                // ushr is used for alpha so the top bit is not sign-extended into a negative sum.
                a += c ushr 24; rr += (c shr 16) and 0xff; g += (c shr 8) and 0xff; b += c and 0xff
            }
            // Divides by the full window width, because clamped edge pixels are counted once per
            // repeat.
            val n = 2 * r + 1
            for (i in 0 until len) {
                px[if (horizontal) l * w + i else i * w + l] = ((a / n) shl 24) or ((rr / n) shl 16) or ((g / n) shl 8) or (b / n)
                // Slides the window by dropping pixel i-r and adding pixel i+r+1, both clamped, so
                // each output costs the same whatever the radius.
                val out = line[(i - r).coerceIn(0, len - 1)]
                val inn = line[(i + r + 1).coerceIn(0, len - 1)]
                a += (inn ushr 24) - (out ushr 24)
                rr += ((inn shr 16) and 0xff) - ((out shr 16) and 0xff)
                g += ((inn shr 8) and 0xff) - ((out shr 8) and 0xff)
                b += (inn and 0xff) - (out and 0xff)
            }
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key includes radius and sampling, so different blur settings never share disk cache
        // entries.
        messageDigest.update("$ID$radius$sampling".toByteArray(CHARSET))
    }

    override fun equals(other: Any?) = other is BlurTransformation && other.radius == radius && other.sampling == sampling

    /**
     * For example, radius 25 and sampling 4 add 25040 to the ID's hash, so equal instances always
     * hash alike.
     */
    override fun hashCode() = ID.hashCode() + radius * 1000 + sampling * 10

    companion object {
        private const val ID = "com.zalsatia.media.player.utils.widget.BlurTransformation."
    }
}
