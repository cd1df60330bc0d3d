/*
 * Global Application holder; assign application before reading context, whose !! throws while
 * application is null.
 */
package com.zalsatia.media.player.utils.net

import android.app.Application
import android.content.Context

object ContextHolder {
    var application: Application? = null
    val context: Context get() = application!!
}
