package com.fenralia.app.newsmodule.fragment.ugc

import android.content.Context
import android.media.MediaScannerConnection
import java.io.File

/**
 * Hands a file the app wrote (a recorded short video) to the system media scanner, so it shows in
 * the gallery. A missing file is skipped.
 */
class MediaScanner(private val context: Context) {
    fun scanFile(file: File?, mimeType: String?) {
        if (file == null || !file.exists()) return
        MediaScannerConnection.scanFile(
            context.applicationContext,
            arrayOf(file.absolutePath),
            if (mimeType == null) null else arrayOf(mimeType),
            null
        )
    }
}
