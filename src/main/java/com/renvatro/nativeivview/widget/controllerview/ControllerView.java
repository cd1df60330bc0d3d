/*
 * A TV-style player control overlay with a play/pause button, a seek bar and time text, a speed
 * picker, a title, an event indicator, a loading spinner and skip tips. onPlayerCtrlInfo() stores
 * the setting flags and styles the seek bar. onReady() then starts a 500 ms loop that reads the
 * current fragment position into the seek bar, the time text and the speed label. Key, click,
 * focus and seek bar callbacks all arrive at this one instance. Showing and hiding the controls
 * goes through applyControlVisibility(), which keeps a 5 s auto-hide timer. One Handler runs the
 * progress loop, the auto-hide, the 300 ms long-press check and the 1 s skip-tip hide.
 */
package com.renvatro.nativeivview.widget.controllerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvatro.comment.IVViewError;
import com.renvatro.comment.model.PlayerCtrlInfo;
import com.renvatro.comment.model.PlayerCtrlSettingInfo;
import com.renvatro.comment.model.VideoFragment;
import com.renvatro.comment.model.VideoFragmentPosition;
import com.renvatro.ivview.R;
import com.renvatro.nativeivview.resourceloader.IVViewResourceLoader;
import com.renvatro.nativeivview.utils.IvUtils;
import com.renvatro.nativeivview.utils.LogUtils;
import com.renvatro.nativeivview.widget.LoadingView;
import com.renvatro.nativeivview.widget.SpeedSelectView2;

import java.util.ArrayList;
import java.util.List;

/**
 * The class is its own listener for clicks, focus, keys, seek bar drags and indicator events, so
 * every UI callback lands back in this instance and shares its fields.
 */
public class ControllerView  extends BaseControllerView implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, SeekBar.OnSeekBarChangeListener, EventIndicator.IndicatorListener {

    private FrameLayout controlView;
    private ImageView startPauseButton;
    private LinearLayout timeLayout;
    private TextView timeText;
    private SeekBar progressSeekBar;
    private FrameLayout controlLayoutCtrl;
    private LinearLayout bottomControlLayout;

    /**
     * When true, show() and hide() seek through rewind() and fastForward() instead of toggling the
     * controls, and reset() does nothing.
     */
    private boolean skip15SecondEnabled;  // 是否显示快进快退提示
    private TextView titleText;
    private LoadingView loadingView;
    private EventIndicator eventIndicator;
    private SkipTipView skipTipView;
    /**
     * Posted for 1000 ms each time a skip tip goes from GONE to VISIBLE; removed when the tip is
     * hidden directly.
     */
    private final Runnable hideSkipTipRunnable = () -> setSkipTipVisible(false);

    /**
     * True from touch start to touch stop on the seek bar. progressUpdater skips its writes while
     * it is set, so the thumb being dragged is not pulled back to the playback position.
     */
    private boolean seekBarTracking;
    /**
     * Auto-hide delay in milliseconds. It restarts each time the controls are shown and again
     * after a seek bar drag ends.
     */
    private final long controlHideDelay = 5000L;

    /**
     * Stays null until onPlayerCtrlInfo(). onReady(), onPlay() and onPause() read it without a
     * null check.
     */
    private PlayerCtrlSettingInfo settingInfo;
    private final float focusMarginTop = 82f;
    private final float focusMarginStart = 35f;
    private final float designWidth = 667f;

    public ControllerView(Context context) {
        this(context, null);
    }

    public ControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    //------------------------------------------倍速区------------------------------------------
    private SpeedSelectView2 speedSelector;
    private TextView ratioText;
    private List<Float> speedList;
    /**
     * Index into speedList for the option marked at startup. The value 3 picks 1f in the list
     * built by initListeners().
     */
    private int speedIndex;

