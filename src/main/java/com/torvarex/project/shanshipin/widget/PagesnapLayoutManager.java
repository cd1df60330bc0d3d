/*
 * Lays items out in a line and lets a PagerSnapHelper settle scrolling on one item at a time. The
 * manager listens to child attach and detach on its own RecyclerView and to scroll state changes,
 * and turns them into page events. The sign of the last scroll delta, stored by the two scroll
 * overrides, decides the direction reported with each released page.
 */
package com.torvarex.project.shanshipin.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that snaps one item at a time, like a pager, and reports the page settled
 * on, the pages that leave the screen and the first layout to an {@link OnViewPagerListener}.
 */
public class PagesnapLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnViewPagerListener listener;
    /** The last scroll's direction: positive forward. */
    private int drift;

    public PagesnapLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // attachToRecyclerView throws when another fling listener is already set, so the snap
        // helper joins only a list that has none.
        if (view.getOnFlingListener() == null) snapHelper.attachToRecyclerView(view);
        // Removing before adding keeps a single registration when the manager is attached to a
        // window again.
        view.removeOnChildAttachStateChangeListener(this);
        view.addOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // A count of one means the attached child is the only one laid out, as with the first
        // page.
        if (listener != null && getChildCount() == 1) listener.onInitComplete();
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        // A zero delta counts as forward.
        if (listener != null) listener.onPageRelease(drift >= 0, getPosition(view));
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != RecyclerView.SCROLL_STATE_IDLE || listener == null) return;
        View snap = snapHelper.findSnapView(this);
        if (snap == null) return;
        int position = getPosition(snap);
        // With 5 items, settling on position 4 reports isBottom true.
        listener.onPageSelected(position, position == getItemCount() - 1);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }
}
