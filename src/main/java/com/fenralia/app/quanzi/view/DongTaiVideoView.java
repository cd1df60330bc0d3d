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
import xyz.doikki.videoplayer.player.BaseVideoView;

/**
 * The video card of a circle post: cover, player container and play button. Added to a player's
 * controller it gets the player's control wrapper; a tap then goes to the re-start listener (which
 * toggles or restarts playback) instead of the click listener. reStartPlay tells that the video must
 * be played again from the start (set when it completes).
 */
public class DongTaiVideoView extends FrameLayout implements IControlComponent {
    private ControlWrapper controlWrapper;
    private boolean reStartPlay;
    private Runnable onReStartPlay;

    public DongTaiVideoView(Context context) {
        this(context, null);
    }

    public DongTaiVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_dongtai_video, this, true);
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
    public boolean performClick() {
        if (controlWrapper != null && onReStartPlay != null) {
            onReStartPlay.run();
            return true;
        }
        return super.performClick();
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
        if (playState == BaseVideoView.STATE_PLAYBACK_COMPLETED) reStartPlay = true;
        else if (playState == BaseVideoView.STATE_PLAYING) reStartPlay = false;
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
