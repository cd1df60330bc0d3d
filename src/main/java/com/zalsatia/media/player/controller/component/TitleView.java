/*
 * A title bar overlay for a video player controller. It inflates a row holding back, title, more,
 * audio and two projection buttons, then shows, hides and pads that row as the player moves into
 * and out of full screen. Player callbacks drive the visibility, and flags set through the
 * hide/show methods decide what stays hidden outside full screen. Back, more and audio clicks are
 * routed through onClick, while both projection buttons feed throttled RxView click streams into
 * one callback. The callbacks and the back button read mControlWrapper from the base class.
 */
package com.zalsatia.media.player.controller.component;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.zalsatia.media.player.R;
import com.zalsatia.media.player.utils.widget.MicStateView;

import java.util.concurrent.TimeUnit;

import xyz.doikki.videoplayer.util.PlayerUtils;
import xyz.doikki.videoplayer.player.VideoView;

public class TitleView extends AbsComponentView {
    /**
     * Extra pixels added to the start padding in onPlayerStateChanged. showMicStateView sets it
     * the first time the mic tag is added.
     */
    public int startOffset = 0;
    /**
     * These three flags are read only in the non-full-screen branch of onPlayerStateChanged. The
     * hide/show methods below set them, and nothing in this class clears them.
     */
    private boolean normalStateHideTitleLayout = false;
    public boolean normalStateShowTitleText = false;
    private boolean normalStateHideBackView = false;
    /**
     * When set, non-full-screen states hide the whole title row and show the secondary projection
     * button instead.
     */
    private boolean isLiveShowMode = false;
    public LinearLayout mTitleContainerRoot;
    public android.widget.LinearLayout mTitleContainer;
    public FrameLayout micTagContainer;

    private ImageView backIV;
    private ImageView ivMore;
    public MicStateView stateView;
    public TextView mTitle;
    private ImageView tvScreenIv;
    private ImageView tvScreenIv2;
    private ImageView ivAudio;


    private OnProjectionScreenCallBack onProjectionScreenCallBack;
    private View.OnClickListener onAudioBtnClickListener;
    private View.OnClickListener onMoreClickListener;

    public TitleView(Context context) {
        super(context);
        init();
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Starts hidden, so the bar appears only once the controller asks for it through
        // onVisibilityChangedX or a state callback.
        this.setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.x_player_layout_title_view, this, true);
        mTitleContainerRoot = findViewById(R.id.title_container_root);
        mTitleContainer = findViewById(R.id.title_container);
        micTagContainer = findViewById(R.id.micTagContainer);
        backIV = findViewById(R.id.back);
        backIV.setOnClickListener(this);
        ivMore = findViewById(R.id.ivMore);
        mTitle = findViewById(R.id.title);
        tvScreenIv = findViewById(R.id.tvScreenIv);
        tvScreenIv2 = findViewById(R.id.tvScreenIv2);
        ivAudio = findViewById(R.id.ivAudio);
        ivAudio.setOnClickListener(this);