    /**
     * Three cases. A selector that is not GONE (visible or invisible) is hidden. A missing
     * selector is built lazily and added to controlView. A GONE selector is shown again. Picking a
     * speed hides the selector and calls setSpeed().
     */
    private void toggleSpeedSelector() {
        if (speedSelector != null && speedSelector.getVisibility() != GONE) {
            speedSelector.setVisibility(GONE);
        } else if (speedSelector == null) {
            // The selector gets the list and index as they are now; later onSpeed() calls
            // do not change them.
            speedSelector = new SpeedSelectView2(getContext(), speedList, speedIndex);
            speedSelector.setOnSpeedListener(new SpeedSelectView2.SpeedListener() {
                @Override
                public void onSpeedSelected(float speed) {
                    speedSelector.setVisibility(GONE);
                    setSpeed(speed);
                }
            });
            FrameLayout.LayoutParams speedParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            speedParams.gravity = Gravity.BOTTOM|Gravity.RIGHT;
            // The margin is the distance from the top of ratioText down to the bottom of
            // bottomControlLayout, so the selector sits just above the speed label. Example:
            // bottom layout height 200, ctrl layout height 80 at y 100 gives 20; ratioText height
            // 30 at y 25 adds 80-30-25 = 25; adding ratioText's 30 gives 75. The heights are read
            // on click, after layout has run.
            int bottomMargin = bottomControlLayout.getHeight() - controlLayoutCtrl.getHeight() - (int)controlLayoutCtrl.getY()+(controlLayoutCtrl.getHeight() - ratioText.getHeight() - (int)ratioText.getY())+ratioText.getHeight();
            speedParams.bottomMargin = bottomMargin;
            controlView.addView(speedSelector, speedParams);

        } else {
            speedSelector.setVisibility(VISIBLE);
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view, so every
     * posted runnable runs there.
     */
    private Handler handler = new Handler();
    private boolean longPressTriggered = false;
    /**
     * Runs 300 ms after a seek bar touch starts. Only if checkPlaying() is true does it call
     * resumePlayer() and set the flag, so that cancelPressCheck() later calls pausePlayer().
     */
    Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (checkPlaying()) {
                longPressTriggered = true;
                resumePlayer();
            }
        }
    };
    /**
     * Set only by onPassivePauseIn(). While true, D-pad center is ignored and arrow keys call
     * requestControlsVisible().
     */
    private boolean bottomControlHidden;


    private void schedulePressCheck() {
        handler.postDelayed(longPressRunnable, 300);
    }

    /**
     * Removing the callback first means a release before 300 ms leaves the flag false, so
     * pausePlayer() is not called.
     */
    private void cancelPressCheck() {
        handler.removeCallbacks(longPressRunnable);
        if (longPressTriggered) {
            longPressTriggered = false;
            pausePlayer();
        }
    }

    /**
     * The show branch runs even when the controls are already visible. It removes any pending hide
     * before posting a new one, so only one 5 s timer is pending. The hide branch acts only when
     * controlView is VISIBLE, so repeated hides do not call requestPlay(false) twice. With
     * syncOuterUi false, as in the auto-hide, onPlayStateChanged(false) is skipped.
     */
    private void applyControlVisibility(boolean visible, boolean syncOuterUi) {
        if (visible) {
            if (controlView != null) {
                controlView.setVisibility(VISIBLE);
                if (handler != null) {
                    handler.removeCallbacks(hideControlRunnable);
                    handler.postDelayed(hideControlRunnable, controlHideDelay);
                }
                requestPlay(true);
                onPlayStateChanged(true);
            }
            return;
        }

        // The speed selector is hidden on every hide request, even when controlView is already
        // gone.
        if (speedSelector != null && speedSelector.getVisibility() == View.VISIBLE) {
            speedSelector.setVisibility(View.GONE);
        }
        if (controlView != null && controlView.getVisibility() == View.VISIBLE) {
            controlView.setVisibility(View.GONE);
            if (handler != null) {
                handler.removeCallbacks(hideControlRunnable);
            }
            requestPlay(false);
            if (syncOuterUi) {
                onPlayStateChanged(false);
            }
        }
    }

