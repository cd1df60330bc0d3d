/*
 * Bullet-comment overlay driven by play state. Each addDanmaku call creates a TextView and an
 * ObjectAnimator that slides it from the right edge to just past the left edge. The view is
 * removed when its animation ends. Running animators are kept in one shared list, so play-state
 * changes can pause, resume or cancel them together. Rows are assigned round-robin from a counter.
 * The nested DanmakuHandler cancels every animator and can also clear the screen. While the view
 * is hidden, or before it has a width, new comments are dropped.
 */
package com.zalsatia.media.player.controller.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalsatia.media.player.R;

import java.util.ArrayList;
import java.util.List;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * 弹幕层：每条弹幕从右向左匀速飘过，按行轮流排开；暂停时停住，继续播放时接着飘。自己发的弹幕带描边。
 */
public class MyDanmakuView extends FrameLayout implements IControlComponent {

    /**
     * Every comment takes the same time to cross, whatever its length. The distance is view width
     * plus text width, so longer texts move more pixels per second.
     */
    private static final long DURATION = 8000L;
    /**
     * The number of rows cycled through; each row's height comes from the dimen30 resource.
     */
    private static final int LINES = 4;

    /** 弹幕调度 */
    public final DanmakuHandler handler = new DanmakuHandler();

    /**
     * Holds only animators that are still running. Each one removes itself in onAnimationEnd, and
     * removeAllDanmakus empties the list.
     */
    private final List<ObjectAnimator> animators = new ArrayList<>();
    private boolean shown = true;
    /**
     * Grows with every comment and is taken modulo LINES. For example, the sixth comment (nextLine
     * 5) lands on row 1, with topMargin equal to one lineHeight.
     */
    private int nextLine = 0;

    public MyDanmakuView(Context context) {
        this(context, null);
    }

    public MyDanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addDanmaku(CharSequence text, boolean isSelf) {
        // A width of 0 means the view is not laid out yet. The start point would then be 0 and the
        // comment would never cross the screen, so it is dropped.
        if (!shown || getWidth() == 0) return;
        final TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(isSelf ? getResources().getColor(R.color.x_player_icon_on) : Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        if (isSelf) tv.setBackgroundResource(R.drawable.x_player_danmaku_self);
        int lineHeight = getResources().getDimensionPixelSize(R.dimen.dimen30);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = (nextLine++ % LINES) * lineHeight;
        addView(tv, lp);
        // An unspecified measure gives the text's natural width before layout, which the end point
        // needs to move the view fully off the left edge.
        tv.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // For example, with a view width of 1080 and a text width of 200 px, translationX runs
        // from 1080 to -200.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(tv, "translationX", getWidth(), -tv.getMeasuredWidth());
        animator.setDuration(DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The end of the animation ends the comment's life: its animator leaves the list
                // and its TextView leaves the layout.
                animators.remove(animator);
                removeView(tv);
            }
        });
        animators.add(animator);
        animator.start();
    }

    public void show() {
        shown = true;
        setVisibility(VISIBLE);
    }

    public void hide() {
        shown = false;
        // Clears animators and views, so nothing resumes when the play state later returns to
        // playing.
        handler.removeAllDanmakus(true);
        setVisibility(GONE);
    }

    public class DanmakuHandler {
        /**
         * 停止所有弹幕；isClearDanmakusOnScreen 为 true 时连同屏幕上的一起移除。
         */
        public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
            // Loops over a copy, so the shared list is not changed underneath the loop.
            for (ObjectAnimator animator : new ArrayList<>(animators)) {
                // Listeners go first because cancel() would otherwise call onAnimationEnd and
                // remove each view one at a time. When the argument is false, the views stay on
                // screen, frozen where they stopped.
                animator.removeAllListeners();
                animator.cancel();
            }
            animators.clear();
            if (isClearDanmakusOnScreen) removeAllViews();
        }
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_PAUSED:
                // Pause keeps each view at its current translation, and resume on STATE_PLAYING
                // continues from there for the remaining time.
                for (ObjectAnimator animator : animators) animator.pause();
                break;
            case VideoView.STATE_PLAYING:
                for (ObjectAnimator animator : animators) animator.resume();
                break;
            // Idle and completion clear everything, including the views on screen; other states,
            // such as buffering, leave animations running.
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PLAYBACK_COMPLETED:
                handler.removeAllDanmakus(true);
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
