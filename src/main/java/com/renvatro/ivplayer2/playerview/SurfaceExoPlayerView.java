/*
 * ExoPlayerView variant that only swaps the inflated layout for view_exoplayer_surface_view; all
 * playback and state reporting is inherited. getPlayerView runs during the base constructor, so it
 * relies only on getContext.
 */
package com.renvatro.ivplayer2.playerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.google.android.exoplayer2.ui.PlayerView;
import com.fenralia.app.newsmodule.R;

public class SurfaceExoPlayerView extends ExoPlayerView{

    public SurfaceExoPlayerView(Context context) {
        super(context);
    }

    public SurfaceExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SurfaceExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected PlayerView getPlayerView() {
        return (PlayerView) LayoutInflater.from(getContext()).inflate(R.layout.view_exoplayer_surface_view, null);
    }
}