    /**
     * A show request while the tip is already visible posts nothing new, so the timer from the
     * first showing still hides it 1 s after that first showing.
     */
    private void setSkipTipVisible(boolean visible) {
        if (visible) {
            if (skipTipView.getVisibility() == View.GONE) {
                skipTipView.setVisibility(View.VISIBLE);
                handler.postDelayed(hideSkipTipRunnable, 1000L);
            }
            return;
        }
        handler.removeCallbacks(hideSkipTipRunnable);
        skipTipView.setVisibility(View.GONE);
    }

    /**
     * Every caller except the auto-hide passes syncOuterUi true, so onPlayStateChanged(false) runs
     * on hide.
     */
    private void setControlShown(boolean visible) {
        applyControlVisibility(visible, true);
    }

    @Override
    protected int getControllerViewRes() {
        return R.layout.ive_control_view_player_control;
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        if (isPlaying){
            // Focus on controlView routes D-pad and back keys to onKey(), which listens only on
            // that view.
            controlView.requestFocus();
        }else {
            // Reached from setControlShown(false) (BACK, onEventIn,
            // setPlayerCtrlVisible(false)), never from the auto-hide timer.
            stopPlayer();
        }
    }

    /**
     * Stops the progress loop, the auto-hide and a pending long-press. Only onReady()
     * restarts the progress loop.
     */
    @Override
    public void onFocusChanged() {
        if (handler != null){
            handler.removeCallbacks(progressUpdater);
            handler.removeCallbacks(hideControlRunnable);
            handler.removeCallbacks(longPressRunnable);
        }
    }

    @Override
    public void onVolume(float speed) {

    }

    @Override
    public void onForward() {
        nextFragment();
    }

    @Override
    public void onBackward() {
        previousFragment();
    }

    /**
     * Toggles the controls: hidden or invisible becomes shown, visible becomes hidden.
     */
    @Override
    public void refresh() {
        setControlShown(controlView.getVisibility() != View.VISIBLE);
    }

    @Override
    public void onPassivePauseIn(boolean hidden) {
        // Showing the bottom bar clears bottomControlHidden, so D-pad center toggles play again
        // and arrow keys stop calling requestControlsVisible().
        if (!hidden) {
            bottomControlHidden = false;
            bottomControlLayout.setVisibility(View.VISIBLE);
            return;
        }

        bottomControlHidden = true;
        bottomControlLayout.setVisibility(View.GONE);
    }

    @Override
    public void reset() {
        if (!skip15SecondEnabled){
            refresh();
        }
    }

    /**
     * With skip tips enabled, the backward tip appears only when rewind() returns true. hide()
     * below does the same for forward seeks with fastForward().
     */
    @Override
    public void show() {
        if (!skip15SecondEnabled){
            refresh();
        }else if (rewind()){
            skipTipView.showBackwardTip();
            setSkipTipVisible(true);
        }
    }

    @Override
    public void hide() {
        if (!skip15SecondEnabled){
            refresh();
        }else if (fastForward()){
            skipTipView.showForwardTip();
            setSkipTipVisible(true);
        }
    }

    @Override
    public boolean isShowing() {
        return controlView.getVisibility() == VISIBLE;
    }


    @Override
    public void onError(IVViewError error) {

    }






