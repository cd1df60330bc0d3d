/*
 * Shows an overlay over the player with a poster thumbnail, a start button, a loading animation or
 * a mobile-network warning, depending on the playback state. Each constructor inflates the same
 * layout and routes both buttons to onClick. onPlayStateChanged shows or hides these views for
 * each state. The start buttons call start on the inherited control wrapper, and the warning
 * button first allows mobile-network playback on the shared VideoViewManager.
 */
package com.zalsatia.media.player.controller.component.ad;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalsatia.media.player.R;
import com.zalsatia.media.player.controller.component.AbsComponentView;

import xyz.doikki.videoplayer.player.VideoViewManager;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * 视频准备就绪
 */

public class AdPrepareView extends AbsComponentView {

    private ImageView mThumb;
    private ImageView mStartPlay;
    private ImageView mLoading;
    /**
     * This is the loading image's drawable cast to AnimationDrawable, so the layout must give the
     * loading view an animation-list drawable or every constructor throws ClassCastException.
     */
    private AnimationDrawable animation;
    private FrameLayout mNetWarning;
    private View status_btn;

    /**
     * All three constructors repeat the same inflate, lookup and listener steps, so a change to
     * one must be copied to the other two.
     */
    public AdPrepareView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.x_player_layout_prepare_view, this, true);
        mThumb = findViewById(R.id.thumb);
        mStartPlay = findViewById(R.id.start_play);
        mLoading = findViewById(R.id.loading);
        animation = (AnimationDrawable) mLoading.getDrawable();
        mNetWarning = findViewById(R.id.net_warning_layout);
        status_btn = findViewById(R.id.status_btn);
        // Passing this as the listener sends taps on both buttons to onClick, which tells them
        // apart by view id.
        status_btn.setOnClickListener(this);
        mStartPlay.setOnClickListener(this);
    }

    public AdPrepareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.x_player_layout_prepare_view, this, true);
        mThumb = findViewById(R.id.thumb);
        mStartPlay = findViewById(R.id.start_play);
        mLoading = findViewById(R.id.loading);
        animation = (AnimationDrawable) mLoading.getDrawable();
        mNetWarning = findViewById(R.id.net_warning_layout);
        status_btn = findViewById(R.id.status_btn);
        status_btn.setOnClickListener(this);
        mStartPlay.setOnClickListener(this);
    }

    public AdPrepareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.x_player_layout_prepare_view, this, true);
        mThumb = findViewById(R.id.thumb);
        mStartPlay = findViewById(R.id.start_play);
        mLoading = findViewById(R.id.loading);
        animation = (AnimationDrawable) mLoading.getDrawable();
        mNetWarning = findViewById(R.id.net_warning_layout);
        status_btn = findViewById(R.id.status_btn);
        status_btn.setOnClickListener(this);
        mStartPlay.setOnClickListener(this);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            // error, playing, paused, buffering, buffered
            case VideoView.STATE_ERROR:
            case VideoView.STATE_PLAYING:
            case VideoView.STATE_PAUSED:
            case VideoView.STATE_BUFFERING:
            case VideoView.STATE_BUFFERED:
                // In these states the thumbnail is hidden along with the whole overlay, so the
                // video itself shows through.
                mThumb.setVisibility(GONE);
                setVisibility(GONE);
                break;
            // idle
            case VideoView.STATE_IDLE:
                setVisibility(VISIBLE);
                // bringToFront draws the overlay above its sibling views, so the start button
                // stays visible and can be tapped.
                this.bringToFront();
                mLoading.setVisibility(GONE);
                // Stopping the animation while the spinner is hidden keeps its frames from running
                // in the background.
                animation.stop();
                mNetWarning.setVisibility(GONE);
                mStartPlay.setVisibility(VISIBLE);
                mThumb.setVisibility(VISIBLE);
                break;
            // preparing
            case VideoView.STATE_PREPARING:
                // Preparing hides the start button and shows the running spinner, but it leaves
                // the thumbnail as it was, so the poster stays behind the spinner.
                this.bringToFront();
                setVisibility(VISIBLE);
                mStartPlay.setVisibility(GONE);
                mNetWarning.setVisibility(GONE);
                mLoading.setVisibility(VISIBLE);
                animation.start();
                break;
            // playback completed
            case VideoView.STATE_PLAYBACK_COMPLETED:
                // The overlay hides, but the thumbnail is set visible again, so the poster is
                // already showing when the overlay next becomes visible.
                setVisibility(GONE);
                mLoading.setVisibility(GONE);
                animation.stop();
                mThumb.setVisibility(VISIBLE);
                break;
            // start aborted, mobile network warning
            case VideoView.STATE_START_ABORT:
                setVisibility(VISIBLE);
                // Only the warning layout changes here; the start button and spinner keep their
                // earlier visibility, and bringToFront stacks the warning above them.
                mNetWarning.setVisibility(VISIBLE);
                mNetWarning.bringToFront();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {

    }

    @Override
    public void onVisibilityChangedX(boolean isVisible, Animation anim) {

    }

    @Override
    public void setProgress(int duration, int position) {

    }

    /**
     * Glide loads whatever model object it is given into the thumbnail, for example a URL string
     * or resource id, and with(this) ties the request to this view.
     */
    public void setPoster(Object poster) {
        Glide.with(this)
                .load(poster)
                .into(mThumb);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.start_play) {
            // Starting from the idle start button does not touch the mobile-network flag.
            mControlWrapper.start();
        } else if (i == R.id.status_btn) {
            mNetWarning.setVisibility(GONE);
            // The flag is set on the process-wide VideoViewManager instance before start, so it
            // applies to every player that reads it, not just this one.
            VideoViewManager.instance().setPlayOnMobileNetwork(true);
            mControlWrapper.start();
        }
    }
}
