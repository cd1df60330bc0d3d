/*
 * Drives a video player's on-screen controls: a title, a play/pause button, a progress row with a
 * seek bar and times, a loading spinner and a skip tip. The control container auto-hides five
 * seconds after it is shown. show() and hide() either toggle it or, when the skip option is on,
 * rewind or fast-forward and flash the tip for one second. From onReady until onIdle, a runnable
 * polls the current fragment every 500 ms to fill the seek bar, and a seek-bar drag pauses that
 * polling and seeks on release. onPlayerCtrlInfo applies the visibility settings, and onEnd hides
 * the progress row until onPlay.
 */
package com.renvatro.nativeivview.widget.controllerview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvatro.comment.IVViewError;
import com.renvatro.comment.model.PlayerCtrlInfo;
import com.renvatro.comment.model.PlayerCtrlSettingInfo;
import com.renvatro.comment.model.VideoFragment;
import com.renvatro.comment.model.VideoFragmentPosition;
import com.renvatro.ivview.R;
import com.renvatro.nativeivview.utils.IvUtils;

public class XiaohuojianControllerView extends BaseControllerView {
    private TextView titleView;
    private FrameLayout bottomContainer;
    private ImageView playPauseButton;
    private LinearLayout progressContainer;
    private SeekBar seekBar;
    private TextView progressText;
    private TextView durationText;
    private ProgressBar loadingBar;
    private SkipTipView skipTipView;
    private FrameLayout controlContainer;

    /**
     * Copied from show_skip15Second_btn. When true, show() and hide() rewind and fast-forward
     * instead of toggling the controls.
     */
    private boolean skip15Enabled;
    /**
     * True while the user drags the seek bar; progressUpdater skips its updates then so it does
     * not move the thumb under the finger.
     */
    private boolean isSeeking;
    /**
     * Set when playback ends and cleared on resume. While it is set, onEventOut and onEventIn
     * leave the progress row alone.
     */
    private boolean progressHidden;
    /**
     * Mirrors the show_seekbar setting. When it is false, onEventOut and the resume path never
     * reveal the progress row.
     */
    private boolean seekBarShown;
    private Runnable hideSkipTipRunnable = new Runnable() {
        @Override
        public void run() {
            setSkipTipVisible(false);
        }
    };

    /**
     * Built with no Looper argument, so it binds to the thread that constructs the view, and every
     * runnable posted here runs on that thread.
     */
    Handler handler = new Handler();
    private Runnable hideControlsRunnable = new Runnable() {
        public void run() {
            setControlsVisible(false);
        }
    };

    public XiaohuojianControllerView(Context context) {
        this(context, null);
    }

    public XiaohuojianControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XiaohuojianControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setSkipTipVisible(boolean show) {
        if (show) {
            // The hide timer is posted only when the tip was hidden, so a second skip within the
            // second keeps the first timer and the tip still hides one second after it first
            // appeared.
            if (skipTipView.getVisibility() == View.GONE) {
                skipTipView.setVisibility(View.VISIBLE);
                handler.postDelayed(hideSkipTipRunnable, 1000);
            }
        } else {
            handler.removeCallbacks(hideSkipTipRunnable);
            skipTipView.setVisibility(View.GONE);
        }
    }

    private void setControlsVisible(boolean show) {
        FrameLayout container = controlContainer;
        if (show) {
            container.setVisibility(View.VISIBLE);
            handler.postDelayed(hideControlsRunnable, 5000);
        } else {
            // Hiding also cancels any pending auto-hide, so the timer never fires on controls that
            // are already hidden.
            container.setVisibility(View.GONE);
            handler.removeCallbacks(hideControlsRunnable);
        }

        // Reports the new state to the base class after the container has changed.
        requestControlsVisible(show);
    }

    @Override
    public void onEventIn() {
        if(!progressHidden){
            progressContainer.setVisibility(GONE);
        }
    }

    @Override
    public void onEventOut() {
        if(!progressHidden && seekBarShown){
            progressContainer.setVisibility(VISIBLE);

        }
    }

