/*
 * Shows a playback controller whose container is toggled by refresh and hidden again by a 5-second
 * task on one Handler, with each change passed to requestPlay. onReady starts a self-reposting 500
 * ms progress loop and onIdle stops it; the seeking flag pauses its updates while the seek bar is
 * dragged, and release seeks the current fragment. onPlayerCtrlInfo sets which parts are visible
 * and stores showSeekBar, which onEventOut and onPlay check before restoring the seek bar, while
 * hiddenAfterEnd blocks onEventIn and onEventOut until onPlay. show and hide either skip with a
 * 1-second tip or just toggle the controller.
 */
package com.renvatro.nativeivview.widget.controllerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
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
import com.renvatro.nativeivview.utils.LogUtils;

public class SimpleControllerView extends BaseControllerView {

    /**
     * Copied from the settings in onPlayerCtrlInfo; when false, show and hide only toggle the
     * controller instead of skipping.
     */
    private boolean showSkip15Second;
    /**
     * Stays false until settings arrive with show_seekbar set, so before that onEventOut and
     * onPlay never bring the seek bar back.
     */
    protected boolean showSeekBar;

    private FrameLayout controllerContainer;
    private LinearLayout bottomContainer;
    private ImageView playPauseView;
    private SeekBar progressSeekBar;
    private TextView progressText;
    private TextView titleText;
    private TextView durationText;
    private LinearLayout progressContainer;
    private ProgressBar loadingView;
    /**
     * Set by onEnd and cleared only by onPlay. While it is set, onEventIn and
     * onEventOut do nothing.
     */
    private boolean hiddenAfterEnd;
    private SkipTipView skipTipView;
    /**
     * True while the user drags the seek bar; progressUpdateTask skips its updates then, so the
     * thumb is not pulled back under the finger.
     */
    private boolean seeking;

    public SimpleControllerView(Context context) {
        this(context, null);
    }

    public SimpleControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getControllerViewRes() {
        return R.layout.view_controller_tanyue;
    }

    @Override
    protected void onSizeChanged(float width, float height) {

    }

