/*
 * Bottom control bar for a live stream that can also be in time-shifted playback. It reacts to the
 * play-state and screen-mode callbacks by selecting the play and full-screen buttons, and it hides
 * itself when playback errors, idles, completes or is aborted. A playing-back flag, set from
 * outside through setPlayingBack, drives isLive and shows a turn-back-to-live view. Tapping that
 * view clears the flag, hides the view and notifies the registered return-back listener.
 */
package com.zalsatia.media.player.controller.component.bv.normal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalsatia.media.player.R;
import com.zalsatia.media.player.utils.interfaces.OnReturnBackClickListener;

import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

public class LiveControlView extends BaseControlView implements IControlComponent, View.OnClickListener {

    /**
     * False means the stream is live, because isLive returns the negation, so a newly built view
     * reports live.
     */
    private boolean isPlayingBack = false;
    private ViewGroup mBottomContainer;

    public LiveControlView(@NonNull Context context) {
        this(context, null);
    }

    public LiveControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init must run after super(...) because it finds child views by id inside this view.
        init();
    }

    @Override
    public boolean isLive() {
        return !isPlayingBack;
    }

    private void init() {
        mBottomContainer = findViewById(R.id.bottom_container);
        mTurnBackLiveTv = findViewById(R.id.turn_back_live_tv);
        // This view is the click listener, and onViewClick reacts to this id.
        mTurnBackLiveTv.setOnClickListener(this);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        switch (playState) {
            case VideoView.STATE_PLAYING:
                mPlayButton.setSelected(true);
                break;
            case VideoView.STATE_PAUSED:
                mPlayButton.setSelected(false);
                break;
            case VideoView.STATE_ERROR:
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PLAYBACK_COMPLETED:
            case VideoView.STATE_START_ABORT:
                // States with nothing to control remove the whole bar with GONE, so it also takes
                // no layout space.
                setVisibility(GONE);
                break;
            case VideoView.STATE_BUFFERING:
            case VideoView.STATE_BUFFERED:
                // While buffering, the button follows whether the wrapper still reports playing.
                mPlayButton.setSelected(mControlWrapper.isPlaying());
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        super.onPlayerStateChanged(playerState);
        switch (playerState) {
            case VideoView.PLAYER_NORMAL:
                mFullScreen.setSelected(false);
                break;
            case VideoView.PLAYER_FULL_SCREEN:
                mFullScreen.setSelected(true);
                break;
        }
        // The cutout adjustment is applied to the bottom container after every screen-mode change,
        // including modes not matched above.
        setCutout(mBottomContainer);
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        // Locking hides the controls and unlocking shows them again.
        onVisibilityChanged(!isLocked, null);
    }

    private OnReturnBackClickListener onReturnBackClickListener;

    @Override
    public void setOnReturnBackClickListener(OnReturnBackClickListener onReturnBackClickListener) {
        this.onReturnBackClickListener = onReturnBackClickListener;
    }

    private View mTurnBackLiveTv;

    @Override
    public int getLayoutId() {
        return R.layout.x_player_layout_live_control_view;
    }

    @Override
    public void setPlayingBack(boolean isPlayingBack) {
        // The turn-back view's visibility always follows the flag: VISIBLE while playing back,
        // GONE when live.
        this.isPlayingBack = isPlayingBack;
        if (isPlayingBack) {
            mTurnBackLiveTv.setVisibility(View.VISIBLE);
        } else {
            mTurnBackLiveTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewClick(View view) {
        if (view.getId() == R.id.turn_back_live_tv) {
            // The view is hidden and the flag is cleared before the listener runs, so the listener
            // already sees isLive() as true. With no listener set, only the local reset happens.
            mTurnBackLiveTv.setVisibility(View.GONE);
            isPlayingBack = false;
            if (null != onReturnBackClickListener) onReturnBackClickListener.onReturnBackClicked();
        }
    }

}
