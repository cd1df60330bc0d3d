/*
 * Render-view factory that hands the player a new GLTextureRenderView on each createRenderView
 * call; create() gives Java callers a static entry point.
 */
package com.zalsatia.media.player.utils.vr

import android.content.Context
import xyz.doikki.videoplayer.render.IRenderView
import xyz.doikki.videoplayer.render.RenderViewFactory

class GLTextureRenderViewFactory : RenderViewFactory() {

    override fun createRenderView(context: Context): IRenderView = GLTextureRenderView(context)

    companion object {
        @JvmStatic
        fun create(): GLTextureRenderViewFactory = GLTextureRenderViewFactory()
    }
}
