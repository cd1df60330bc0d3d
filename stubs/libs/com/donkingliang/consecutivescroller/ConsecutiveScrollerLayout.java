// Stand-in for ConsecutiveScroller (com.donkingliang.consecutivescroller): a vertical layout whose children scroll as one list.
// Children are stacked; a drag or fling scrolls the layout until a scrollable child (RecyclerView, pager page, ...) reaches its
// top, then scrolls that child, then the layout again. Children marked sticky stay pinned (below stickyOffset) once scrolled past.
package com.donkingliang.consecutivescroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Unlike the library's layout, this stub implements no nested-scrolling parent or child interface.
 * Scrolling is driven only by the moves it intercepts past touch slop and by its own fling.
 */
public class ConsecutiveScrollerLayout extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public interface OnScrollChangeListener {
        void onScrollChange(View v, int scrollY, int oldScrollY, int scrollState);
    }

    private final OverScroller scroller;
    private final int touchSlop, minFling, maxFling;
    private VelocityTracker velocityTracker;
    private float downX, downY, lastY;
    private boolean dragging;
    private int lastFlingY;
    private int scrollState = SCROLL_STATE_IDLE;
    private int stickyOffset;
    private OnScrollChangeListener scrollChangeListener;

    public ConsecutiveScrollerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConsecutiveScrollerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
        maxFling = vc.getScaledMaximumFlingVelocity();
        setChildrenDrawingOrderEnabled(true);
    }

    public static class LayoutParams extends MarginLayoutParams {
        /** Whether the child takes part in the joined scrolling (else it is laid out and scrolled as a plain view). */
        public boolean isConsecutive = true;
        /** Id of the view inside the child that scrolls; 0: the child itself. */
        public int scrollChild;
        public boolean isSticky;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            // Attributes are matched by bare name and only these three are read. The library's
            // other layout attributes, such as layout_isSink or layout_isTriggerScroll, are
            // ignored here.
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("layout_isConsecutive".equals(name)) isConsecutive = attrs.getAttributeBooleanValue(i, true);
                else if ("layout_isSticky".equals(name)) isSticky = attrs.getAttributeBooleanValue(i, false);
                else if ("layout_scrollChild".equals(name)) scrollChild = attrs.getAttributeResourceValue(i, 0);
            }
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    // ---- measure / layout ----

    private View scrollerOf(View child) {
        if (child instanceof IConsecutiveScroller) return ((IConsecutiveScroller) child).getCurrentScrollerView();
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        View inner = lp.scrollChild != 0 ? child.findViewById(lp.scrollChild) : null;
        return inner != null ? inner : child;
    }

    private boolean isScrollable(View child) {
        View v = scrollerOf(child);
        return ((LayoutParams) child.getLayoutParams()).isConsecutive && (child instanceof IConsecutiveScroller || v instanceof RecyclerView
                || v instanceof AbsListView || v instanceof ScrollView || v instanceof NestedScrollView || v instanceof android.webkit.WebView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
            int childHeight;
            if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) childHeight = MeasureSpec.makeMeasureSpec(height - stickyOffset, MeasureSpec.EXACTLY);
            else if (lp.height >= 0) childHeight = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            else if (isScrollable(child)) childHeight = MeasureSpec.makeMeasureSpec(height - stickyOffset, MeasureSpec.AT_MOST);
            else childHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidth, childHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            top += lp.topMargin;
            int left = getPaddingLeft() + lp.leftMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight() + lp.bottomMargin;
        }
        scrollTo(0, getScrollY());
        updateSticky();
    }

    private int scrollRange() {
        int bottom = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) bottom = Math.max(bottom, child.getBottom() + ((LayoutParams) child.getLayoutParams()).bottomMargin);
        }
        return Math.max(0, bottom + getPaddingBottom() - getHeight());
    }

    // ---- scrolling ----

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(0, Math.max(0, Math.min(y, scrollRange())));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateSticky();
        if (scrollChangeListener != null) scrollChangeListener.onScrollChange(this, t, oldt, scrollState);
    }

    /** Scrolls the joined content by dy (> 0: further down), handing the distance to scrollable children where they are at the top. */
    private void scrollContent(int dy) {
        for (int guard = 0; dy != 0 && guard < 2 * getChildCount() + 2; guard++) {
            int y = getScrollY() + stickyOffset;
            View atTop = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE && child.getTop() <= y && child.getBottom() > y) atTop = child;
            }
            if (atTop != null && isScrollable(atTop) && atTop.getTop() == y && scrollerOf(atTop).canScrollVertically(dy > 0 ? 1 : -1)) {
                scrollerOf(atTop).scrollBy(0, dy);
                return;
            }
            int stop = dy > 0 ? scrollRange() : 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE || !isScrollable(child)) continue;
                int childStop = child.getTop() - stickyOffset;
                if (dy > 0 && childStop > getScrollY() && childStop < stop && scrollerOf(child).canScrollVertically(1)) stop = childStop;
                if (dy < 0 && childStop < getScrollY() && childStop > stop && scrollerOf(child).canScrollVertically(-1)) stop = childStop;
            }
            int step = dy > 0 ? Math.min(dy, stop - getScrollY()) : Math.max(dy, stop - getScrollY());
            if (step == 0) return;
            scrollTo(0, getScrollY() + step);
            dy -= step;
        }
    }

    private void updateSticky() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (((LayoutParams) child.getLayoutParams()).isSticky) child.setTranslationY(Math.max(0, getScrollY() + stickyOffset - child.getTop()));
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        int sticky = 0;
        for (int i = 0; i < childCount; i++) if (((LayoutParams) getChildAt(i).getLayoutParams()).isSticky) sticky++;
        int index = 0, stickySeen = 0;
        for (int i = 0; i < childCount; i++) {
            boolean isSticky = ((LayoutParams) getChildAt(i).getLayoutParams()).isSticky;
            int order = isSticky ? childCount - sticky + stickySeen++ : index++;
            if (order == drawingPosition) return i;
        }
        return drawingPosition;
    }

    public void scrollToChild(View view) {
        scroller.abortAnimation();
        scrollTo(0, view.getTop() - stickyOffset);
    }

    public int getStickyOffset() {
        return stickyOffset;
    }

    /** Sticky children stop this far below the top. */
    public void setStickyOffset(int offset) {
        stickyOffset = offset;
        requestLayout();
    }

    public void setOnVerticalScrollChangeListener(OnScrollChangeListener listener) {
        scrollChangeListener = listener;
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                dragging = !scroller.isFinished();
                scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX), dy = Math.abs(ev.getY() - downY);
                if (dy > touchSlop && dy > dx) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
        }
        trackVelocity(ev);
        return dragging;
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
    }

    private void setScrollState(int state) {
        if (scrollState == state) return;
        scrollState = state;
        if (scrollChangeListener != null) scrollChangeListener.onScrollChange(this, getScrollY(), getScrollY(), state);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                setScrollState(SCROLL_STATE_DRAGGING);
                scrollContent((int) (lastY - ev.getY()));
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                velocityTracker.computeCurrentVelocity(1000, maxFling);
                int velocity = (int) -velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(velocity) > minFling) {
                    lastFlingY = 0;
                    scroller.fling(0, 0, 0, velocity, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                    setScrollState(SCROLL_STATE_SETTLING);
                    postInvalidateOnAnimation();
                } else {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            scrollContent(y - lastFlingY);
            lastFlingY = y;
            postInvalidateOnAnimation();
        } else if (scrollState == SCROLL_STATE_SETTLING) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }
}
