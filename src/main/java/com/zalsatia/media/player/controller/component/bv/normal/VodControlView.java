/*
 * Bottom control bar for on-demand video, with play and full-screen buttons, current and total
 * time labels, and a seek bar that shows played and buffered progress. setProgress copies the
 * player position into the bar unless the user is dragging. A drag stops progress updates and
 * fade-out, can show a preview frame from a FrameBimapKit above the thumb, and on release seeks
 * the player and restarts both. Screen-mode changes rewire ConstraintLayout constraints, so the
 * current time sits beside the play button in normal mode and above it in full screen. An outside
 * seek-bar listener receives each seek-bar event before this class handles it.
 */
package com.zalsatia.media.player.controller.component.bv.normal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.zalsatia.media.player.R;
import com.zalsatia.media.player.utils.FrameBimapKit;

import xyz.doikki.videoplayer.util.PlayerUtils;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * 点播底部控制器
 */
public class VodControlView extends BaseControlView implements SeekBar.OnSeekBarChangeListener {
    /**
     * Besides getting the cutout adjustment, its height places the preview frame above the seek
     * bar.
     */
    public ViewGroup mBottomContainer;
    private ImageView frameIv;
    private View frameLayout;
    private View timeDivider;
    private TextView mCurrTime;
    private TextView mTotalTime;
    private SeekBar mVideoProgress;
    private FrameBimapKit frameBimapKit;
    /**
     * When true, previews show in normal mode as well; when false, they show only in full screen.
     */
    private boolean winFrameBimap = true;

    public VodControlView(@NonNull Context context) {
        this(context, null);
    }

