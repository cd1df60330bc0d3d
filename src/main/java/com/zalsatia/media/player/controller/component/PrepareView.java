/*
 * Overlay shown before and between playbacks: it holds a thumbnail, a start button and tap area, a
 * looping loading animation and a mobile-network warning, and shows or hides them as the player
 * reports play states through onPlayStateChanged and screen mode through onPlayerStateChanged.
 * Taps go through onClick to the control wrapper, which starts playback, or replays it when the
 * last state seen was STATE_PLAYBACK_COMPLETED. The isPlayReset flag is shared between the state
 * cases that re-arm it and those that consume it, so the external fade-out callback runs once per
 * play cycle, at the moment chosen by fadeOutAnimMoment.
 */
package com.zalsatia.media.player.controller.component;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalsatia.media.player.R;
import com.zalsatia.media.player.controller.IExecutePrepareAnimatorCallback;

import xyz.doikki.videoplayer.player.VideoViewManager;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * 视频准备播放界面
 */
public class PrepareView extends AbsComponentView {

    /**
     * One-shot guard: the fade-out callback fires at most once, until STATE_IDLE or
     * STATE_PLAYBACK_COMPLETED sets this back to true.
     */
    private boolean isPlayReset = true;
    /**
     * Public so callers can reach the thumbnail directly; setPoster loads images into it through
     * Glide.
     */
    public ImageView mThumb;
    private ImageView mStartPlay;
    private View mViewStart;
    private ImageView mLoading;
    /**
     * Taken from mLoading's drawable in the constructor; the cast throws ClassCastException if the
     * layout gives that ImageView another drawable type.
     */
    private AnimationDrawable animation;
    /**
     * Holds status_btn; shown on STATE_START_ABORT and hidden on idle, on preparing or by a tap on
     * that button.
     */
    private FrameLayout mNetWarning;
    /**
     * Remembered so that STATE_IDLE and STATE_PLAYBACK_COMPLETED restore the thumbnail the way the
     * caller last asked.
     */
    private boolean isVisibleThumb = true;
    @Override
    public void setMultiMode(boolean multiMode){
        // Width and height come from dimen36 in either branch, and the params object is written
        // back so the layout applies it.
        ViewGroup.LayoutParams layoutParams = mStartPlay.getLayoutParams();
        if(multiMode){
            layoutParams.width = getContext().getResources().getDimensionPixelSize(R.dimen.dimen36);
            layoutParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.dimen36);
        }else{
            layoutParams.width = getContext().getResources().getDimensionPixelSize(R.dimen.dimen36);
            layoutParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.dimen36);
        }
        mStartPlay.setLayoutParams(layoutParams);

    }
    /**
     * Values for fadeOutAnimMoment. WHEN_PREPARED fires the fade-out callback in STATE_PREPARED.
     * WHEN_PLAYING shows the loading animation in STATE_PREPARING and fires the callback in
     * STATE_PLAYING. OFF only hides the thumbnail in STATE_PLAYING.
     */
    public static final int FADE_OUT_ANIM_OFF = 0;
    public static final int FADE_OUT_ANIM_WHEN_PREPARED = 1;
    public static final int FADE_OUT_ANIM_WHEN_PLAYING = 2;
    /**
     * Any other value turns off both the callback and the STATE_PLAYING thumbnail hiding.
     */
    public int fadeOutAnimMoment = FADE_OUT_ANIM_WHEN_PREPARED;

    /**
     * Each constructor inflates the same layout into this view and wires the three clickable views
     * to onClick; the other two constructors repeat these steps.
     */
    public PrepareView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.x_player_layout_prepare_view, this, true);
        mThumb = findViewById(R.id.thumb);
        mStartPlay = findViewById(R.id.start_play);
        mViewStart = findViewById(R.id.view_start);
        mLoading = findViewById(R.id.loading);
        animation = (AnimationDrawable) mLoading.getDrawable();
        mNetWarning = findViewById(R.id.net_warning_layout);
        // status_btn is looked up only to attach the listener; no field keeps it.
        findViewById(R.id.status_btn).setOnClickListener(this);
        mStartPlay.setOnClickListener(this);
        mViewStart.setOnClickListener(this);
    }

    public PrepareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.x_player_layout_prepare_view, this, true);
        mThumb = findViewById(R.id.thumb);
        mStartPlay = findViewById(R.id.start_play);
        mViewStart = findViewById(R.id.view_start);
        mLoading = findViewById(R.id.loading);
        animation = (AnimationDrawable) mLoading.getDrawable();
        mNetWarning = findViewById(R.id.net_warning_layout);
        findViewById(R.id.status_btn).setOnClickListener(this);
        mStartPlay.setOnClickListener(this);
        mViewStart.setOnClickListener(this);
    }

    public PrepareView(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.x_player_layout_prepare_view, this, true);
        mThumb = findViewById(R.id.thumb);
        mStartPlay = findViewById(R.id.start_play);
        mViewStart = findViewById(R.id.view_start);
        mLoading = findViewById(R.id.loading);
        animation = (AnimationDrawable) mLoading.getDrawable();
        mNetWarning = findViewById(R.id.net_warning_layout);
        findViewById(R.id.status_btn).setOnClickListener(this);
        mStartPlay.setOnClickListener(this);
        mViewStart.setOnClickListener(this);
    }
    /**
     * Takes effect at once, but STATE_ERROR, STATE_BUFFERED, STATE_PLAYING in OFF mode or
     * hideThumb can still hide the thumbnail whatever this flag says.
     */
    public void setVisibleThumb(boolean visibleThumb){
        isVisibleThumb = visibleThumb;
        if(!visibleThumb){
            mThumb.setVisibility(GONE);
        }else{
            mThumb.setVisibility(VISIBLE);
        }
    }
    /**
     * Empty, so this overlay's visibility comes only from the state handlers below.
     */
    @Override
    public void onVisibilityChangedX(boolean isVisible, Animation anim) {

    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Stored first so that onClick can tell STATE_PLAYBACK_COMPLETED apart and replay instead
        // of starting.
        mCurrentPlayState = playState;
        switch (playState) {
            // Both states remove the whole overlay, thumbnail included, so nothing of it covers
            // the video.
            case VideoView.STATE_ERROR:
            case VideoView.STATE_BUFFERED:
                mThumb.setVisibility(GONE);
                setVisibility(GONE);
                break;
            case VideoView.STATE_IDLE:
                setVisibility(VISIBLE);
                mLoading.setVisibility(GONE);
                animation.stop();
                mNetWarning.setVisibility(GONE);
                // Full screen uses the 24 margins and windowed uses the 10 margins.
                // onPlayerStateChanged applies the same pairs for full screen and normal.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mStartPlay.getLayoutParams();
                // mControlWrapper is dereferenced here without a null check, unlike in onClick, so
                // it must be attached before the first state callback.
                if(mControlWrapper.isFullScreen()){
                    layoutParams.width = getContext().getResources().getDimensionPixelSize(R.dimen.dimen36);
                    layoutParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.dimen36);
                    layoutParams.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen24);
                    layoutParams.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen24);
                }else{
                    layoutParams.width = getContext().getResources().getDimensionPixelSize(R.dimen.dimen36);
                    layoutParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.dimen36);
                    layoutParams.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen10);
                    layoutParams.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen10);
                }
                mStartPlay.setLayoutParams(layoutParams);
                mStartPlay.setVisibility(VISIBLE);
                mViewStart.setVisibility(VISIBLE);
                if(!isVisibleThumb){
                    mThumb.setVisibility(GONE);
                }else{
                    mThumb.setVisibility(VISIBLE);
                }
                // Re-arms the one-shot fade-out so the next STATE_PREPARED or STATE_PLAYING can
                // fire it again.
                isPlayReset = true;
                break;
            case VideoView.STATE_PREPARING:
                // Raises this overlay above its sibling views in the parent while preparation
                // runs.
                bringToFront();
                setVisibility(VISIBLE);
                // 开始准备播放视频的时候，身上的各种View应该隐藏起来
                mStartPlay.setVisibility(GONE);
                mViewStart.setVisibility(GONE);
                mNetWarning.setVisibility(GONE);
                // Only WHEN_PLAYING shows the loading frames here; STATE_PLAYING hides them again.
                if (fadeOutAnimMoment == FADE_OUT_ANIM_WHEN_PLAYING) {
                    mLoading.setVisibility(VISIBLE);
                    animation.start();
                }
                break;
            case VideoView.STATE_PREPARED:
                // 当视频播放器已经准备就绪的时候，开始淡出动画
                if (fadeOutAnimMoment == FADE_OUT_ANIM_WHEN_PREPARED && isPlayReset) {
                    // Cleared before the callback, so a repeated STATE_PREPARED in the same cycle does
                    // not run the animation twice.
                    isPlayReset = false;
                    // With no callback set, the one-shot flag is still consumed, so a callback set
                    // later in the same cycle does not run until the next reset.
                    if (executePrepareAnimatorCallback != null) {
                        executePrepareAnimatorCallback.onExecutePrepareAnimator();
                    }
                }
                break;
            case VideoView.STATE_PLAYING:
                //开始播放则消失loading
                mLoading.setVisibility(GONE);
                // In OFF mode the thumbnail is hidden here and the callback never runs; the break
                // skips the WHEN_PLAYING check.
                if (fadeOutAnimMoment == FADE_OUT_ANIM_OFF) {
                    mThumb.setVisibility(GONE);
                    break;
                }
               if (fadeOutAnimMoment == FADE_OUT_ANIM_WHEN_PLAYING) {
                    // Same one-shot guard as in STATE_PREPARED, used for the WHEN_PLAYING mode.
                    if (isPlayReset) {
                         isPlayReset = false;
                        if (executePrepareAnimatorCallback != null) {
                            executePrepareAnimatorCallback.onExecutePrepareAnimator();
                        }
                 }
               }
                break;
            case VideoView.STATE_PAUSED:
                // Pausing hides the overlay only if the wrapper still reports playing; otherwise
                // the overlay keeps whatever visibility it had.
                if(mControlWrapper.isPlaying()){
                    mThumb.setVisibility(GONE);
                    setVisibility(GONE);
                }
                break;
            // The warning is raised above the thumbnail and start views; its status_btn continues
            // playback through onClick.
            case VideoView.STATE_START_ABORT:
                setVisibility(VISIBLE);
                mNetWarning.setVisibility(VISIBLE);
                mNetWarning.bringToFront();
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
                isPlayReset = true;
                bringToFront();
                setVisibility(View.VISIBLE);
                mLoading.setVisibility(GONE);
                animation.stop();
                // With the thumbnail off, the start views come back so a tap can replay; with it
                // on, only the thumbnail is shown and the start views keep their previous
                // visibility.
                if(!isVisibleThumb){
                    mThumb.setVisibility(GONE);
                    mStartPlay.setVisibility(VISIBLE);
                    mViewStart.setVisibility(VISIBLE);
                }else{
                    mThumb.setVisibility(VISIBLE);
                }
                break;
            default:
                break;

        }
    }
    /**
     * Leaves isVisibleThumb unchanged, so the next STATE_IDLE or STATE_PLAYBACK_COMPLETED may show
     * the thumbnail again.
     */
    public void hideThumb(){
        mThumb.setVisibility(GONE);
    }

    /**
     * Last play state passed to onPlayStateChanged; it is 0 until the first callback arrives.
     */
    private int mCurrentPlayState;


    @Override
    public void onPlayerStateChanged(int playerState) {
        // The params are written back at the end even when no branch changed them, for example
        // during playback or for any other player state.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mStartPlay.getLayoutParams();
        switch (playerState) {
            // Resized only while not playing. Full screen gets the full-screen margins and normal
            // the windowed ones, matching STATE_IDLE.
            case VideoView.PLAYER_FULL_SCREEN:
                // While playing, the button keeps its old size and margins; the next STATE_IDLE
                // sets them for the current screen mode.
                if(!mControlWrapper.isPlaying()){
                        layoutParams.width = getContext().getResources().getDimensionPixelSize(R.dimen.dimen36);
                        layoutParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.dimen36);
                        layoutParams.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen24);
                        layoutParams.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen24);
                }

                break;
            case VideoView.PLAYER_NORMAL:
                if(!mControlWrapper.isPlaying()) {
                        layoutParams.width = getContext().getResources().getDimensionPixelSize(R.dimen.dimen36);
                        layoutParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.dimen36);
                        layoutParams.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen10);
                        layoutParams.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen10);
                }
                break;
        }
        mStartPlay.setLayoutParams(layoutParams);
    }

    /**
     * data goes to Glide as given, and Glide.with(this) ties the request to this view; without a
     * placeholder, default RequestOptions are used.
     */
    public void setPoster(Object data, Drawable placeholder) {
        RequestOptions options = new RequestOptions();
        if (placeholder != null) {
            options = options.placeholder(placeholder);
        }
        Glide.with(this).load(data).apply(options).into(mThumb);
    }

    /**
     * Exposed so callers can adjust the button; replacing its click listener bypasses the start or
     * replay choice in onClick.
     */
    public ImageView getPlayBtn() {
        return mStartPlay;
    }

    public View getViewStart() {
        return mViewStart;
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {

    }

    @Override
    public void setProgress(int duration, int position) {

    }

    /**
     * May stay null, in which case the fade-out moments only clear isPlayReset.
     */
    private IExecutePrepareAnimatorCallback executePrepareAnimatorCallback;

    public void setExecutePrepareAnimatorCallback(IExecutePrepareAnimatorCallback executePrepareAnimatorCallback) {
        this.executePrepareAnimatorCallback = executePrepareAnimatorCallback;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.status_btn) {
            mNetWarning.setVisibility(GONE);
            // Sets the flag on the VideoViewManager singleton, which every player shares, then
            // starts playback.
            VideoViewManager.instance().setPlayOnMobileNetwork(true);
            mControlWrapper.start();
        } else if (i == R.id.start_play) {
            // In STATE_PLAYBACK_COMPLETED a tap calls replay instead of start. A null wrapper makes
            // the tap do nothing.
            if(mCurrentPlayState==VideoView.STATE_PLAYBACK_COMPLETED){
                if(mControlWrapper!=null){
                    mControlWrapper.replay(true);
                }
            }else{
                if(mControlWrapper!=null){
                    mControlWrapper.start();
                }
            }
        } else if (i == R.id.view_start) {
            // Same start or replay choice as start_play, made from the last play state stored by
            // onPlayStateChanged.
            if(mCurrentPlayState==VideoView.STATE_PLAYBACK_COMPLETED){
                if(mControlWrapper!=null){
                    mControlWrapper.replay(true);
                }
            }else{
                if(mControlWrapper!=null){
                    mControlWrapper.start();
                }
            }
        }
    }
}
