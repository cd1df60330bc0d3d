/*
 * Declares a smaller control component that accepts a video item and switches to portrait mode.
 */
package com.zalsatia.media.player.controller.component.bv

import com.zalsatia.media.player.utils.XVideoItem

import xyz.doikki.videoplayer.controller.IControlComponent

interface ILiveShowBottomControlView : IControlComponent {
    fun setVideoItem(video: XVideoItem?)
    fun setPortraitMode()
}
