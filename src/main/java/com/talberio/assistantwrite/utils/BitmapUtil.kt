package com.talberio.assistantwrite.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream

/** Picture files made smaller before they are uploaded. */
object BitmapUtil {
    /**
     * Writes the picture at path as a JPEG of the given quality (0-100) into the app's cache and
     * answers the new file's path; a file that is no picture is answered as it is.
     */
    @JvmStatic
    fun compressImage(context: Context, path: String?, quality: Int): String? {
        if (path == null) return null
        val bitmap = BitmapFactory.decodeFile(path) ?: return path
        val out = File(context.cacheDir, "compress_" + File(path).nameWithoutExtension + ".jpg")
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
        return out.absolutePath
    }
}