    /**
     * Expects playerCtrlSettingInfo to be non-null, since it is read at once. The title, the
     * indicator and the skip-tip mode follow the flags on each call.
     */
    @Override
    public void onPlayerCtrlInfo(PlayerCtrlInfo playerCtrlInfo) {
        String title = playerCtrlInfo.title;
        String cover = playerCtrlInfo.cover;
        settingInfo = playerCtrlInfo.playerCtrlSettingInfo;
        skip15SecondEnabled = settingInfo.show_skip15Second_btn;  // 设置快进快退提示

        if (settingInfo.show_title){
            titleText.setVisibility(View.VISIBLE);
        }else {
            titleText.setVisibility(View.GONE);
        }
        if (settingInfo.show_fbPoint_btn){
            eventIndicator.setVisibility(View.VISIBLE);
        }else {
            eventIndicator.setVisibility(View.GONE);
        }
        boolean is_custom_style = settingInfo.is_custom_style;
        LogUtils.d("is_custom_style",""+is_custom_style);
        PlayerCtrlSettingInfo.CustomStyle customStyle = settingInfo.custom_style;
        // The seek bar is restyled only when custom_style is non-null and the API level is 23 or
        // higher. Otherwise the progress drawable keeps its layout colors, even when
        // is_custom_style is true.
        if (customStyle != null) {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= Build.VERSION_CODES.M) {
                String seekbar_color = customStyle.seekbar_color;
                // seekbar_color needs at least two colon-separated parts. The first becomes the
                // first gradient color and the second the next one. It is split before
                // is_custom_style is checked, so it must be non-null even when the defaults are
                // used.
                String[] color = seekbar_color.split(":");
                int pressColor = Color.parseColor("#84DEFF");
                int normalColor = Color.parseColor("#5398F8");
                if (is_custom_style){
                    pressColor = Color.parseColor(IvUtils.colorToHex((color[0])));
                    normalColor = Color.parseColor(IvUtils.colorToHex((color[1])));
                }

                LayerDrawable layerDrawable = (LayerDrawable) progressSeekBar.getProgressDrawable();
                int numberOfLayers = layerDrawable.getNumberOfLayers();
                // The loop takes the first layer whose id is android.R.id.progress and expects a
                // ClipDrawable wrapping a GradientDrawable. Any other drawable there throws
                // ClassCastException.
                for (int i = 0; i < numberOfLayers; i++) {
                    int id = layerDrawable.getId(i);
                    if (id == android.R.id.progress){
                        Drawable drawable = layerDrawable.getDrawable(i);
                        ClipDrawable clipDrawable = (ClipDrawable) drawable;
                        GradientDrawable gradientDrawable = (GradientDrawable) clipDrawable.getDrawable();
                        gradientDrawable.setColors(new int[]{pressColor,normalColor}); // 设置渐变颜色数组
                        break;
                    }
                }

            }
        }

        titleText.setText(title);

    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onEventOut() {

    }

    @Override
    public void onCurrentVideoFragment(VideoFragment videoFragment) {
        // settingInfo stays null until onPlayerCtrlInfo() runs, so earlier fragment changes are
        // ignored.
        if (settingInfo != null && settingInfo.show_fbPoint_btn){
            eventIndicator.setCurrentPosition(videoFragment.index);
        }
    }

    @Override
    public void onResolution(int index) {

    }


    @Override
    protected void initViews() {
        loadingView = findViewById(R.id.ive_control_iv_loading);
        controlView = (FrameLayout) findViewById(R.id.ive_control_view);
        timeLayout = (LinearLayout) findViewById(R.id.ive_controller_layout_time);
        timeText = (TextView) findViewById(R.id.ive_controller_time);
        progressSeekBar = (SeekBar)findViewById(R.id.ive_controller_progress);
        controlLayoutCtrl = (FrameLayout)findViewById(R.id.ive_controller_layout_ctrl);
        skipTipView = findViewById(R.id.ive_control_view_skip_tips);
        bottomControlLayout = findViewById(R.id.ive_control_view_bottom_control);


        startPauseButton = (ImageView)findViewById(R.id.ive_control_iv_start_pause);//播放/暂停按钮
        ratioText = (TextView)findViewById(R.id.ive_control_iv_tv_ratio);//倍速
        titleText = (TextView)findViewById(R.id.ive_control_tv_title);

        eventIndicator = findViewById(R.id.ive_control_view_eventinditor);
        // The indicator reports back to this instance through EventIndicator.IndicatorListener.
        eventIndicator.setListenet(this);

        // controlView is made focusable so it can hold focus and receive the keys handled in
        // onKey().
        controlView.setFocusable(true);
        startPauseButton.setOnClickListener(this);
        controlView.setOnKeyListener(this);
        controlView.setOnFocusChangeListener(this);
        ratioText.setOnClickListener(this);
        progressSeekBar.setOnSeekBarChangeListener(this);

    }

