// Stand-in for the dgw 360-degree VR player: the panorama renderer is not rebuilt; videos play
// flat through android.widget.VideoView (whose decoder does not run under Robolectric).
// Follows the lifecycle it observes: pauses on stop, releases on destroy.
package com.dgw.vrplay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;
import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import java.util.ArrayList;
import java.util.List;

public class VRPlayer extends FrameLayout implements DefaultLifecycleObserver {
    private final VideoView videoView;
    private final List<VRVideo> playList = new ArrayList<>();
    private int current;
    private boolean onlyFullScreen;

    public VRPlayer(Context context) { this(context, null); }

    public VRPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setOnCompletionListener(mp -> { if (current + 1 < playList.size()) { current++; play(); } });
    }

    public void setOnlyFullScreen(boolean only) { onlyFullScreen = only; }

    /** Landscape over the whole window. */
    public void onFullScreen() {
        if (getContext() instanceof Activity)
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public void addPlayList(VRVideo video) { playList.add(video); }

    public void play() {
        if (current >= playList.size()) return;
        videoView.setVideoURI(playList.get(current).uri);
        videoView.start();
    }

    @Override public void onStop(@NonNull LifecycleOwner owner) { videoView.pause(); }

    @Override public void onDestroy(@NonNull LifecycleOwner owner) { videoView.stopPlayback(); }
}
