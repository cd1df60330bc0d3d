/*
 * Wraps ListView with a text header and footer that show only while a refresh or a load is
 * running. Touch handling measures the vertical drag from ACTION_DOWN to ACTION_UP or
 * ACTION_CANCEL. When the list sits at its top and the drag passes the threshold, it sets
 * refreshing, shows the header and calls onRefresh. The view's own scroll callback calls
 * onLoadMore once the last position is visible. Each flag stays set until the listener calls
 * stopRefresh or stopLoadMore, so no second request of that kind starts meanwhile.
 */
package com.fenralia.app.assembly.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-down refresh and load-more at its end: dragging down at the top further
 * than REFRESH_DISTANCE asks the listener to refresh, reaching the last row asks it for more.
 * The listener ends each with stopRefresh / stopLoadMore.
 */
public class XRefreashListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Given in dp and multiplied by the display density at release time, so on a density of 3 the
     * drag must exceed 192 pixels.
     */
    private static final int REFRESH_DISTANCE_DP = 64;
    private IXListViewListener listener;
    private boolean pullRefresh = true;
    private boolean pullLoad = true;
    private boolean refreshing;
    private boolean loading;
    /**
     * -1 means no ACTION_DOWN was seen for the current gesture; the pulled distance then counts as
     * 0 and no refresh can start.
     */
    private float downY = -1;
    private final TextView header;
    private final TextView footer;
    private String refreshTime;

    public XRefreashListView(Context context) {
        this(context, null);
    }

    public XRefreashListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, pad, 0, pad);
        header.setVisibility(GONE);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, pad, 0, pad);
        footer.setText("加载更多…");
        footer.setVisibility(GONE);
        // Added as not selectable, so they never take clicks or selection, but they still count in
        // the totals onScroll receives.
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        // The list is its own scroll listener, and load-more detection depends on this
        // registration.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
        // Disabling hides the footer at once; enabling again leaves it hidden until the next load
        // starts.
        if (!enable) footer.setVisibility(GONE);
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
    }

    public void stopRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The first position is the header, so this holds when the header row is visible
                // and its top edge is not above the list's top; an empty list also counts as at
                // the top.
                boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
                float pulled = downY < 0 ? 0 : ev.getY() - downY;
                if (pullRefresh && !refreshing && atTop && listener != null
                        && pulled > REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density) {
                    refreshing = true;
                    header.setText(refreshTime == null ? "正在刷新…" : "正在刷新… " + refreshTime);
                    header.setVisibility(VISIBLE);
                    listener.onRefresh();
                }
                downY = -1;
                break;
        }
        // The event always reaches ListView as well, so scrolling and clicks work whether or not a
        // refresh started.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the header and footer, so more than 2 means at least one adapter
        // row, and a running refresh blocks loading. Example: header, 10 rows and footer give 12;
        // with first visible 5 and 7 visible, 5 + 7 >= 12 starts a load.
        if (pullLoad && !loading && !refreshing && listener != null && totalItemCount > 2
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            footer.setVisibility(VISIBLE);
            listener.onLoadMore();
        }
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