    @Override
    protected void initListeners() {
        // Speeds are listed from fastest to slowest. initListeners() reads ratioText, so
        // initViews() must run first. Example: index 3 gives 1f, and the label reads "x1.0".
        speedList = new ArrayList<>();
        speedList.add(2f);
        speedList.add(1.5f);
        speedList.add(1.25f);
        speedList.add(1f);
        speedList.add(0.5f);
        speedIndex = 3;
        ratioText.setText("x" + speedList.get(speedIndex));
    }

    @Override
    public void onSpeed(float newSpeed) {
        // Only the label changes, for example 1.25f shows as "x1.25".
        ratioText.setText("x"+newSpeed);
    }


    /*
         * 进度条
         */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // While a drag is in progress the whole update is skipped, but the loop still
            // reschedules itself. A fragment with type 0 shows the time row and the speed label;
            // any other type hides both.
            if (!seekBarTracking) {
                VideoFragmentPosition videoFragmentPosition = getCurrentVideoFragmentPosition();
                if (videoFragmentPosition != null) {
                    if (settingInfo != null && settingInfo.show_seekbar) {
                        if (videoFragmentPosition.type == 0){
                            timeLayout.setVisibility(VISIBLE);
                        }else {
                            timeLayout.setVisibility(GONE);
                        }
                        // setMax() comes before setProgress() so the new position is not clamped
                        // to the previous fragment's maximum. Example: duration 120000 and
                        // position 30000 put the thumb a quarter of the way along.
                        progressSeekBar.setMax((int) videoFragmentPosition.duration);
                        timeText.setText(IvUtils.formatDuration(videoFragmentPosition.position) + "/" + IvUtils.formatDuration(videoFragmentPosition.duration));
                        progressSeekBar.setProgress((int) videoFragmentPosition.position);
                    }
                    if (settingInfo != null && settingInfo.show_multiSpeed_btn){
                        if (videoFragmentPosition.type == 0){
                            ratioText.setVisibility(VISIBLE);
                        }else {
                            ratioText.setVisibility(GONE);
                        }
                    }
                }
            }
            // This loop never stops on its own; only onFocusChanged() removes it. Each
            // onReady() call starts another chain.
            handler.postDelayed(this, 500);
        }
    };

    @Override
    public void onClick(View v) {
        if (v == startPauseButton) {
            togglePlayPause();
        } else if (v == ratioText) {
            toggleSpeedSelector();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        LogUtils.d("TVFocus","ControllerView  hasFocus="+hasFocus);
        this.hasFocus = hasFocus;
        if (hasFocus){
            // A focus resource of 0 means none was supplied, so the built-in focus background is
            // used instead.
            int res = getFocusResource();
            if (res == 0){
                res = R.drawable.shape_cv_start_focus_bg;
            }
            startPauseButton.setBackgroundResource(res);

        }else {
            startPauseButton.setBackground(null);
        }
    }

    /**
     * Only keys on controlView are handled. Center and back are consumed on both down and up but
     * act only on up, so back never reaches other handlers here. All four arrows are always
     * consumed. When the bottom bar is hidden, down or right pass true to
     * requestControlsVisible(), and up or left pass false. Any other key returns false.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int id = v.getId();
        if (id == R.id.ive_control_view){
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
                if (event.getAction() == KeyEvent.ACTION_UP && !bottomControlHidden){
                    togglePlayPause();
                }
                return true;
            }else if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (KeyEvent.ACTION_UP == event.getAction()) {
                    setControlShown(false);
                }
                return true;
            }else {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (KeyEvent.ACTION_UP == event.getAction() && bottomControlHidden) {
                            requestControlsVisible(keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode== KeyEvent.KEYCODE_DPAD_RIGHT);
                        }
                        return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the text here. During playback progressUpdater writes the time
        // text itself.
        if (fromUser){
            timeText.setText(IvUtils.formatDuration(progress)+"/"+ IvUtils.formatDuration(seekBar.getMax()));
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Dragging cancels the auto-hide and starts the 300 ms long-press check.
        seekBarTracking = true;
        handler.removeCallbacks(hideControlRunnable);
        schedulePressCheck();

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seekBarTracking = false;
        // The hide timer removed at touch start is posted again, so the controls hide 5 s after
        // release.
        handler.postDelayed(hideControlRunnable, controlHideDelay);
        cancelPressCheck();
        VideoFragmentPosition videoFragmentPosition = getCurrentVideoFragmentPosition();
        if (videoFragmentPosition != null) {
            int progress = seekBar.getProgress();
            int time = progress;
            // The seek bar value is passed through unchanged, in the same units as the fragment
            // position and duration. Example: releasing at 45000 seeks the current fragment to
            // 45000.
            seekToFragment(videoFragmentPosition.index, time);
        }
    }

    Runnable hideControlRunnable = new Runnable() {
        @Override
        public void run() {
            // The auto-hide passes false, so hiding on the timer does not call
            // onPlayStateChanged(false).
            applyControlVisibility(false, false);

        }
    };



    private boolean hasFocus;
    @Override
    protected void onSizeChanged(float viewWidth, float viewHeight) {

    }

    @Override
    public void setFocusEnabled(boolean isShow) {
        // Only focusability changes. Keys reach onKey() only while controlView is focusable and
        // focused.
        controlView.setFocusable(isShow);
    }

    @Override
    public void setPlayerCtrlVisible(boolean visible) {
        // Acts only on a change of state. A visible request while controlView is INVISIBLE does
        // nothing, because only GONE is tested.
        if (visible && controlView.getVisibility() == View.GONE){
            setControlShown(true);
        }else if (!visible && controlView.getVisibility() == View.VISIBLE){
            setControlShown(false);
        }
    }

    @Override
    public void onEventIn() {
        setControlShown(false);
    }



    @Override
    public void onReady() {
        // settingInfo is dereferenced here before its null check below, so onPlayerCtrlInfo()
        // must run first.
        startPauseButton.setVisibility(settingInfo.show_playPause_btn ? View.VISIBLE : View.GONE);
        // The play icon is reset on each ready signal, before any onPlay().
        startPauseButton.setImageResource(R.drawable.ic_play_icon);
        if(handler != null && (settingInfo != null) && (settingInfo.show_seekbar || settingInfo.show_multiSpeed_btn)) {
            handler.post(progressUpdater);
        }
        // The indicator is filled only when the event point button is enabled, matching the check
        // in onCurrentVideoFragment().
        if (settingInfo != null && settingInfo.show_fbPoint_btn){
            eventIndicator.setList(getVideoFragmentList());
        }
    }

    @Override
    public void onPlay() {
        // Also needs onPlayerCtrlInfo() to have run. Without a custom pause icon the built-in
        // one is used.
        if (settingInfo.is_custom_style && settingInfo.custom_style != null && !IvUtils.isEmpty(settingInfo.custom_style.pause_icon)) {
            IVViewResourceLoader.instance().displayNetPic(getContext(), startPauseButton,settingInfo.custom_style.pause_icon);
        }else {
            startPauseButton.setImageResource(R.drawable.ic_stop_icon);
        }
    }

    @Override
    public void onPause() {
        // This mirrors onPlay() with the play icon and likewise needs settingInfo to be set.
        if (settingInfo.is_custom_style && settingInfo.custom_style != null && !IvUtils.isEmpty(settingInfo.custom_style.play_icon)) {
            IVViewResourceLoader.instance().displayNetPic(getContext(), startPauseButton,settingInfo.custom_style.play_icon);
        }else {
            startPauseButton.setImageResource(R.drawable.ic_play_icon);
        }
    }

    @Override
    public void onBuffer() {
        // The loading view stays visible until onBufferEnd().
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBufferEnd() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onEnd() {
        // The built-in play icon is set here even when a custom play icon is configured.
        startPauseButton.setImageResource(R.drawable.ic_play_icon);
    }

}
