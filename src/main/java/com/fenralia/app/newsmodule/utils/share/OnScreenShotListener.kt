/*
 * Callback interface with one no-argument method, onScreenShot.
 */
package com.fenralia.app.newsmodule.utils.share

interface OnScreenShotListener {
    fun onScreenShot()
}
