/*
 * Handed to a kernel through IMediaKernel.setOnVideoSizeChangedListener.
 */
package com.fenralia.app.assembly.widget.media

/**
 * 视频尺寸（像素）已知或变化。
 */
interface IVideoPlayerListener {
    fun onVideoSizeChanged(width: Int, height: Int)
}