    @Override
    protected void initViews() {
        loadingBar = findViewById(R.id.xhj_ctrl_loading);
        controlContainer = findViewById(R.id.xhj_container_ctrl);
        titleView = findViewById(R.id.xhj_ctrl_title);
        bottomContainer = findViewById(R.id.xhj_ctrl_container_bottom);
        playPauseButton = findViewById(R.id.xhj_ctrl_iv_play_pause);
        progressContainer = findViewById(R.id.xhj_ctrl_container_progress);
        progressText = findViewById(R.id.xhj_ctrl_tv_progress);
        seekBar = findViewById(R.id.xhj_ctrl_seekbar);
        durationText = findViewById(R.id.xhj_ctrl_tv_duration);
        skipTipView = findViewById(R.id.xhj_ctrl_skip_tips);


        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the label here; progressUpdater sets the label itself
                // when it moves the bar.
                if (fromUser) {
                    progressText.setText(IvUtils.formatDuration(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeeking = true;
                // Cancels the auto-hide so the controls stay up for the whole drag.
                handler.removeCallbacks(hideControlsRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeeking = false;
                // Restarts the five-second auto-hide once the drag ends.
                handler.postDelayed(hideControlsRunnable, 5000);
                VideoFragmentPosition currentVideoFragmentPosition = getCurrentVideoFragmentPosition();
                if(null != currentVideoFragmentPosition){
                    // The bar's range is the current fragment's duration, so its progress is a
                    // position inside that fragment, not in the whole video. Without a current
                    // fragment, the drag is dropped.
                    seekToFragment(currentVideoFragmentPosition.index, seekBar.getProgress());
                }
            }
        });
    }

    @Override
    protected void initListeners() {

    }


    @Override
    protected int getControllerViewRes() {
        return R.layout.view_controller_xiaohuojian;
    }

    @Override
    protected void onSizeChanged(float mFactorX, float mFactorY) {

    }


    @Override
    public void refresh() {
        // Any state other than VISIBLE counts as hidden, so GONE or INVISIBLE controls are shown
        // and visible ones are hidden.
        setControlsVisible(controlContainer.getVisibility() != View.VISIBLE);
    }

    @Override
    public void reset() {
        // Reset toggles too, so calling it on shown controls hides them.
        refresh();
    }

    @Override
    public void onPassivePauseIn(boolean b) {
        // true hides the whole bottom bar and false shows it again.
        bottomContainer.setVisibility(b ? View.GONE : View.VISIBLE);
    }

    @Override
    public void show() {
        // Without the skip option, show and hide both act as the same toggle.
        if (!skip15Enabled) {
            refresh();
            return;
        }

        // The tip appears only when rewind() reports success; fastForward() below works the same
        // way.
        if(rewind()){
            skipTipView.showBackwardTip();
            setSkipTipVisible(true);
        }
    }

    @Override
    public void hide() {
        if (!skip15Enabled) {
            refresh();
            return;
        }
        if(fastForward()){
            skipTipView.showForwardTip();
            setSkipTipVisible(true);
        }
    }

    @Override
    public boolean isShowing() {
        return controlContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onPlayerCtrlInfo(PlayerCtrlInfo mPlayerCtrlInfo) {
        if(null != mPlayerCtrlInfo){
            titleView.setText(mPlayerCtrlInfo.title);
            PlayerCtrlSettingInfo settingInfo = mPlayerCtrlInfo.playerCtrlSettingInfo;
            // A null info or null settings object leaves the earlier title, button and progress
            // settings as they were.
            if(null != settingInfo){
                skip15Enabled= settingInfo.show_skip15Second_btn;
                titleView.setVisibility(settingInfo.show_title ? VISIBLE : GONE);
                playPauseButton.setVisibility(settingInfo.show_playPause_btn ? VISIBLE : GONE);
                // Kept so that later reveals from onEventOut and onPlay honour this setting.
                seekBarShown = settingInfo.show_seekbar;
                progressContainer.setVisibility(settingInfo.show_seekbar ? VISIBLE : GONE);
            }
        }
    }

    @Override
    public void onFocusChanged() {

    }

    @Override
    public void onCurrentVideoFragment(VideoFragment currentVideoFragment) {

    }

    @Override
    public void onPlayStateChanged(boolean b) {

    }

    @Override
    public void onResolution(int state) {

    }

    @Override
    public void onSpeed(float rate) {

    }

    @Override
    public void onVolume(float volumeB) {

    }

    @Override
    public void setFocusEnabled(boolean enable) {

    }

    @Override
    public void setPlayerCtrlVisible(boolean show) {
        // Acts only on a real change, so a repeated show does not post another hide timer and
        // hiding already hidden controls does nothing.
        if(show && controlContainer.getVisibility() == GONE){
            setControlsVisible(true);
        }else if(!show && controlContainer.getVisibility() == VISIBLE){
            setControlsVisible(false);
        }
    }

    @Override
    public void onIdle() {
        // Stops the progress polling; removeCallbacks drops every pending post of this runnable.
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onReady() {
        playPauseButton.setImageResource(R.drawable.ic_xhj_play_icon);
        // Starts the progress polling that onIdle stops.
        handler.post(progressUpdater);
    }

    @Override
    public void onPlay() {
        // Clears the end state on resume, and shows the row again only if the settings asked for a
        // seek bar.
        if(progressHidden){
            progressHidden = false;
            if(seekBarShown){
                progressContainer.setVisibility(VISIBLE);
            }
        }
        playPauseButton.setImageResource(R.drawable.ic_xhj_pause_icon);
    }

    @Override
    public void onPause() {
        playPauseButton.setImageResource(R.drawable.ic_xhj_play_icon);
    }

    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Skipped while dragging, but the reschedule below still runs, so polling picks up
            // again after the drag.
            if (!isSeeking) {
                VideoFragmentPosition currentVideoFragmentPosition = getCurrentVideoFragmentPosition();
                if(null != currentVideoFragmentPosition){
                    // Example: a fragment with duration 90000 and position 30000 gives max 90000
                    // and progress 30000. Both values are cast to int before they reach the bar.
                    seekBar.setMax((int) currentVideoFragmentPosition.duration);
                    seekBar.setProgress((int) currentVideoFragmentPosition.position);
                    progressText.setText(IvUtils.formatDuration(currentVideoFragmentPosition.position));
                    durationText.setText(IvUtils.formatDuration(currentVideoFragmentPosition.duration));
                }
            }
            // Repeats every 500 ms until onIdle removes it. Each post() starts
            // another chain.
            handler.postDelayed(this, 500);
        }
    };

    @Override
    public void onBuffer() {
        // The spinner stays shown until onBufferEnd hides it.
        loadingBar.setVisibility(VISIBLE);

    }

    @Override
    public void onBufferEnd() {
        loadingBar.setVisibility(GONE);
    }

    @Override
    public void onError(IVViewError iVViewError) {

    }

    @Override
    public void onEnd() {
        // Keeps the progress row hidden until onPlay clears this flag.
        progressHidden = true;
        playPauseButton.setImageResource(R.drawable.ic_xhj_play_icon);
        progressContainer.setVisibility(GONE);
    }
}
