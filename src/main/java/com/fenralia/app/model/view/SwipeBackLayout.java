/*
 * Lets an activity's content be dragged sideways to dismiss the activity. attachToActivity has to
 * run before any drag: until it does, contentView is null and touches go to plain FrameLayout
 * handling. ViewDragHelper runs the gesture. Its callback captures only contentView from the
 * tracked edge, keeps it within the swipe direction, and on release lets it slide off screen or
 * back to 0, with computeScroll driving that slide frame by frame. When the content reaches a full
 * width of offset, the activity finishes with no transition animation.
 */
package com.fenralia.app.model.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

/**
 * Swipe-back container: attachToActivity moves the activity's content into this layout; dragging
 * the content from the start edge (TouchOutMode 1: left edge to the right, 2: right edge to the
 * left, for right-to-left scripts) past a third of its width finishes the activity, a shorter drag
 * lets it slide back.
 */
public class SwipeBackLayout extends FrameLayout {
    /**
     * Value 2 swipes from the right edge; any other value swipes from the left. edge() and the
     * clamp read it each time, and edge tracking takes up a change at the next intercept.
     */
    public int TouchOutMode = 1;
    private boolean supportSwipe = true;
    private boolean transparentBackground = true;
    private Activity activity;
    private View contentView;
    private ViewDragHelper dragHelper;
    /**
     * The content's last horizontal position, updated on each move; onViewReleased uses it to
     * decide whether the activity is dismissed.
     */
    private int contentLeft;

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A sensitivity of 1f keeps ViewDragHelper's normal touch slop.
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // only a drag that starts at the start edge moves the page
                return supportSwipe && child == contentView && dragHelper.isEdgeTouched(edge(), pointerId);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A non-zero range lets ViewDragHelper take horizontal moves as drags even over
                // clickable children.
                return getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Mode 2 keeps left within [-width, 0] and the other modes within [0, width].
                // Example: at width 1080 a drag to 1200 stops at 1080.
                return TouchOutMode == 2 ? Math.max(-getWidth(), Math.min(left, 0)) : Math.max(0, Math.min(left, getWidth()));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                contentLeft = left;
                // This is reached when the slide carries the content fully off screen. The
                // isFinishing check stops finish from running again on later position calls.
                if (Math.abs(left) >= getWidth() && activity != null && !activity.isFinishing()) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                int width = getWidth();
                // Example: width 1080 gives a threshold of 360 by integer division. A release at
                // 400 slides to 1080 and finishes the activity; a release at 300 slides back to 0.
                // Velocity plays no part.
                boolean out = Math.abs(contentLeft) > width / 3;
                int finalLeft = out ? (TouchOutMode == 2 ? -width : width) : 0;
                dragHelper.settleCapturedViewAt(finalLeft, 0);
                invalidate();
            }
        });
        // Edges have to be tracked before the first touch, because isEdgeTouched only reports
        // tracked edges.
        applyEdge();
    }

    private int edge() {
        return TouchOutMode == 2 ? ViewDragHelper.EDGE_RIGHT : ViewDragHelper.EDGE_LEFT;
    }

    private void applyEdge() {
        dragHelper.setEdgeTrackingEnabled(edge());
    }

    public void setSupportSwipe(boolean supportSwipe) {
        this.supportSwipe = supportSwipe;
    }

    public void setIsTransparentBackground(boolean transparentBackground) {
        this.transparentBackground = transparentBackground;
    }

    /**
     * Moves the decor view's content into this layout and this layout into the decor view.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor's first child is the content root. When the decor has no child yet, nothing is
        // moved.
        View content = decor.getChildAt(0);
        if (content == null) {
            return;
        }
        if (transparentBackground) {
            // A transparent window lets whatever is behind show while the content slides, and the
            // white fallback keeps the content itself opaque.
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (content.getBackground() == null) {
                content.setBackgroundColor(Color.WHITE);
            }
        }
        decor.removeView(content);
        addView(content);
        contentView = content;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!supportSwipe || contentView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        // Applied again on every intercept so that a TouchOutMode change takes effect.
        applyEdge();
        try {
            return dragHelper.shouldInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Some multi-touch event streams can make ViewDragHelper throw; the event is then left
            // alone instead of crashing the view.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!supportSwipe || contentView == null) {
            return super.onTouchEvent(event);
        }
        try {
            dragHelper.processTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        // Moves the slide started in onViewReleased on by one frame until it is done.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    /**
     * Lets go of the activity; called when it is destroyed.
     */
    public void dispose() {
        // Stops any slide still running before the references are cleared.
        dragHelper.abort();
        activity = null;
        contentView = null;
    }
}
