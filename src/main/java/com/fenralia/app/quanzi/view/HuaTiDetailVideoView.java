package com.fenralia.app.quanzi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.fenralia.app.newsmodule.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;

/**
 * The full-screen page of a circle video: topic tag, blurred backdrop, cover, player container,
 * description, the like/comment/share column and the progress bar. A tap on the page goes to the
 * re-start listener, which restarts the video or (once the player runs and the view was added to
 * its controller) toggles play and pause. reStartPlay tells that a tap must start the video anew.
 */
public class HuaTiDetailVideoView extends FrameLayout implements IControlComponent {
    private ControlWrapper controlWrapper;
    private boolean reStartPlay = true;
    private Runnable onReStartPlay;

    public HuaTiDetailVideoView(Context context) {
        this(context, null);
    }

    public HuaTiDetailVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_huati_detail_video, this, true);
        setOnClickListener(v -> {
            if (onReStartPlay != null) onReStartPlay.run();
        });
    }

    public ControlWrapper getControlWrapper() {
        return controlWrapper;
    }

    public boolean isReStartPlay() {
        return reStartPlay;
    }

    public void setReStartPlay(boolean reStartPlay) {
        this.reStartPlay = reStartPlay;
    }

    public void setOnReStartPlayListener(Runnable listener) {
        onReStartPlay = listener;
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
