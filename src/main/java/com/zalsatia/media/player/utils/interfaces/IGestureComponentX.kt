/*
 * Extends the player's gesture component contract with a long-press callback and a second raw
 * touch-event callback.
 */
package com.zalsatia.media.player.utils.interfaces

import android.view.MotionEvent
import xyz.doikki.videoplayer.controller.IGestureComponent

interface IGestureComponentX : IGestureComponent {
    fun onLongPress(e: MotionEvent)
    fun onTouchEventX(e: MotionEvent)
}
