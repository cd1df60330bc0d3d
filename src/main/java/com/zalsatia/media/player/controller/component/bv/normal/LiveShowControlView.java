/*
 * Bottom control bar for a live show that keeps the play button invisible and non-clickable from
 * construction on. The button's selected state still follows the playing, paused and buffering
 * states. The bar hides itself on error, idle, completion or an aborted start, mirrors full-screen
 * mode on the full-screen button, and hides or shows with the lock state. Clicks routed to
 * onViewClick do nothing.
 */
package com.zalsatia.media.player.controller.component.bv.normal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalsatia.media.player.R;

import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

public class LiveShowControlView extends BaseControlView implements IControlComponent, View.OnClickListener {

    public LiveShowControlView(@NonNull Context context) {
        this(context, null);
    }

    public LiveShowControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShowControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // INVISIBLE rather than GONE keeps the button's layout space, so its neighbours do not
        // shift.
        mPlayButton.setVisibility(INVISIBLE);
        // Making it non-clickable stops taps in that empty space from acting on the hidden button.
        mPlayButton.setClickable(false);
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
                // States with nothing to control remove the whole bar.
                setVisibility(GONE);
                break;
            case VideoView.STATE_BUFFERING:
            case VideoView.STATE_BUFFERED:
                // While buffering, the selection follows whether the wrapper still reports
                // playing.
                mPlayButton.setSelected(mControlWrapper.isPlaying());
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        super.onPlayerStateChanged(playerState);
        // Only the full-screen button changes here, and unlike LiveControlView no cutout
        // adjustment is made.
        switch (playerState) {
            case VideoView.PLAYER_NORMAL:
                mFullScreen.setSelected(false);
                break;
            case VideoView.PLAYER_FULL_SCREEN:
                mFullScreen.setSelected(true);
                break;
        }
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        // Locking hides the controls and unlocking shows them.
        onVisibilityChanged(!isLocked, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.x_player_layout_live_show_live_control_view;
    }

    /**
     * An empty handler, so no child click in this bar has any effect.
     */
    @Override
    public void onViewClick(View view) {
    }

}
