// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview): a ListView whose rows, once a SwipeMenuCreator is set, can be swiped
// sideways to uncover a menu of buttons; a button tap goes to the OnMenuItemClickListener.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Rows open only by touch. Unlike the library, this stub has no methods to open or close a menu
 * from code and no listeners for swipe or menu-state changes.
 */
public class SwipeMenuListView extends ListView {
    /** The menu sits at the right; the row is swiped to the left. */
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;

    public interface OnMenuItemClickListener {
        /** Returns false to close the menu after the tap. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private int direction = DIRECTION_LEFT;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private final int touchSlop;
    private float downX, downY;
    private RowLayout touchedRow, openRow;
    private boolean swiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeDirection(int direction) {
        this.direction = direction;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    /** With a menu creator the rows are wrapped so that each can carry its menu. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unlike the library, which always wraps the adapter and asks the creator later, rows are
        // wrapped only when a creator is already set. So setMenuCreator must come before
        // setAdapter, or no row gets a menu.
        super.setAdapter(menuCreator == null || adapter == null ? adapter : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (menuCreator != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            View row = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
            touchedRow = row instanceof RowLayout ? (RowLayout) row : null;
            if (openRow != null && openRow != touchedRow) {
                openRow.close();
                openRow = null;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchedRow == null) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    touchedRow.swipe(dx + touchedRow.openOffset());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    if (touchedRow.isMostlyOpen()) {
                        touchedRow.open();
                        openRow = touchedRow;
                    } else {
                        touchedRow.close();
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** A row: its content over a menu at the swiped side. */
    private class RowLayout extends FrameLayout {
        final LinearLayout menuView;
        final SwipeMenu menu = new SwipeMenu();
        View content;
        int position;
        boolean open;

        RowLayout(Context context) {
            super(context);
            // The creator is called once for each new row view, and the menu carries no view type.
            // In the library, SwipeMenu reports getViewType, so menus can differ by row type.
            menuCreator.create(menu);
            menuView = new LinearLayout(context);
            for (int i = 0; i < menu.items.size(); i++) {
                SwipeMenuItem item = menu.items.get(i);
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                button.setText(item.title);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
                button.setTextColor(item.titleColor);
                button.setBackground(item.background);
                final int index = i;
                button.setOnClickListener(v -> {
                    if (menuItemClickListener == null || !menuItemClickListener.onMenuItemClick(position, menu, index)) close();
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    direction == DIRECTION_LEFT ? Gravity.END : Gravity.START));
        }

        void setContent(View view) {
            if (content == view) return;
            if (content != null) removeView(content);
            content = view;
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            addView(view);
        }

        float openOffset() {
            return open ? -direction * menuView.getWidth() : 0;
        }

        void swipe(float offset) {
            float limit = menuView.getWidth();
            float clamped = direction == DIRECTION_LEFT ? Math.max(-limit, Math.min(0, offset)) : Math.min(limit, Math.max(0, offset));
            content.setTranslationX(clamped);
        }

        boolean isMostlyOpen() {
            return Math.abs(content.getTranslationX()) > menuView.getWidth() / 2f;
        }

        void open() {
            open = true;
            content.animate().translationX(-direction * menuView.getWidth()).setDuration(150).start();
        }

        void close() {
            open = false;
            if (content != null) content.animate().translationX(0).setDuration(150).start();
        }
    }

    /**
     * This wrapper is a plain ListAdapter, not a WrapperListAdapter as in the library. So
     * getAdapter() on the list returns it, and the caller's own adapter cannot be reached through
     * getWrappedAdapter().
     */
    private class MenuAdapter implements ListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowLayout row = convertView instanceof RowLayout ? (RowLayout) convertView : new RowLayout(getContext());
            row.close();
            row.setContent(adapter.getView(position, row.content, parent));
            row.position = position;
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
