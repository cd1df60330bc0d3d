/*
 * The player asks this factory for its render view. Each call builds a new TextureRenderView that
 * forwards positive video sizes to the listener and applies a fixed scale type when one is given.
 */
package com.torvarex.project.shanshipin.utils.tiktok;

import android.content.Context;

import com.torvarex.project.shanshipin.activity.IVideoSizeChange;

import xyz.doikki.videoplayer.render.IRenderView;
import xyz.doikki.videoplayer.render.RenderViewFactory;
import xyz.doikki.videoplayer.render.TextureRenderView;

/**
 * 短视频页的渲染视图工厂：TextureRenderView，视频宽高确定时通知 IVideoSizeChange。
 */
public class TikTokRenderViewFactory extends RenderViewFactory {
    private final IVideoSizeChange sizeChange;
    /** A VideoView.SCREEN_SCALE_* value, or -1 to keep the player's own. */
    private final int scaleType;

    private TikTokRenderViewFactory(IVideoSizeChange sizeChange, int scaleType) {
        this.sizeChange = sizeChange;
        this.scaleType = scaleType;
    }

    /**
     * Passing -1 keeps the player's own scale type.
     */
    public static TikTokRenderViewFactory create(IVideoSizeChange sizeChange) {
        return new TikTokRenderViewFactory(sizeChange, -1);
    }

    public static TikTokRenderViewFactory create(IVideoSizeChange sizeChange, int scaleType) {
        return new TikTokRenderViewFactory(sizeChange, scaleType);
    }

    @Override
    public IRenderView createRenderView(Context context) {
        // The anonymous subclass lets the base class size itself first and only then reports the
        // size.
        TextureRenderView renderView = new TextureRenderView(context) {
            @Override
            public void setVideoSize(int videoWidth, int videoHeight) {
                super.setVideoSize(videoWidth, videoHeight);
                // A null listener or a zero or negative size means nothing is reported, so a 0×0
                // size never reaches the page.
                if (sizeChange != null && videoWidth > 0 && videoHeight > 0) {
                    sizeChange.onVideoSize(videoWidth, videoHeight);
                }
            }
        };
        // Any negative value, not only -1, leaves the scale type as the player sets it.
        if (scaleType >= 0) renderView.setScaleType(scaleType);
        return renderView;
    }
}