        tvScreenIv.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        // throttleFirst passes the first click in each one-second window and drops the rest, so
        // rapid taps fire the projection callback once. The callback is read at click time, so it
        // can be set after init.
        RxView.clicks(tvScreenIv).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            if(onProjectionScreenCallBack != null){
                onProjectionScreenCallBack.onProjectionScreen();
            }
        });
        RxView.clicks(tvScreenIv2).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            if(onProjectionScreenCallBack != null){
                onProjectionScreenCallBack.onProjectionScreen();
            }
        });
    }

    @Override
    public void setProgress(int duration, int position) {
    }


    public void setTitle(String title) {
        mTitle.setText(title);

    }


    @Override
    public void onVisibilityChangedX(boolean isVisible, Animation anim) {
        if (isVisible) {
            // Showing is skipped while locked. Both branches act only on a real transition, so
            // repeated calls neither restart the animation nor toggle twice.
            if (mControlWrapper.isLocked()) return;
            if (this.getVisibility() == GONE) {
                this.setVisibility(VISIBLE);
                if(anim != null) startAnimation(anim);
            }
        } else {
            if (this.getVisibility() == VISIBLE) {
                this.setVisibility(GONE);
                if(anim != null) startAnimation(anim);
            }
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // error, idle, playback completed, start aborted
        switch (playState) {
            // Only these terminal or failed states hide the bar. Every other play state leaves
            // visibility as it is.
            case VideoView.STATE_ERROR:
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PLAYBACK_COMPLETED:
            case VideoView.STATE_START_ABORT:
                setVisibility(GONE);
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        int[] videoSize = mControlWrapper.getVideoSize();
        // isVertical becomes 1 when the video is taller than wide, for example 720x1280 gives 1
        // and 1920x1080 gives 0. If reading the size throws, it stays 0 and the video is treated
        // as landscape.
        int isVertical = 0;
        try {
            if(videoSize[0] < videoSize[1]){
                isVertical = 1;
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        // 11: full screen; every other state is handled as the normal state
        switch (playerState) {
            // Every state other than full screen lands here. This branch only hides views
            // according to the flags and never re-shows them, so views the flags don't cover keep
            // the visibility the full-screen branch gave them.
            default:
                if(isLiveShowMode){
                    tvScreenIv2.setVisibility(VISIBLE);
                    mTitleContainerRoot.setVisibility(GONE);
                }else{
                    if(normalStateHideTitleLayout){
                        mTitleContainerRoot.setVisibility(GONE);
                    }
                    if(normalStateHideBackView){
                        backIV.setVisibility(GONE);
                    }
                    if(!normalStateShowTitleText){
                        mTitle.setVisibility(INVISIBLE);
                    }
                }
                break;

            case VideoView.PLAYER_FULL_SCREEN:
            {
                // The row's children are restored unconditionally, but the bar itself becomes
                // visible only if the controls are showing and not locked.
                if (mControlWrapper.isShowing() && !mControlWrapper.isLocked()) {
                    setVisibility(VISIBLE);
                }

                mTitleContainerRoot.setVisibility(VISIBLE);
                backIV.setVisibility(VISIBLE);
                mTitle.setVisibility(VISIBLE);
                tvScreenIv2.setVisibility(GONE);
            } break;
        }

        // startMargin includes startOffset, so adding the mic tag shifts the row's start padding
        // on the next state change.
        int startMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen8) + startOffset;
        int endMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen12);
        int vMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen22);
        //处理异形屏的边距
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (activity != null) {
            int requestedOrientation = activity.getRequestedOrientation();
            int cutoutHeight = 0;
            if (mControlWrapper.hasCutout()) {
                cutoutHeight = mControlWrapper.getCutoutHeight();
            }
            // In portrait, only a vertical video in full screen gets top padding, stacked as
            // cutout height plus status bar plus dimen10, so the row clears the status bar.
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                if(isVertical != 0){
                    if(playerState == VideoView.PLAYER_FULL_SCREEN){
                        int top = cutoutHeight + getStatusBarHeight(getContext()) + getContext().getResources().getDimensionPixelSize(R.dimen.dimen10);
                        mTitleContainerRoot.setPadding(startMargin, top, endMargin, 0);
                    }else{
                        mTitleContainerRoot.setPadding(startMargin, 0, endMargin, 0);
                    }
                }else{
                    mTitleContainerRoot.setPadding(startMargin, 0, endMargin, 0);
                }
            } else if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                mTitleContainerRoot.setPadding(vMargin + cutoutHeight, 0, vMargin, 0);
            } else if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                mTitleContainerRoot.setPadding(0, 0, cutoutHeight, 0);
            }
        }
    }

    public static int getStatusBarHeight(Context context) {
        // 获得状态栏高度
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        // Unlocking shows the bar unconditionally, without checking whether the controls are
        // showing.
        if (isLocked) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    public void showSwitchAudioBtn(){
        ivAudio.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // In full screen, back leaves full screen instead of closing the screen. Otherwise it
        // finishes the host activity. If no activity is found, nothing happens.
        if (v.getId() == R.id.back) {
            Activity activity = PlayerUtils.scanForActivity(getContext());
            if (activity != null && mControlWrapper.isFullScreen()) {
                switchScreen();
            } else if (activity != null) {
                activity.finish();
            }
        } else if (v.getId() == R.id.ivMore) {
            if(onMoreClickListener != null){
                onMoreClickListener.onClick(v);
            }
        }else if(v.getId() == R.id.ivAudio){
            if(onAudioBtnClickListener != null){
                onAudioBtnClickListener.onClick(v);
            }
        }
    }

    private void switchScreen(){
        int[] videoSize = mControlWrapper.getVideoSize();
        // A taller-than-wide video uses the wrapper's no-argument toggle. Any other size goes
        // through toggleFullScreen with the host activity.
        if(videoSize[0] < videoSize[1]){
            mControlWrapper.toggleFullScreen();
        }else{
            toggleFullScreen();
        }
    }

    private void toggleFullScreen(){
        Activity activity = PlayerUtils.scanForActivity(getContext());
        mControlWrapper.toggleFullScreen(activity);
    }

    public interface OnProjectionScreenCallBack {
        void onProjectionScreen();
    }

    public void setOnProjectionScreenCallBack(OnProjectionScreenCallBack onProjectionScreenCallBack) {
        this.onProjectionScreenCallBack = onProjectionScreenCallBack;
    }

    public void setOnAudioBtnClickListener(OnClickListener onAudioBtnClickListener) {
        this.onAudioBtnClickListener = onAudioBtnClickListener;
    }

    public void setOnMoreClickListener(OnClickListener onMoreClickListener) {
        this.onMoreClickListener = onMoreClickListener;
    }

    public void hideTitleLayoutWhenInNormalState(){
        // Each of these three methods records its flag for later state changes and also applies it
        // at once, so the effect is immediate and then persists through onPlayerStateChanged.
        normalStateHideTitleLayout = true;
        mTitleContainerRoot.setVisibility(GONE);
    }

    public void showTitleTextWhenInNormalState(){
        normalStateShowTitleText = true;
        mTitle.setVisibility(VISIBLE);
    }

    public void hideTitleBackViewWhenInNormalState(){
        normalStateHideBackView = true;
        backIV.setVisibility(GONE);
    }

    public void hideTitleMoreView(){
        ivMore.setVisibility(GONE);
    }

    public void hideTitleTvScreenView(){
        tvScreenIv.setVisibility(GONE);
    }

    public void setLiveShowMode(boolean liveShowMode) {
        // This only stores the flag, which takes effect on the next onPlayerStateChanged.
        isLiveShowMode = liveShowMode;
    }

    /**
     * 显示连麦状态
     * @param resourceId
     */
    public void showMicStateView(int resourceId){
        // The mic view is created and added once. Later calls only swap its icon. The startOffset
        // set here changes padding only when onPlayerStateChanged runs again.
        if(stateView == null){
            stateView = new MicStateView(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            startOffset = getContext().getResources().getDimensionPixelSize(R.dimen.dimen2);
            params.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen4);
            params.setMarginStart(getContext().getResources().getDimensionPixelSize(R.dimen.dimen4));
            micTagContainer.addView(stateView, params);
        }

        stateView.setTitleIcon(resourceId);
    }

}
