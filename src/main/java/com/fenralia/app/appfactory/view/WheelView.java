/*
 * Shows the rows as fixed-height TextViews stacked in a vertical LinearLayout inside the
 * ScrollView. The scroll position decides the selection: row index = offset + round(scrollY /
 * itemHeight). That index is kept in selectedIndex, reported to the listener when it changes, and
 * used to colour the middle row black. When a touch ends, the view scrolls to that row's exact
 * position, so it comes to rest on whole rows.
 */
package com.fenralia.app.appfactory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text rows: offset blank rows pad both ends, the row in the middle is the
 * selected one, and scrolling stops on a whole row.
 */
public class WheelView extends ScrollView {
    protected LinearLayout views;
    protected int itemHeight;
    /**
     * The number of blank rows at each end; setItems reads it, so it must be set before setItems
     * is called.
     */
    protected int offset = 1;
    protected boolean drawLine;
    /**
     * Counts all rows including the blank ones, so the first real item is at offset, not 0.
     */
    protected int selectedIndex = 1;
    protected final List<String> items = new ArrayList<>();
    private final Paint linePaint = new Paint();
    private OnWheelViewListener onWheelViewListener;

    /** Told the selected row whenever it changes: its index among all rows (blank rows included) and its text. */
    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    /** Selects the row at this index among the rows given to setItems. */
    public void setSeletion(int position) {
        // The scroll is posted so it runs after layout. Scrolling by position * itemHeight puts
        // that item in the middle because the offset blank rows already sit above it.
        selectedIndex = position + offset;
        post(() -> smoothScrollTo(0, position * itemHeight));
    }

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context) {
        setVerticalScrollBarEnabled(false);
        setWillNotDraw(false);
        // 40dp per row; every position calculation assumes this matches the height given to each
        // TextView in createView.
        itemHeight = dip2px(40f);
        addContentView(context);
    }

    protected void addContentView(Context context) {
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /** Shows these rows, padded with offset blank rows at both ends. */
    public void setItems(List<String> list) {
        items.clear();
        for (int i = 0; i < offset; i++) items.add("");
        items.addAll(list);
        for (int i = 0; i < offset; i++) items.add("");
        initData();
    }

    protected void initData() {
        views.removeAllViews();
        for (String item : items) views.addView(createView(item));
        refreshItemView(getScrollY());
    }

    protected TextView createView(String item) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, itemHeight));
        tv.setSingleLine(true);
        tv.setGravity(Gravity.CENTER);
        tv.setText(item);
        return tv;
    }

    /** Marks the row at the middle for scroll position y. */
    protected void refreshItemView(int y) {
        // Example with offset 1 and itemHeight 120px: scrollY 130 rounds to 1, so row 2 (the
        // second real item) is marked.
        int position = offset + Math.round(y / (float) itemHeight);
        for (int i = 0; i < views.getChildCount(); i++) {
            if (views.getChildAt(i) instanceof TextView) {
                ((TextView) views.getChildAt(i)).setTextColor(i == position ? Color.BLACK : Color.GRAY);
            }
        }
    }

    protected int getDividerColor() {
        return Color.LTGRAY;
    }

    protected int dip2px(float dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Index of the selected row among the rows given to setItems. */
    public int getSeletedIndex() {
        return selectedIndex - offset;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int index = offset + Math.round(t / (float) itemHeight);
        // The bounds check keeps items.get in range; selectedIndex is updated below even when the
        // change is not reported.
        if (index != selectedIndex && onWheelViewListener != null && index >= 0 && index < items.size()) {
            onWheelViewListener.onSelected(index, items.get(index));
        }
        selectedIndex = index;
        refreshItemView(t);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Posted so it runs after the ScrollView has handled the release; it snaps to the row
            // chosen by the last onScrollChanged.
            post(() -> smoothScrollTo(0, (selectedIndex - offset) * itemHeight));
        }
        return handled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!drawLine) return;
        linePaint.setColor(getDividerColor());
        linePaint.setStrokeWidth(dip2px(1f));
        // getScrollY is added because the canvas is in scrolled content coordinates; the two lines
        // frame the row that sits offset rows below the visible top, which is the selected row.
        float top = getScrollY() + itemHeight * offset;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }
}
