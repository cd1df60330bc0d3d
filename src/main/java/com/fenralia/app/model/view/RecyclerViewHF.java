/*
 * Wraps the adapter given to setAdapter in a HeaderAndFooterWrapper and installs the wrapper as
 * the list's real adapter, so header and footer views can be added or removed around the items.
 * setAdapter must run first, because it creates the wrapper that every other method uses. The
 * notify methods take positions in the inner adapter's list and shift them past the headers before
 * passing them to the wrapper.
 */
package com.fenralia.app.model.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

public class RecyclerViewHF extends SBRecyclerView {
    HeaderAndFooterWrapper headerAndFooterWrapper;
    /**
     * The adapter last passed to setAdapter; it is only tested for null, as a sign that the
     * wrapper has been built.
     */
    RecyclerView.Adapter orginAdapter;

    public RecyclerViewHF(Context context) {
        super(context);
    }

    public RecyclerViewHF(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewHF(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Each add or remove calls checkAdapter first, so a missing wrapper fails with a message. It
     * ends with notifyDataSetChanged on the wrapper so the list rebinds with the new set of
     * headers and footers.
     */
    public void addHeaderView(View view) {
        checkAdapter();
        headerAndFooterWrapper.addHeaderView(view);
        headerAndFooterWrapper.notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        checkAdapter();
        headerAndFooterWrapper.addFootView(view);
        headerAndFooterWrapper.notifyDataSetChanged();
    }

    public void removeHeaderView(View view) {
        checkAdapter();
        headerAndFooterWrapper.removeHeaderView(view);
        headerAndFooterWrapper.notifyDataSetChanged();
    }

    public void removeFooterView(View view) {
        checkAdapter();
        headerAndFooterWrapper.removeFooterView(view);
        headerAndFooterWrapper.notifyDataSetChanged();
    }

    protected final void checkAdapter() {
        if (orginAdapter == null) {
            throw new NullPointerException("请在添加header或footer之前先调用setAdapter方法");
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Every call builds a new wrapper, so headers and footers added to an earlier wrapper are
        // not carried over and must be added again.
        this.orginAdapter = adapter;
        this.headerAndFooterWrapper = new HeaderAndFooterWrapper(adapter);
        super.setAdapter(headerAndFooterWrapper);
    }


    /**
     * This, the other index-free removes, the count getters and the notify methods all use the
     * wrapper directly, so they need setAdapter to have run.
     */
    public void removeHeaderView(int position) {
        headerAndFooterWrapper.removeHeaderView(position);
        headerAndFooterWrapper.notifyDataSetChanged();
    }

    public void removeHeaderView() {
        headerAndFooterWrapper.removeHeaderView();
        headerAndFooterWrapper.notifyDataSetChanged();
    }

    public void removeFooterView() {
        headerAndFooterWrapper.removeFooterView();
        headerAndFooterWrapper.notifyDataSetChanged();
    }

    public void removeFooterView(int position) {
        headerAndFooterWrapper.removeFooterView(position);
        headerAndFooterWrapper.notifyDataSetChanged();
    }

    /**
     * A size that is not fixed, plus auto-measure, lets the list size itself to its content.
     * Nested scrolling is turned off so an enclosing scrolling parent does the scrolling. All
     * three are set before the manager is attached.
     */
    @Override
    public void setLayoutManager(LayoutManager layout) {
        //   此处设定是为了让RecyclerView自适应高度
        setHasFixedSize(false);
        layout.setAutoMeasureEnabled(true);
        setNestedScrollingEnabled(false);
        super.setLayoutManager(layout);
    }


    public int getHeadersCount() {
        return headerAndFooterWrapper.getHeadersCount();
    }

    public int getFootersCount() {
        return headerAndFooterWrapper.getFootersCount();
    }

    public final void notifyDataSetChanged() {
        headerAndFooterWrapper.notifyDataSetChanged();
    }


    public final void notifyItemChanged(int position) {
        // Positions are in the inner list, so the header count is added to reach the wrapper's
        // row; for example, with 2 headers, notifyItemChanged(0) reports wrapper position 2.
        headerAndFooterWrapper.notifyItemChanged(headerAndFooterWrapper.getHeadersCount() + position);
    }


    public final void notifyItemChanged(int position, Object payload) {
        headerAndFooterWrapper.notifyItemChanged(headerAndFooterWrapper.getHeadersCount() + position,
                payload);
    }


    public final void notifyItemRangeChanged(int positionStart, int itemCount) {
        // Only the start is shifted; the count stays the same because the range lies wholly inside
        // the item section.
        headerAndFooterWrapper.notifyItemRangeChanged(headerAndFooterWrapper.getHeadersCount() + positionStart, itemCount);
    }


    public final void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
        headerAndFooterWrapper.notifyItemRangeChanged(headerAndFooterWrapper.getHeadersCount() + positionStart,
                itemCount, payload);
    }


    public final void notifyItemInserted(int position) {
        headerAndFooterWrapper.notifyItemInserted(headerAndFooterWrapper.getHeadersCount() + position);
    }


    public final void notifyItemMoved(int fromPosition, int toPosition) {
        // Both ends are shifted by the same header count, so with 1 header a move from 0 to 3 is
        // reported as 1 to 4.
        headerAndFooterWrapper.notifyItemMoved(headerAndFooterWrapper.getHeadersCount() + fromPosition,
                headerAndFooterWrapper.getHeadersCount() + toPosition);
    }


    public final void notifyItemRangeInserted(int positionStart, int itemCount) {
        headerAndFooterWrapper.notifyItemRangeInserted(headerAndFooterWrapper.getHeadersCount() + positionStart,
                itemCount);
    }


    public final void notifyItemRemoved(int position) {
        headerAndFooterWrapper.notifyItemRemoved(headerAndFooterWrapper.getHeadersCount() + position);
    }


    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        headerAndFooterWrapper.notifyItemRangeRemoved(headerAndFooterWrapper.getHeadersCount() + positionStart, itemCount);
    }


    /**
     * The scroll methods only delegate; a position given to smoothScrollToPosition addresses the
     * wrapper, so it counts header rows too.
     */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void scrollBy(int x, int y) {
        super.scrollBy(x, y);
    }

    @Override
    public void smoothScrollBy(int dx, int dy) {
        super.smoothScrollBy(dx, dy);
    }

    @Override
    public void smoothScrollBy(int dx, int dy, Interpolator interpolator) {
        super.smoothScrollBy(dx, dy, interpolator);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        super.smoothScrollToPosition(position);
    }

}
