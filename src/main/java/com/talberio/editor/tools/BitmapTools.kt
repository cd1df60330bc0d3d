package com.talberio.editor.tools

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/** Pictures of the rich editor, read at the size they are shown. */
object BitmapTools {
    /**
     * The picture at path, read no wider than maxWidth (halved while wider, then scaled down to it).
     * A file that cannot be read gives an empty 16:9 picture of that width.
     */
    @JvmStatic
    fun decodeFromFile(path: String, maxWidth: Int): Bitmap {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        while (maxWidth > 0 && bounds.outWidth / (sample * 2) >= maxWidth) sample *= 2
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: return Bitmap.createBitmap(maxWidth.coerceAtLeast(1), (maxWidth * 9 / 16).coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        if (maxWidth <= 0 || bitmap.width <= maxWidth) return bitmap
        return Bitmap.createScaledBitmap(bitmap, maxWidth, bitmap.height * maxWidth / bitmap.width, true)
    }
}
