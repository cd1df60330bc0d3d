/*
 * A TextureView that implements IRenderView but ignores video size, rotation and scale type, so
 * the view's own layout decides its size. It keeps the attached player only until release.
 * Screenshots come from TextureView's getBitmap of the current frame, which is null while the
 * surface is not available.
 */
package com.zalsatia.media.player.utils.vr

import android.content.Context
import android.graphics.Bitmap
import android.view.TextureView
import android.view.View
import xyz.doikki.videoplayer.player.AbstractPlayer
import xyz.doikki.videoplayer.render.IRenderView

/**
 * VR 渲染视图：画面由 MDVRLibrary 在这个 TextureView 上用 GL 绘制（全景投影），
 * 解码输出的 Surface 由 MDVRLibrary 的 asVideo 回调交给播放器，所以这里不向播放器设置 Surface。
 * 全景画面总是铺满视图，不按视频宽高比缩放。
 */
class GLTextureRenderView(context: Context) : TextureView(context), IRenderView {

    private var player: AbstractPlayer? = null

    override fun attachToPlayer(player: AbstractPlayer) {
        this.player = player
    }

    override fun setVideoSize(videoWidth: Int, videoHeight: Int) {}

    override fun setVideoRotation(degree: Int) {}

    override fun setScaleType(scaleType: Int) {}

    override fun getView(): View = this

    override fun doScreenShot(): Bitmap? = bitmap

    override fun release() {
        player = null
    }
}