    public VodControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VodControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The bar starts GONE, and error, idle and completion states below hide it again.
        setVisibility(GONE);
        mBottomContainer = findViewById(R.id.bottom_container);
        timeDivider = findViewById(R.id.timeDivider);
        mVideoProgress = findViewById(R.id.seekBar);
        mVideoProgress.setOnSeekBarChangeListener(this);
        mTotalTime = findViewById(R.id.total_time);
        mCurrTime = findViewById(R.id.curr_time);
        // The width of "44:44" in the label's paint is a floor for both time labels, so the seek
        // bar beside them does not shift as digits change.
        float minWidth = mCurrTime.getPaint().measureText("44:44");
        mTotalTime.setMinWidth((int) minWidth);
        mCurrTime.setMinWidth((int) minWidth);
        frameIv = findViewById(R.id.frameIv);
        frameLayout = findViewById(R.id.frameLayout);
        // On API 22 and below, the seek bar's height is forced to wrap content.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            mVideoProgress.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        Drawable thumb = ContextCompat.getDrawable(getContext(), R.drawable.x_player_seek_bar_thumb);
        // The thumb drawable's intrinsic width is used in onProgressChanged to centre the preview
        // over the thumb.
        thumbSize = thumb.getIntrinsicWidth();
    }

    @Override
    public int getLayoutId() {
        return R.layout.x_player_layout_vod_control_view;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        switch (playState) {
            case VideoView.STATE_ERROR:
            case VideoView.STATE_START_ABORT:
                setVisibility(GONE);
                break;
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PLAYBACK_COMPLETED:
                // Idle and completion also reset both progress values to 0, so the next video
                // starts from an empty bar.
                timeDivider.setVisibility(INVISIBLE);
                setVisibility(GONE);
                mVideoProgress.setProgress(0);
                mVideoProgress.setSecondaryProgress(0);
                break;
            case VideoView.STATE_PREPARED:
                timeDivider.setVisibility(VISIBLE);
                break;
            case VideoView.STATE_PLAYING:
                mPlayButton.setSelected(true);
                // Progress updates restart each time playback enters the playing state.
                mControlWrapper.startProgress();
                break;
            case VideoView.STATE_PAUSED:
                mPlayButton.setSelected(false);
                break;
            case VideoView.STATE_BUFFERING:
            case VideoView.STATE_BUFFERED:
                mPlayButton.setSelected(mControlWrapper.isPlaying());
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        super.onPlayerStateChanged(playerState);
        ConstraintLayout.LayoutParams playButtonLayoutParams = (ConstraintLayout.LayoutParams) mPlayButton.getLayoutParams();
        ConstraintLayout.LayoutParams fullBtnLayoutParams = (ConstraintLayout.LayoutParams) mFullScreen.getLayoutParams();
        ConstraintLayout.LayoutParams currTimeLayoutParams = (ConstraintLayout.LayoutParams) mCurrTime.getLayoutParams();
        ConstraintLayout.LayoutParams progressLayoutParams = (ConstraintLayout.LayoutParams) mVideoProgress.getLayoutParams();
        switch (playerState) {
            case VideoView.PLAYER_NORMAL:
                mFullScreen.setSelected(false);
                playButtonLayoutParams.setMarginStart(this.getDimensionPixelSize(R.dimen.normal_screen_lf_space));
                playButtonLayoutParams.bottomMargin = getDimensionPixelSize(R.dimen.normal_screen_bottom_space);
                fullBtnLayoutParams.setMarginEnd(this.getDimensionPixelSize(R.dimen.normal_screen_lf_space));
                // In normal mode the time is centred vertically on the play button and sits to its
                // right. The full-screen constraints are cleared so both sets never apply at once.
                currTimeLayoutParams.topToTop = R.id.iv_play;
                currTimeLayoutParams.bottomToBottom = R.id.iv_play;
                currTimeLayoutParams.startToEnd = R.id.iv_play;
                currTimeLayoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
                currTimeLayoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
                currTimeLayoutParams.setMarginStart(this.getDimensionPixelSize(R.dimen.dimen18));
                currTimeLayoutParams.bottomMargin = 0;
                // The progress bar ends at the danmu button.
                progressLayoutParams.endToStart = R.id.iv_danmu;
                progressLayoutParams.setMarginEnd(this.getDimensionPixelSize(R.dimen.dimen14));
                // The params were changed in place, so a layout pass is requested to apply them.
                mCurrTime.requestLayout();
                break;
            case VideoView.PLAYER_FULL_SCREEN:
                mFullScreen.setSelected(true);
                // In portrait full screen the side and bottom spacing use the normal-screen side
                // value and the vertical bottom value; landscape uses the full-screen values.
                boolean isVertical = isVerticalScreen();
                int space;
                if (isVertical) {
                    space = getDimensionPixelSize(R.dimen.normal_screen_lf_space);
                } else {
                    space = getDimensionPixelSize(R.dimen.full_screen_lf_space);
                }
                playButtonLayoutParams.setMarginStart(space);
                fullBtnLayoutParams.setMarginEnd(space);
                playButtonLayoutParams.bottomMargin = isVertical ? getDimensionPixelSize(R.dimen.full_screen_bottom_space_v) :
                        getDimensionPixelSize(R.dimen.full_screen_bottom_space);
                currTimeLayoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
                currTimeLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                currTimeLayoutParams.startToEnd = ConstraintLayout.LayoutParams.UNSET;
                // The time moves above the play button.
                currTimeLayoutParams.bottomToTop = R.id.iv_play;
                // The time anchors to the parent's start.
                currTimeLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                currTimeLayoutParams.setMarginStart(space);
                currTimeLayoutParams.bottomMargin = getDimensionPixelSize(R.dimen.dimen16);
                // The progress bar's end constraint to the danmu button is dropped, and the bar
                // stretches to the parent's end.
                progressLayoutParams.endToStart = ConstraintLayout.LayoutParams.UNSET;
                progressLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                progressLayoutParams.setMarginEnd(space);
                mCurrTime.requestLayout();
                break;
        }
        setCutout(mBottomContainer);
    }

    /**
     * 更新进度条、缓冲进度和时间显示
     */
    @Override
    public void setProgress(int duration, int position) {
        super.setProgress(duration, position);
        // While the user drags, the bar belongs to the finger, and skipping updates keeps the
        // thumb from jumping back.
        if (mIsDragging) {
            return;
        }

        if (mVideoProgress != null) {
            if (duration > 0) {
                mVideoProgress.setEnabled(true);
                // This is done in double, so position times max cannot overflow int. For example,
                // a position of 30000 over a duration of 120000 with a max of 1000 gives 250.
                int pos = (int) (1.0 * position / duration * mVideoProgress.getMax());
                mVideoProgress.setProgress(pos);
            } else {
                // A duration of 0 or less disables the bar and leaves its progress as it was.
                mVideoProgress.setEnabled(false);
            }
            int percent = mControlWrapper.getBufferedPercentage();
            if (percent >= 95) { //解决缓冲进度不能100%问题
                mVideoProgress.setSecondaryProgress(mVideoProgress.getMax());
            } else {
                // percent * 10 scales 0–94 to 0–940, which assumes a bar max of 1000; at 95 and
                // above the secondary progress goes straight to the max.
                mVideoProgress.setSecondaryProgress(percent * 10);
            }
        }

        if (mTotalTime != null)
            mTotalTime.setText(PlayerUtils.stringForTime(duration));
        if (mCurrTime != null)
            mCurrTime.setText(PlayerUtils.stringForTime(position));
    }

    @Override
    public void onViewClick(View view) {
        view.getId();
    }

    /**
     * True from the start of a touch drag to its release; setProgress ignores updates while it is
     * set.
     */
    private boolean mIsDragging;
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener;
    /**
     * Window coordinates of the seek bar, captured at drag start; only x is used to place the
     * preview.
     */
    int[] seekBarLocation = new int[2];
    int thumbSize = 0;

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (onSeekBarChangeListener != null) {
            onSeekBarChangeListener.onStartTrackingTouch(seekBar);
        }
        mIsDragging = true;
        // Stopping progress and fade-out keeps the controls on screen and the thumb under the
        // finger during the drag.
        mControlWrapper.stopProgress();
        mControlWrapper.stopFadeOut();
        // getCurrentFrameBitmaps is called at drag start, before onProgressChanged looks up frames
        // by second.
        if (null != frameBimapKit) frameBimapKit.getCurrentFrameBitmaps();
        seekBar.getLocationInWindow(seekBarLocation);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (onSeekBarChangeListener != null) {
            onSeekBarChangeListener.onStopTrackingTouch(seekBar);
        }
        frameLayout.setVisibility(GONE);
        long duration = mControlWrapper.getDuration();
        // This is done in long, so duration times progress cannot overflow. For example, a
        // duration of 120000 ms with progress 250 of 1000 gives 30000, and the seek goes to 29500.
        long newPosition = (duration * seekBar.getProgress()) / mVideoProgress.getMax();
        mControlWrapper.seekTo((int) newPosition - 500);
        mIsDragging = false;
        // Progress updates and fade-out resume only after the seek has been issued.
        mControlWrapper.startProgress();
        mControlWrapper.startFadeOut();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (onSeekBarChangeListener != null) {
            onSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
        }
        if (!fromUser) {
            // We're not interested in programmatically generated changes to
            // the progress bar's position.
            return;
        }
        long duration = mControlWrapper.getDuration();
        // This uses the same mapping as on release, so the label shows the time the seek will
        // target.
        long newPosition = (duration * progress) / mVideoProgress.getMax();
        if (mCurrTime != null) mCurrTime.setText(PlayerUtils.stringForTime((int) newPosition));
        // Frames are looked up by whole seconds, so 29999 ms gives second 29.
        int sec = (int) (newPosition / 1000);
        if (null != frameBimapKit && (winFrameBimap || mControlWrapper.isFullScreen())) {
            Bitmap bitmap = frameBimapKit.getBitmap(sec);
            // When there is no frame for that second, the preview keeps its previous state.
            if (bitmap != null) {
                frameLayout.setVisibility(VISIBLE);
                frameIv.setImageBitmap(bitmap);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();

                // The margin equals the distance from the container's bottom up to the seek bar's
                // top, plus 3 px.
                layoutParams.bottomMargin = mBottomContainer.getHeight() - seekBar.getTop() + 3;
                // j is the thumb's offset along the usable track. For example, width 600, thumb 20
                // and progress 500 of 1000 give (600-20)*0.5 = 290.
                int j = (int) ((seekBar.getWidth() - thumbSize) * progress * 1.0f / seekBar.getMax());

                // This centres the preview on the thumb's centre. For example, x 40, preview width
                // 160, j 290 and thumb 20 give 40-80+290+10 = 260.
                layoutParams.setMarginStart(seekBarLocation[0] - frameLayout.getWidth() / 2 + j + thumbSize / 2);
                frameLayout.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void setFrameBimapKit(FrameBimapKit frameBimapKit) {
        this.frameBimapKit = frameBimapKit;
    }

    @Override
    public void setWinFrameBimap(boolean winFrameBimap) {
        this.winFrameBimap = winFrameBimap;
    }

    @Override
    public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        super.setSeekBarChangeListener(onSeekBarChangeListener);
        // The listener is kept here so each seek-bar callback above can forward to it first.
        this.onSeekBarChangeListener = onSeekBarChangeListener;
    }
}
