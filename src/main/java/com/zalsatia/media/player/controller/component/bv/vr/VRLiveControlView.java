/*
 * A control overlay for live VR playback that starts hidden and builds an AbsVRControl helper over
 * itself. Attach, visibility, play-state, player-state, progress and VR library calls are handled
 * by the base class first and then forwarded to that helper. Its own logic sets the selected state
 * of the play and full-screen buttons, hides the overlay when playback stops or fails, and replays
 * when the refresh button is clicked. It reports itself as live and handles no seeking.
 */
package com.zalsatia.media.player.controller.component.bv.vr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.asha.vrlib.MDVRLibrary;
import com.zalsatia.media.player.R;
import com.zalsatia.media.player.controller.component.bv.AbsVRControl;
import com.zalsatia.media.player.controller.component.bv.normal.BaseControlView;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

public class VRLiveControlView extends BaseControlView implements IControlComponent, View.OnClickListener {

    /**
     * Looked up from the layout and passed to setCutout on every player-state change.
     */
    private ViewGroup mBottomContainer;
    /**
     * Helper created in init and owned by this view; each forwarded callback reaches it only after
     * the base class has handled the same call.
     */
    private AbsVRControl vrAbstract;

    public VRLiveControlView(@NonNull Context context) {
        this(context, null);
    }

    public VRLiveControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VRLiveControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Starts GONE, so the overlay appears only when its visibility is changed later. The refresh
     * button sends its clicks to this view as its OnClickListener.
     */
    private void init() {
        setVisibility(GONE);
        vrAbstract = new AbsVRControl(getContext());
        vrAbstract.init(this);
        mBottomContainer = (ViewGroup) findViewById(R.id.bottom_container);
        ImageView refresh = findViewById(R.id.iv_refresh);
        refresh.setOnClickListener(this);

    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        super.attach(controlWrapper);
        vrAbstract.attach(controlWrapper);
    }

 

    @Override
    public void onVisibilityChangedX(boolean isVisible, Animation anim) {
        super.onVisibilityChangedX(isVisible, anim);
        vrAbstract.onVisibilityChanged(isVisible, anim);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        vrAbstract.onPlayStateChanged(playState);
        // Stopped or failed states hide the overlay, while playing, paused and buffering only set
        // the play button's selected state. While buffering, that state follows isPlaying, so
        // buffering while paused leaves it unselected.
        switch (playState) {
            case VideoView.STATE_ERROR:
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PLAYBACK_COMPLETED:
            case VideoView.STATE_START_ABORT:
                setVisibility(GONE);
                break;
            case VideoView.STATE_PLAYING:
                mPlayButton.setSelected(true);
                break;
            case VideoView.STATE_PAUSED:
                mPlayButton.setSelected(false);
                break;
            case VideoView.STATE_BUFFERING:
            case VideoView.STATE_BUFFERED:
                mPlayButton.setSelected(mControlWrapper.isPlaying());
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        super.onPlayerStateChanged(playerState);
        vrAbstract.onPlayerStateChanged(playerState);
        switch (playerState) {
            case VideoView.PLAYER_NORMAL:
                mFullScreen.setSelected(false);
                break;
            case VideoView.PLAYER_FULL_SCREEN:
                mFullScreen.setSelected(true);
                break;
        }
        // Runs for every player state, including states that neither case matches.
        setCutout(mBottomContainer);
    }

    @Override
    public void setProgress(int duration, int position) {
        super.setProgress(duration, position);
        vrAbstract.setProgress(duration, position);
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        // Does not call super: locking hides the controls, unlocking shows them again, and no
        // animation is passed.
        onVisibilityChanged(!isLocked, null);
    }

    @Override
    public boolean isLive() {
        // Always true, which marks this control as the live variant.
        return true;
    }

    @Override
    public void setMdRrLibrary(MDVRLibrary mVRLibrary) {
        vrAbstract.setMdRrLibrary(mVRLibrary);
    }

    @Override
    public int getLayoutId() {
        return R.layout.x_vr_player_layout_live_control_view;
    }

    @Override
    public void onViewClick(View v) {
        // Only the refresh button does anything: it restarts playback through replay(true). Any
        // other id is ignored.
        if (v.getId() == R.id.iv_refresh) {
            mControlWrapper.replay(true);
        }
    }
}
