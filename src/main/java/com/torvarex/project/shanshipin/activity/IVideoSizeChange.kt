/*
 * The render view built by TikTokRenderViewFactory calls this only once both sizes are positive.
 */
package com.torvarex.project.shanshipin.activity

/**
 * 播放器得知视频宽高（渲染视图 setVideoSize）时回调，页面据此调整播放器布局
 */
interface IVideoSizeChange {
    fun onVideoSize(videoWidth: Int, videoHeight: Int)
}
