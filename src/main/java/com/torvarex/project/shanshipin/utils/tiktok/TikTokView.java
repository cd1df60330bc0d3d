/*
 * The player adds this view as a control component, and attach hands it the ControlWrapper.
 * onPlayStateChanged switches the cover and the play mark, and the view's own touch handling turns
 * taps into play or pause through that wrapper. The player-state, progress, lock and visibility
 * callbacks are empty, so full screen, progress and locking change nothing here.
 */
package com.torvarex.project.shanshipin.utils.tiktok;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenralia.app.newsmodule.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * A short-video page's control layer: the cover (iv_bg) until the video plays, a play mark while
 * it is paused; a tap plays or pauses, a double tap goes to mOnDoubleTapListener (the like).
 */
public class TikTokView extends FrameLayout implements IControlComponent {
    /**
     * Public and set by the owner; while it is null, a double tap is consumed with no effect.
     */
    public TikTokController.OnDoubleTapListener mOnDoubleTapListener;

    private final ImageView mCover;
    private final ImageView mPlayMark;
    /**
     * Null until attach runs, so a single tap before then does nothing.
     */
    private ControlWrapper mControlWrapper;
    private final GestureDetector mGestures;

    public TikTokView(@NonNull Context context) {
        this(context, null);
    }

    public TikTokView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this FrameLayout, so iv_bg and play_btn must exist in it or
        // the final fields end up null.
        LayoutInflater.from(context).inflate(R.layout.layout_tiktok_controller, this, true);
        mCover = findViewById(R.id.iv_bg);
        mPlayMark = findViewById(R.id.play_btn);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            // Returning true on the down event lets the detector see the rest of the gesture,
            // which taps and double taps need.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            // Single taps are confirmed only when no second tap follows, so a double tap never
            // also toggles play.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mControlWrapper != null) mControlWrapper.togglePlay();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mOnDoubleTapListener != null) mOnDoubleTapListener.onDoubleTap(e);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the detector and its result is returned; the down event returns
        // true, so this view keeps the whole gesture.
        return mGestures.onTouchEvent(event);
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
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
        switch (playState) {
            case VideoView.STATE_IDLE:
                mCover.setVisibility(VISIBLE);
                mPlayMark.setVisibility(GONE);
                break;
            case VideoView.STATE_PLAYING:
                mCover.setVisibility(GONE);
                mPlayMark.setVisibility(GONE);
                break;
            case VideoView.STATE_PAUSED:
                mCover.setVisibility(GONE);
                mPlayMark.setVisibility(VISIBLE);
                break;
            // Other states, such as preparing or buffering, keep whatever the two views last
            // showed.
            default:
                break;
        }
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
