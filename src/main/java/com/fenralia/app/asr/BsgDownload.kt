package com.fenralia.app.asr

/**
 * Stands in for the download of the speech engine's resources (a speech engine is not rebuilt
 * here): savePath is where a registered IAsrCommentProvider finds them, set by the module that
 * downloads them; null while none did.
 */
object BsgDownload {
    @JvmStatic
    var savePath: String? = null
}
