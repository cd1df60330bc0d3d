/*
 * Drives a playback controller with a play/pause button, a seek bar with a combined time text,
 * resolution and speed labels that open bottom selection panels, and a next-fragment button. One
 * Handler runs a self-reposting 500 ms progress loop started by onReady, a 5-second controller
 * auto-hide, a 3-second tip hide and a 1-second skip-tip hide. Panel choices go out through
 * setResolution and setSpeed, and labels, tip and panel selection are updated when onResolution or
 * onSpeed report back. onPlayerCtrlInfo stores the resolution list and skip setting, and
 * onCurrentVideoFragment decides whether the next button is shown.
 */
package com.renvatro.nativeivview.widget.controllerview;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.renvatro.comment.model.VideoResolution;
import com.renvatro.ivview.R;
import com.renvatro.nativeivview.utils.IvUtils;
import com.renvatro.nativeivview.utils.LogUtils;
import com.renvatro.nativeivview.widget.ResolutionSelectView;
import com.renvatro.nativeivview.widget.SpeedSelectView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class Theme1001ControllerView extends BaseControllerView implements View.OnClickListener {

    private FrameLayout rootView;
    private ProgressBar loadingView;
    private FrameLayout controllerContainer;
    private ImageView playPauseView;
    private SeekBar progressSeekBar;
    private TextView timeText;
    private TextView tipsText;
    private LinearLayout operationContainer;
    private LinearLayout resolutionContainer;
    private TextView resolutionText;
    private LinearLayout speedContainer;
    private TextView speedText;
    private LinearLayout nextContainer;
    private FrameLayout nextView;
    private LinearLayout bottomContainer;
    private SkipTipView skipTipView;

    /**
     * Set from onPlayerCtrlInfo; when null or empty the resolution container is hidden, and
     * onResolution then finds no name to show.
     */
    private List<VideoResolution> resolutionList;
    /**
     * Keeps its default of 0 until a list entry matches defaultResolution or onResolution reports
     * a value.
     */
    private int currentResolution;
    /**
     * Filled once in initListeners with five speeds; the speed panel receives this list when it is
     * first built.
     */
    private List<Float> speedList;
    private float currentSpeed;
    /**
     * Stored from onCurrentVideoFragment, including null.
     */
    private VideoFragment currentFragment;

    private boolean seeking;
    private boolean showSkip15Second;

    private ResolutionSelectView resolutionPanel;
    private SpeedSelectView speedPanel;

    /**
     * Created with the looper of the constructing thread, so all four tasks run on that thread and
     * are cancelled by identity with removeCallbacks.
     */
    Handler handler = new Handler();
    private Runnable hideControllerTask = new Runnable() {
        @Override
        public void run() {
            setControllerVisible(false);
        }
    };
    private Runnable hideTipsTask = new Runnable() {
        @Override
        public void run() {
            setTipsVisible(false);
        }
    };
    private Runnable hideSkipTipTask = new Runnable() {
        @Override
        public void run() {
            setSkipTipVisible(false);
        }
    };

    // Refreshes seek bar and time text every 500 ms unless the user is dragging the seek bar
    private Runnable progressUpdateTask = new Runnable() {
        @Override
        public void run() {
            if (!seeking) {
                VideoFragmentPosition position = getCurrentVideoFragmentPosition();
                if (position != null) {
                    progressSeekBar.setMax((int) position.duration);
                    progressSeekBar.setProgress((int) position.position);
                    // The text is position and duration, each passed through formatDuration and
                    // joined with a slash; the drag listener writes the same form using the bar's
                    // max.
                    timeText.setText(IvUtils.formatDuration(position.position) + "/" + IvUtils.formatDuration(position.duration));
                }
            }
            // The task always reposts itself, so the loop runs until onIdle removes it.
            handler.postDelayed(progressUpdateTask, 500);
        }
    };

    public Theme1001ControllerView(Context context) {
        super(context);
    }

    @Override
    protected int getControllerViewRes() {
        return R.layout.view_controller_1001;
    }

    @Override
    protected void onSizeChanged(float width, float height) {

    }

    @Override
    protected void initViews() {
        rootView = findViewById(R.id.I00I_ctrl_root_view);
        loadingView = findViewById(R.id.I00I_ctrl_loading);
        timeText = findViewById(R.id.I00I_ctrl_tv_time);
        controllerContainer = findViewById(R.id.I00I_ctrl_container);
        bottomContainer = findViewById(R.id.I00I_ctrl_container_bottom);
        playPauseView = findViewById(R.id.I00I_ctrl_iv_playorpause);
        progressSeekBar = findViewById(R.id.I00I_ctrl_sb_progress);
        tipsText = findViewById(R.id.I00I_ctrl_tv_tips);
        skipTipView = findViewById(R.id.I00I_ctrl_skip_tips);
        operationContainer = findViewById(R.id.I00I_ctrl_container_operation);
        resolutionContainer = findViewById(R.id.I00I_ctrl_container_resolution);
        resolutionText = findViewById(R.id.I00I_ctrl_tv_resolution);
        speedContainer = findViewById(R.id.I00I_ctrl_container_speed);
        speedText = findViewById(R.id.I00I_ctrl_tv_speed);
        nextContainer = findViewById(R.id.I00I_ctrl_container_next);
        nextView = findViewById(R.id.I00I_ctrl_iv_next);


        playPauseView.setOnClickListener(this);
        resolutionText.setOnClickListener(this);
        speedText.setOnClickListener(this);
        nextView.setOnClickListener(this);
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // The bar's max was set to the fragment duration by progressUpdateTask, so the
                    // right side of the text shows that duration during a drag.
                    int max = seekBar.getMax();
                    timeText.setText(IvUtils.formatDuration(progress) + "/" + IvUtils.formatDuration(max));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
                // The auto-hide is cancelled so the controller stays on screen during the drag.
                handler.removeCallbacks(hideControllerTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                // The hide timer is rearmed before the null check, so the controller hides after 5
                // seconds even when no seek happens.
                handler.postDelayed(hideControllerTask, 5000);
                VideoFragmentPosition position = getCurrentVideoFragmentPosition();
                if (position == null) {
                    return;
                }
                seekToFragment(position.index, seekBar.getProgress());
            }
        });
    }

    @Override
    protected void initListeners() {
        speedList = new ArrayList<>();
        speedList.add(0.5F);
        speedList.add(1f);
        speedList.add(1.25F);
        speedList.add(1.5F);
        speedList.add(2f);
        currentSpeed = 1.0f;
        // Float concatenation prints 1.0 as 1.0, so the label starts as 1.0x, and 0.5 or 1.25
        // appear as 0.5x and 1.25x.
        speedText.setText(currentSpeed + "x");
    }

    @Override
    public void onPlayerCtrlInfo(PlayerCtrlInfo playerCtrlInfo) {
        LogUtils.d(tag, new Gson().toJson(playerCtrlInfo));
        // playerCtrlInfo is used without a null check, so callers must pass a non-null value.
        resolutionList = playerCtrlInfo.videoResolutionList;
        PlayerCtrlSettingInfo playerCtrlSettingInfo = playerCtrlInfo.playerCtrlSettingInfo;
        // Missing setting info leaves showSkip15Second as it was.
        if (playerCtrlSettingInfo != null) {
            showSkip15Second = playerCtrlSettingInfo.show_skip15Second_btn;
        }
        if (resolutionList == null || resolutionList.isEmpty()) {
            resolutionContainer.setVisibility(View.GONE);
            return;
        }
        resolutionContainer.setVisibility(View.VISIBLE);
        // The first entry whose resolution equals defaultResolution wins; with no match the label
        // and currentResolution keep their earlier values.
        for (int i = 0; i < resolutionList.size(); i++) {
            VideoResolution resolution = resolutionList.get(i);
            if (resolution.resolution == playerCtrlInfo.defaultResolution) {
                currentResolution = resolution.resolution;
                resolutionText.setText(resolution.name);
                break;
            }
        }
    }

    @Override
    public void onCurrentVideoFragment(VideoFragment videoFragment) {
        currentFragment = videoFragment;
        boolean showNext = false;
        // Only type 0 fragments can show the next button, and not the last one: with three
        // fragments, index 0 or 1 shows it and index 2 hides it; a null fragment or list hides it.
        if (videoFragment != null && videoFragment.type == 0) {
            List<VideoFragment> videoFragmentList = getVideoFragmentList();
            if (videoFragmentList != null && videoFragment.index != videoFragmentList.size() - 1) {
                showNext = true;
            }
        }
        nextContainer.setVisibility(showNext ? View.VISIBLE : View.GONE);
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

    // Closes an open selection panel first; otherwise toggles the controller
    @Override
    public void refresh() {
        // An open resolution panel is closed before an open speed panel is checked; closing either
        // one then shows the controller with a fresh hide timer.
        if (resolutionPanel != null && resolutionPanel.getVisibility() == View.VISIBLE) {
            resolutionPanel.setVisibility(View.GONE);
        } else if (speedPanel != null && speedPanel.getVisibility() == View.VISIBLE) {
            speedPanel.setVisibility(View.GONE);
        } else {
            boolean visible = false;
            // With no panel open this is a plain toggle of the controller container.
            if (controllerContainer.getVisibility() != View.VISIBLE) {
                visible = true;
            }
            setControllerVisible(visible);
            return;
        }
        setControllerVisible(true);
    }

    @Override
    public void reset() {
        // Reset does the same as refresh, so it may close a panel or toggle the controller.
        refresh();
    }

    @Override
    public void onPassivePauseIn(boolean hide) {
        bottomContainer.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    @Override
    public void show() {
        if (!showSkip15Second) {
            refresh();
            return;
        }
        // The backward tip appears only when rewind returns true.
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

    @Override
    public boolean isShowing() {
        return controllerContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.I00I_ctrl_iv_playorpause) {
            togglePlayPause();
        } else if (id == R.id.I00I_ctrl_tv_resolution) {
            // The controller is hidden before a panel opens, which also cancels its auto-hide and
            // passes false to requestPlay.
            setControllerVisible(false);
            showResolutionPanel();
        } else if (id == R.id.I00I_ctrl_tv_speed) {
            setControllerVisible(false);
            showSpeedPanel();
        } else if (id == R.id.I00I_ctrl_iv_next) {
            nextFragment();
        }
    }

    private void showResolutionPanel() {
        // A panel already on screen is left as it is; only a gone panel is reopened.
        if ((resolutionPanel != null && resolutionPanel.getVisibility() != View.GONE)) {
            return;
        }
        if (resolutionPanel == null) {
            // The panel is built once, with the list and selection current at first open. After
            // that its selection changes only through setResolution in onResolution.
            resolutionPanel = new ResolutionSelectView(getContext(), resolutionList, currentResolution);
            resolutionPanel.setListener(new ResolutionSelectView.ResolutionListener() {
                @Override
                public void onResolutionSelected(int resolution) {
                    // This only hides the panel and asks for the change. The label and tip are
                    // updated when onResolution reports the result.
                    resolutionPanel.setVisibility(View.GONE);
                    setResolution(resolution);
                }
            });
            // Added to rootView at the bottom, full width and wrapping its height; later opens
            // only change visibility, so the view is added once.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM;
            rootView.addView(resolutionPanel, lp);
        } else {
            resolutionPanel.setVisibility(View.VISIBLE);
        }
    }

    private void showSpeedPanel() {
        if ((speedPanel != null && speedPanel.getVisibility() != View.GONE)) {
            return;
        }
        if (speedPanel == null) {
            // As with the resolution panel, the list and current speed are passed only on first
            // build; later selection changes come through setSpeed in onSpeed.
            speedPanel = new SpeedSelectView(getContext(), speedList, currentSpeed);
            speedPanel.setListener(new SpeedSelectView.SpeedListener() {
                @Override
                public void onSpeedSelected(float speed) {
                    speedPanel.setVisibility(View.GONE);
                    setSpeed(speed);
                }
            });
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM;
            rootView.addView(speedPanel, lp);
        } else {
            speedPanel.setVisibility(View.VISIBLE);
        }
    }

    // Shows the controller and hides it again after 5 seconds
    private void setControllerVisible(boolean show) {
        if (show) {
            controllerContainer.setVisibility(View.VISIBLE);
            handler.postDelayed(hideControllerTask, 5000);
        } else {
            controllerContainer.setVisibility(View.GONE);
            handler.removeCallbacks(hideControllerTask);
        }
        requestPlay(show);
    }

    private void setTipsVisible(boolean show) {
        if (show) {
            // The 3-second hide is posted only when the tip goes from gone to visible, so new text
            // set while a tip is showing disappears when the earlier timer fires.
            if (tipsText.getVisibility() == View.GONE) {
                tipsText.setVisibility(View.VISIBLE);
                handler.postDelayed(hideTipsTask, 3000);
            }
        } else {
            handler.removeCallbacks(hideTipsTask);
            tipsText.setVisibility(View.GONE);
        }
    }

    private void setSkipTipVisible(boolean show) {
        if (show) {
            // Same rule with a 1-second timer: a repeat skip while the tip is visible does not
            // extend it.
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
        // Stops the progress loop, the controller auto-hide and the tip hide; a pending skip-tip
        // hide still runs, and a controller that is showing stays showing.
        handler.removeCallbacks(progressUpdateTask);
        handler.removeCallbacks(hideControllerTask);
        handler.removeCallbacks(hideTipsTask);
    }

    @Override
    public void onSpeed(float speed) {
        // Updates the stored speed, the label and a tip naming the new speed; the tip timer is not
        // restarted if a tip is already visible.
        currentSpeed = speed;
        speedText.setText(speed + "x");
        tipsText.setText("已经切换为" + speed + "x播放");
        setTipsVisible(true);
        if (speedPanel != null) {
            // Keeps an existing panel's selection in step with the reported speed.
            speedPanel.setSpeed(speed);
        }
    }

    @Override
    public void onEventIn() {
        // No flag records this, so any later onEventOut makes the three views visible again
        // whatever their earlier state.
        progressSeekBar.setVisibility(View.GONE);
        timeText.setVisibility(View.GONE);
        operationContainer.setVisibility(View.GONE);
    }

    @Override
    public void onEventOut() {
        progressSeekBar.setVisibility(View.VISIBLE);
        timeText.setVisibility(View.VISIBLE);
        operationContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResolution(int resolution) {
        // currentResolution is updated even when the value matches no list entry; then the label
        // and tip stay unchanged.
        currentResolution = resolution;
        if (resolutionList != null) {
            for (VideoResolution videoResolution : resolutionList) {
                if (videoResolution.resolution == resolution) {
                    resolutionText.setText(videoResolution.name);
                    tipsText.setText("已经切换为" + videoResolution.name);
                    setTipsVisible(true);
                    break;
                }
            }
        }
        if (resolutionPanel != null) {
            resolutionPanel.setResolution(resolution);
        }
    }

    @Override
    public void onReady() {
        playPauseView.setImageResource(R.drawable.ic_1001_play_icon);
        // post runs the first update at once; the task then reposts itself every 500 ms.
        handler.post(progressUpdateTask);
    }

    @Override
    public void onPause() {
        playPauseView.setImageResource(R.drawable.ic_1001_play_icon);
    }

    @Override
    public void onEnd() {
        // Only the icon changes; the progress loop keeps running until onIdle.
        playPauseView.setImageResource(R.drawable.ic_1001_play_icon);
    }

    @Override
    public void onPlay() {
        playPauseView.setImageResource(R.drawable.ic_1001_pause_icon);
    }

    @Override
    public void onBuffer() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBufferEnd() {
        loadingView.setVisibility(View.GONE);
    }
}
