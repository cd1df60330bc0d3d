/*
 * An on-demand VR control overlay that forwards attach, visibility, state, progress and VR library
 * calls to an AbsVRControl helper after the base class handles each one. On top of that it adds a
 * seek bar with current and total time labels. Progress flows from setProgress into the bar and
 * labels unless a drag is under way. Starting a drag sets a flag and stops the progress updates
 * and the fade-out; ending it seeks, clears the flag and restarts both. On each player-state
 * change it rewrites ConstraintLayout constraints, moving the time label and the bar between an
 * inline row and a stacked full-screen arrangement.
 */
package com.zalsatia.media.player.controller.component.bv.vr;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.asha.vrlib.MDVRLibrary;
import com.zalsatia.media.player.R;
import com.zalsatia.media.player.controller.component.bv.AbsVRControl;
import com.zalsatia.media.player.controller.component.bv.normal.BaseControlView;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.util.PlayerUtils;
import xyz.doikki.videoplayer.player.VideoView;

public class VRVodControlView extends BaseControlView implements SeekBar.OnSeekBarChangeListener {

    /**
     * Public, unlike the other view fields; it is also the container passed to setCutout.
     */
    public ViewGroup mBottomContainer;
    private SeekBar mVideoProgress;
    private TextView mCurrTime, mTotalTime;
    /**
     * True from onStartTrackingTouch until onStopTrackingTouch. While it is set, setProgress
     * leaves the bar and the labels alone, so periodic updates don't pull the thumb away from the
     * user's finger.
     */
    private boolean mIsDragging;

    private AbsVRControl vrAbstract;

    public VRVodControlView(@NonNull Context context) {
        this(context, null);
    }

    public VRVodControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VRVodControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setVisibility(GONE);
        vrAbstract = new AbsVRControl(getContext());
        vrAbstract.init(this);

        mBottomContainer = (ViewGroup) findViewById(R.id.bottom_container);
        mVideoProgress = (SeekBar) findViewById(R.id.seekBar);
        mVideoProgress.setOnSeekBarChangeListener(this);
        mTotalTime = (TextView) findViewById(R.id.total_time);
        mCurrTime = (TextView) findViewById(R.id.curr_time);

        // Both labels get a minimum width equal to the measured width of the sample time text, so
        // they hold their width as the shown time changes, as long as the text fits that sample.
        Paint pointPaint = mCurrTime.getPaint();
        float ptWidth = pointPaint.measureText("44:44");
        mTotalTime.setMinWidth((int) ptWidth);
        mCurrTime.setMinWidth((int) ptWidth);

        // On API 22 and lower, the seek bar's layout height is replaced with WRAP_CONTENT.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            mVideoProgress.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.x_vr_player_layout_vod_control_view;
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
        // Unlike the live variant, the idle and completed states also clear both primary and
        // secondary progress, so a restart begins from an empty bar. Error and abort only hide the
        // overlay.
        switch (playState) {
            case VideoView.STATE_ERROR:
            case VideoView.STATE_START_ABORT:
                setVisibility(GONE);
                break;
            case VideoView.STATE_PLAYING:
                mPlayButton.setSelected(true);
                // Restarts the periodic progress updates whenever STATE_PLAYING is entered.
                mControlWrapper.startProgress();
                break;
            case VideoView.STATE_PAUSED:
                mPlayButton.setSelected(false);
                break;
            case VideoView.STATE_BUFFERING:
            case VideoView.STATE_BUFFERED:
                mPlayButton.setSelected(mControlWrapper.isPlaying());
                break;
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PLAYBACK_COMPLETED:
                setVisibility(GONE);
                mVideoProgress.setProgress(0);
                mVideoProgress.setSecondaryProgress(0);
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        super.onPlayerStateChanged(playerState);
        vrAbstract.onPlayerStateChanged(playerState);
        // These params objects are edited in place and stay attached to their views, so the switch
        // only rewrites constraints and margins.
        ConstraintLayout.LayoutParams layoutPlayButton = (ConstraintLayout.LayoutParams) mPlayButton.getLayoutParams();
        ConstraintLayout.LayoutParams layoutFullscree = (ConstraintLayout.LayoutParams) mFullScreen.getLayoutParams();
        ConstraintLayout.LayoutParams layoutCurr = (ConstraintLayout.LayoutParams) mCurrTime.getLayoutParams();
        ConstraintLayout.LayoutParams layoutProgress = (ConstraintLayout.LayoutParams) mVideoProgress.getLayoutParams();
        switch (playerState) {
            case VideoView.PLAYER_NORMAL:
                mFullScreen.setSelected(false);

                layoutPlayButton.setMarginStart(getDimensionPixelSize(R.dimen.normal_screen_lf_space));
                layoutPlayButton.bottomMargin = getDimensionPixelSize(R.dimen.normal_screen_bottom_space);
                layoutFullscree.setMarginEnd(getDimensionPixelSize(R.dimen.normal_screen_lf_space));

                // Inline layout: the current time sits just after the play button, centred on it
                // vertically, and the stacked-layout anchors are cleared.
                layoutCurr.topToTop = R.id.iv_play;
                layoutCurr.bottomToBottom = R.id.iv_play;
                layoutCurr.startToEnd = R.id.iv_play;
                layoutCurr.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
                layoutCurr.startToStart = ConstraintLayout.LayoutParams.UNSET;
                layoutCurr.setMarginStart(getDimensionPixelSize(R.dimen.dimen18));
                layoutCurr.bottomMargin = 0;

                // In this layout the bar stops before the full-screen button.
                layoutProgress.endToStart = R.id.fullscreen;
                layoutProgress.setMarginEnd(getDimensionPixelSize(R.dimen.dimen14));
                // Requesting layout makes the edited params take effect on the next layout pass.
                mCurrTime.requestLayout();
                break;
            case VideoView.PLAYER_FULL_SCREEN:
                mFullScreen.setSelected(true);
                int lfMargin;
                // The side margin depends on orientation: portrait reuses the normal side space
                // and landscape uses the full-screen one. The bottom margin has its own portrait
                // and landscape values.
                boolean isVerticalScreen = isVerticalScreen();
                if (isVerticalScreen) {
                    lfMargin = getDimensionPixelSize(R.dimen.normal_screen_lf_space);
                } else {
                    lfMargin = getDimensionPixelSize(R.dimen.full_screen_lf_space);
                }
                layoutPlayButton.setMarginStart(lfMargin);
                layoutFullscree.setMarginEnd(lfMargin);
                layoutPlayButton.bottomMargin = isVerticalScreen ?
                        getDimensionPixelSize(R.dimen.full_screen_bottom_space_v) :
                        getDimensionPixelSize(R.dimen.full_screen_bottom_space);

                // Stacked layout: the time label moves above the play button and aligns to the
                // parent's start edge, using the same side margin.
                layoutCurr.topToTop = ConstraintLayout.LayoutParams.UNSET;
                layoutCurr.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                layoutCurr.startToEnd = ConstraintLayout.LayoutParams.UNSET;
                layoutCurr.bottomToTop = R.id.iv_play;
                layoutCurr.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutCurr.setMarginStart(lfMargin);
                layoutCurr.bottomMargin = getDimensionPixelSize(R.dimen.dimen16);

                // The bar now stretches to the parent's end instead of stopping at the full-screen
                // button.
                layoutProgress.endToStart = ConstraintLayout.LayoutParams.UNSET;
                layoutProgress.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutProgress.setMarginEnd(lfMargin);
                mCurrTime.requestLayout();
                break;
        }
        // Applied after either case, and also for states that neither case matches.
        setCutout(mBottomContainer);
    }