    @Override
    protected void initViews() {
        loadingView = findViewById(R.id.tanyue_ctrl_loading);
        controllerContainer = findViewById(R.id.tanyue_container_ctrl);
        titleText = findViewById(R.id.tanyue_ctrl_title);
        bottomContainer = findViewById(R.id.tanyue_ctrl_container_bottom);
        progressSeekBar = findViewById(R.id.tanyue_ctrl_seekbar);
        playPauseView = findViewById(R.id.tanyue_ctrl_iv_play_pause);
        progressContainer = findViewById(R.id.tanyue_ctrl_container_progress);
        progressText = findViewById(R.id.tanyue_ctrl_tv_progress);
        durationText = findViewById(R.id.tanyue_ctrl_tv_duration);
        skipTipView = findViewById(R.id.tanyue_ctrl_skip_tips);

        playPauseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
            }
        });
        // The thumb bitmap is scaled to 24 dp square; at density 2.0 dpToPx gives 48 px per side.
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_tanyue_thumb);
        bitmap = Bitmap.createScaledBitmap(bitmap, dpToPx(24), dpToPx(24), false);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        progressSeekBar.setThumb(drawable);
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags update the time text here; the setProgress calls from
                // progressUpdateTask report fromUser as false and are ignored.
                if (fromUser) {
                    progressText.setText(IvUtils.formatDuration(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The auto-hide is cancelled so the controller cannot vanish in the middle of a
                // drag.
                seeking = true;
                handler.removeCallbacks(hideControllerTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                // The hide timer is rearmed before the null check, so the controller still hides
                // after 5 seconds when no fragment position is available and no seek happens.
                handler.postDelayed(hideControllerTask, 5000);
                VideoFragmentPosition position = getCurrentVideoFragmentPosition();
                if (position == null) {
                    return;
                }
                // The progress is in the same units as position.position, since progressUpdateTask
                // set the bar's max and progress from that fragment position.
                seekToFragment(position.index, seekBar.getProgress());
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onSpeed(float speed) {

    }

    @Override
    public void onResolution(int resolution) {

    }

    @Override
    public void onPlayerCtrlInfo(PlayerCtrlInfo playerCtrlInfo) {
        // A null info leaves title, visibility and skip settings as they were.
        if (playerCtrlInfo == null) {
            return;
        }
        titleText.setText(playerCtrlInfo.title);
        PlayerCtrlSettingInfo playerCtrlSettingInfo = playerCtrlInfo.playerCtrlSettingInfo;
        // Without setting info only the title text changes; showSkip15Second and showSeekBar keep
        // their previous values.
        if (playerCtrlSettingInfo != null) {
            titleText.setVisibility(playerCtrlSettingInfo.show_title ? View.VISIBLE : View.GONE);
            showSkip15Second = playerCtrlInfo.playerCtrlSettingInfo.show_skip15Second_btn;
            // Stored so that later calls to onEventOut and onPlay do not bring
            // back a seek bar the settings turned off.
            showSeekBar = playerCtrlSettingInfo.show_seekbar;
            progressSeekBar.setVisibility(playerCtrlSettingInfo.show_seekbar ? View.VISIBLE : View.GONE);
            progressContainer.setVisibility(playerCtrlSettingInfo.show_seekbar ? View.VISIBLE : View.GONE);
            playPauseView.setVisibility(playerCtrlSettingInfo.show_playPause_btn ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onCurrentVideoFragment(VideoFragment videoFragment) {

    }

    @Override
    public void onPlayStateChanged(boolean playing) {

    }

    @Override
    public void onError(IVViewError error) {

    }

    @Override
    public void onVolume(float percent) {

    }

    @Override
    public void onFocusChanged() {

    }

    @Override
    public void setFocusEnabled(boolean enable) {

    }

    @Override
    public void refresh() {
        // Toggles: a visible container is hidden, and a hidden one is shown with a new 5-second
        // hide timer.
        setControllerVisible(!(controllerContainer.getVisibility() == View.VISIBLE));
    }

    @Override
    public void reset() {
        // Reset does the same toggle as refresh, so calling it while the controller is shown hides
        // it.
        refresh();
    }

    @Override
    public void onPassivePauseIn(boolean hide) {
        // Only the bottom container changes; the controller container's visibility and its hide
        // timer are left alone.
        bottomContainer.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    @Override
    public void show() {
        if (!showSkip15Second) {
            refresh();
            return;
        }
        // The backward tip appears only when rewind returns true; otherwise nothing on screen
        // changes.
        if (rewind()) {
            skipTipView.showBackwardTip();
            setSkipTipVisible(true);
        }
    }

    @Override
    public void hide() {
        if (!showSkip15Second) {
            refresh();
            return;
        }
        if (fastForward()) {
            skipTipView.showForwardTip();
            setSkipTipVisible(true);
        }
    }

    private Runnable hideSkipTipTask = new Runnable() {
        @Override
        public void run() {
            setSkipTipVisible(false);
        }
    };

    private void setSkipTipVisible(boolean show) {
        if (show) {
            // The hide task is posted only when the tip goes from gone to visible, so a repeat
            // skip within the second calls showBackwardTip or showForwardTip again but does not
            // restart the timer, and the tip disappears 1 second after it first appeared.
            if (skipTipView.getVisibility() == View.GONE) {
                skipTipView.setVisibility(View.VISIBLE);
                handler.postDelayed(hideSkipTipTask, 1000);
            }
        } else {
            handler.removeCallbacks(hideSkipTipTask);
            skipTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isShowing() {
        return controllerContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Created with the looper of the thread that constructs the view, so every task here runs on
     * that thread and removeCallbacks cancels them by identity.
     */
    Handler handler = new Handler();

    private Runnable hideControllerTask = new Runnable() {
        @Override
        public void run() {
            setControllerVisible(false);
        }
    };

    // Shows the controller and hides it again after 5 seconds
    private void setControllerVisible(boolean show) {
        if (show) {
            controllerContainer.setVisibility(View.VISIBLE);
            handler.postDelayed(hideControllerTask, 5000);
        } else {
            controllerContainer.setVisibility(View.GONE);
            handler.removeCallbacks(hideControllerTask);
        }
        // requestPlay gets the new visibility on both paths, including the automatic hide from
        // hideControllerTask.
        requestPlay(show);
    }

    @Override
    public void setPlayerCtrlVisible(boolean visible) {
        // Each branch acts only on a real change of state, so repeated calls neither restart the
        // hide timer nor repeat requestPlay.
        if (visible && controllerContainer.getVisibility() == View.GONE) {
            setControllerVisible(true);
        } else if (!visible && controllerContainer.getVisibility() == View.VISIBLE) {
            setControllerVisible(false);
        }
    }

    @Override
    public void onIdle() {
        // Only the progress loop is stopped; pending hide tasks for the controller and skip tip
        // still run.
        handler.removeCallbacks(progressUpdateTask);
    }

    @Override
    public void onReady() {
        playPauseView.setImageResource(R.drawable.ic_tanyue_play_icon);
        // post runs the first update at once; the task then keeps itself going every 500 ms.
        handler.post(progressUpdateTask);
    }

    @Override
    public void onEventIn() {
        // After onEnd this is ignored, so the seek bar stays hidden until onPlay clears the
        // flag.
        if (!hiddenAfterEnd) {
            LogUtils.d(tag, "onVideoFragment---gone");
            progressSeekBar.setVisibility(View.GONE);
            progressContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEventOut() {
        if (!hiddenAfterEnd) {
            LogUtils.d(tag, "onVideoFragment---SHOW");
            if (showSeekBar) {
                progressSeekBar.setVisibility(View.VISIBLE);
                progressContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    // Restores the progress controls hidden by onEnd when playback resumes
    @Override
    public void onPlay() {
        if (hiddenAfterEnd) {
            hiddenAfterEnd = false;
            if (showSeekBar) {
                progressSeekBar.setVisibility(View.VISIBLE);
                progressContainer.setVisibility(View.VISIBLE);
            }
            LogUtils.d(tag, "onPlay---show");
        }
        playPauseView.setImageResource(R.drawable.ic_tanyue_pause_icon);
    }

    @Override
    public void onPause() {
        playPauseView.setImageResource(R.drawable.ic_tanyue_play_icon);
    }

    @Override
    public void onBuffer() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBufferEnd() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onEnd() {
        // Set first so that onEventIn and onEventOut are ignored from now until onPlay.
        hiddenAfterEnd = true;
        playPauseView.setImageResource(R.drawable.ic_tanyue_play_icon);
        LogUtils.d(tag, "onEnd---gone");
        // Hidden directly rather than through onEventIn.
        progressSeekBar.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
    }

    // Refreshes seek bar and time texts every 500 ms unless the user is dragging the seek bar
    private Runnable progressUpdateTask = new Runnable() {
        @Override
        public void run() {
            if (!seeking) {
                VideoFragmentPosition position = getCurrentVideoFragmentPosition();
                if (position != null) {
                    // Both values are cast to int, so any fraction is dropped; max is set before
                    // progress so the progress is bounded by the current duration.
                    progressSeekBar.setMax((int) position.duration);
                    progressSeekBar.setProgress((int) position.position);
                    progressText.setText(IvUtils.formatDuration(position.position));
                    durationText.setText(IvUtils.formatDuration(position.duration));
                }
            }
            // The task always reposts itself, so the loop runs until onIdle removes it.
            handler.postDelayed(progressUpdateTask, 500);
        }
    };

    public int dpToPx(float dp) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Adding 0.5 rounds to the nearest pixel: 24 dp at density 1.5 is 36.0 + 0.5, giving 36,
        // and 10 dp at 1.33 is 13.3 + 0.5, giving 13.
        return (int) (dp * metrics.density + 0.5f);
    }
}