    @Override
    public void setProgress(int duration, int position) {
        super.setProgress(duration, position);
        vrAbstract.setProgress(duration, position);
        // The base class and the helper still receive every update; only this view's bar and
        // labels are frozen during a drag.
        if (mIsDragging) {
            return;
        }
        if (mVideoProgress != null) {
            // A zero or negative duration disables the bar. Example: position 30000, duration
            // 120000 and max 1000 give 0.25 * 1000 = 250. The 1.0 factor makes the division
            // floating point, so it doesn't truncate to 0.
            if (duration > 0) {
                mVideoProgress.setEnabled(true);
                int pos = (int) (1.0 * position / duration * mVideoProgress.getMax());
                mVideoProgress.setProgress(pos);
            } else {
                mVideoProgress.setEnabled(false);
            }
            // The buffered percentage is multiplied by 10, so with a max of 1000, 40 becomes 400.
            // From 95 upward the bar is filled to its max.
            int percent = mControlWrapper.getBufferedPercentage();
            if (percent >= 95) { //解决缓冲进度不能100%问题
                mVideoProgress.setSecondaryProgress(mVideoProgress.getMax());
            } else {
                mVideoProgress.setSecondaryProgress(percent * 10);
            }
        }

        if (mTotalTime != null)
            mTotalTime.setText(PlayerUtils.stringForTime(duration));
        if (mCurrTime != null)
            mCurrTime.setText(PlayerUtils.stringForTime(position));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops periodic progress and the auto-hide fade, so neither moves the thumb nor hides the
        // controls during a drag.
        mIsDragging = true;
        mControlWrapper.stopProgress();
        mControlWrapper.stopFadeOut();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Maps the thumb back to a position using long arithmetic, so duration times progress
        // doesn't overflow an int. Example: duration 120000, progress 250 and max 1000 give 30000,
        // and the seek goes to 29500, 500 earlier.
        long duration = mControlWrapper.getDuration();
        long newPosition = (duration * seekBar.getProgress()) / mVideoProgress.getMax();
        mControlWrapper.seekTo((int) newPosition - 500);
        // Clearing the flag before restarting progress lets later setProgress calls update the bar
        // again.
        mIsDragging = false;
        mControlWrapper.startProgress();
        mControlWrapper.startFadeOut();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made by setProgress are ignored. Only user drags preview the target time in the
        // current-time label, using the same mapping as onStopTrackingTouch but without the 500
        // offset.
        if (!fromUser) {
            return;
        }
        long duration = mControlWrapper.getDuration();
        long newPosition = (duration * progress) / mVideoProgress.getMax();
        if (mCurrTime != null)
            mCurrTime.setText(PlayerUtils.stringForTime((int) newPosition));
    }

    @Override
    public void setMdRrLibrary(MDVRLibrary mVRLibrary) {
        vrAbstract.setMdRrLibrary(mVRLibrary);
    }

    /**
     * Does nothing for any view.
     */
    @Override
    public void onViewClick(View v) {

    }
}
