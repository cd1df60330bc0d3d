/*
 * Owns a ViewPagerX that fills the view and a row of dots along the bottom, both built in code.
 * setBannerData copies the models, installs a fresh adapter and starts at page 0, or near the
 * middle of 10000 virtual pages when looping; it then rebuilds the dots and schedules autoplay.
 * Page changes reach the caller's listener with positions reduced to data indices. A main-thread
 * Handler posts the autoplay Runnable; it is removed on touch, detach or disable, and reposted on
 * release and attach. A page instantiated while no loadImage adapter is set stays unbound.
 */
package com.fenralia.app.newsmodule.view.xbanner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The news components' banner: one page per data item from a layout, bound by the caller
 * (loadImage); it pages itself on a timer, can loop without end, shows position dots and reports
 * page clicks. In clip-children mode the neighbouring pages show at the sides; without looping,
 * scrollFirstOrLast false keeps the first and the last page from the centre.
 */
public class XBanner extends RelativeLayout {

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    /**
     * Virtual page count when looping; starting near its middle leaves thousands of pages to
     * scroll in either direction.
     */
    private static final int LOOP_PAGES = 10000;
    private final ViewPagerX pager;
    private final LinearLayout points;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> data = new ArrayList<>();
    private int layoutResId;
    private XBannerAdapter bannerAdapter;
    private OnItemClickListener itemClickListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private boolean autoPlayAble = true, handLoop = true, pointsVisible = true, canClickSide = true;
    /**
     * Without looping: whether the first and the last page may come to the centre.
     */
    public boolean scrollFirstOrLast = true;
    private long autoPlayTime = 5000;
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            // Each run turns one page forward and reposts itself, so autoplay continues until
            // removeCallbacks. With one item or none it stops rescheduling.
            if (autoPlayAble && getRealCount() > 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                handler.postDelayed(this, autoPlayTime);
            }
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPagerX(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        points = new LinearLayout(context);
        points.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = dp(8);
        addView(points, lp);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // When not looping and scrollFirstOrLast is false, landing on the first or last of
                // at least 3 pages bounces to its neighbour; with 5 pages, 0 goes to 1 and 4 goes
                // to 3. The bounce's own selection then updates the dots and notifies the
                // listener.
                if (!isLooping() && !scrollFirstOrLast && getRealCount() >= 3
                        && (position == 0 || position == getRealCount() - 1)) {
                    pager.setCurrentItem(position == 0 ? 1 : getRealCount() - 2, true);
                    return;
                }
                updatePoints();
                // The caller sees data indices: with 4 items, virtual page 5002 is reported as 2.
                if (pageChangeListener != null) pageChangeListener.onPageSelected(position % getRealCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) pageChangeListener.onPageScrollStateChanged(state);
            }
        });
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setBannerData(int layoutResId, @NonNull List<?> models) {
        this.layoutResId = layoutResId;
        data.clear();
        data.addAll(models);
        pager.loop = isLooping();
        pager.setAdapter(new BannerAdapter());
        // The start page is the largest multiple of the item count not above 5000, so it shows
        // item 0. For 3 items, 5000 - 5000 % 3 = 4998.
        int start = isLooping() ? LOOP_PAGES / 2 - (LOOP_PAGES / 2) % getRealCount() : 0;
        pager.setCurrentItem(start, false);
        points.removeAllViews();
        // One dot per item; updatePoints colours them and hides the row when there are fewer than
        // two items.
        for (int i = 0; i < data.size(); i++) {
            View point = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.setMargins(dp(3), 0, dp(3), 0);
            points.addView(point, lp);
        }
        updatePoints();
        startAutoPlay();
    }

    public void loadImage(XBannerAdapter adapter) {
        bannerAdapter = adapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public ViewPagerX getViewPager() {
        return pager;
    }

    public int getRealCount() {
        return data.size();
    }

    /**
     * The index, in the data, of the page shown now.
     */
    public int getBannerCurrentItem() {
        // Reduces the virtual page to a data index, and returns 0 when there is no data.
        return getRealCount() == 0 ? 0 : pager.getCurrentItem() % getRealCount();
    }

    /**
     * Turns to the page of the data item at position (a looping banner goes the short way from the
     * page shown now).
     */
    public void setBannerCurrentItem(int position, boolean smoothScroll) {
        if (getRealCount() == 0) return;
        // When looping, moves from the current virtual page by the difference of indices. For
        // example, page 5002 showing item 2 with target 0 gives page 5000.
        int target = isLooping() ? pager.getCurrentItem() - getBannerCurrentItem() + position : position;
        pager.setCurrentItem(target, smoothScroll);
    }

    public void setBannerCurrentItem(int position) {
        setBannerCurrentItem(position, false);
    }

    private boolean isLooping() {
        // Looping needs more than one item; with a single item the banner is a plain one-page
        // pager.
        return handLoop && getRealCount() > 1;
    }

    private void updatePoints() {
        points.setVisibility(pointsVisible && getRealCount() > 1 ? VISIBLE : GONE);
        for (int i = 0; i < points.getChildCount(); i++) {
            // Each dot gets a new oval drawable: opaque white for the item shown, half-transparent
            // white for the rest.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == getBannerCurrentItem() ? 0xFFFFFFFF : 0x80FFFFFF);
            points.getChildAt(i).setBackground(dot);
        }
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return isLooping() ? LOOP_PAGES : getRealCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Virtual positions map back to data by modulo; the click listener captures this
            // page's item and its index.
            int real = position % getRealCount();
            View page = LayoutInflater.from(getContext()).inflate(layoutResId, container, false);
            Object model = data.get(real);
            if (bannerAdapter != null) bannerAdapter.loadBanner(XBanner.this, model, page, real);
            page.setOnClickListener(v -> {
                if (itemClickListener != null) itemClickListener.onItemClick(XBanner.this, model, v, real);
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlayAble = autoPlayAble;
        if (autoPlayAble) startAutoPlay();
        else handler.removeCallbacks(autoPlay);
    }

    /**
     * Milliseconds between two automatic page turns.
     */
    public long getAutoPlayTime() {
        return autoPlayTime;
    }

    public void setAutoPlayTime(long autoPlayTime) {
        this.autoPlayTime = autoPlayTime;
    }

    public void setAutoPlayTime(int autoPlayTime) {
        this.autoPlayTime = autoPlayTime;
    }

    /**
     * Whether the pages loop without end.
     */
    public void setHandLoop(boolean handLoop) {
        // Read before the new adapter replaces the pages, so the same item stays in view. For
        // example, looping page 5002 of 4 items gives 2, which becomes page 2 without looping.
        int current = getBannerCurrentItem();
        this.handLoop = handLoop;
        pager.loop = isLooping();
        if (!data.isEmpty()) {
            pager.setAdapter(new BannerAdapter());
            int start = isLooping() ? LOOP_PAGES / 2 - (LOOP_PAGES / 2) % getRealCount() : 0;
            pager.setCurrentItem(start + current, false);
        }
    }

    public boolean getAllowUserScrollable() {
        return pager.allowUserScroll;
    }

    public void setAllowUserScrollable(boolean allow) {
        pager.allowUserScroll = allow;
    }

    public void startAutoPlay() {
        // Removing first keeps at most one autoplay pending, so repeated calls do not speed up the
        // paging.
        handler.removeCallbacks(autoPlay);
        if (autoPlayAble && getRealCount() > 1) handler.postDelayed(autoPlay, autoPlayTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    /**
     * A touch pauses the automatic paging until it ends.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) handler.removeCallbacks(autoPlay);
        else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) startAutoPlay();
        return super.dispatchTouchEvent(ev);
    }

    public void setPointsIsVisible(boolean visible) {
        pointsVisible = visible;
        updatePoints();
    }

    public void setCustomPageTransformer(ViewPager.PageTransformer transformer) {
        pager.setPageTransformer(true, transformer);
    }

    public void setIsClipChildrenMode(boolean clipChildrenMode) {
        // Clip-children mode turns clipping off on both the banner and the pager, so neighbouring
        // pages can draw outside the pager's bounds. Side margins of 30 dp are applied only when
        // no left margin has been set yet.
        setClipChildren(!clipChildrenMode);
        pager.setClipChildren(!clipChildrenMode);
        if (clipChildrenMode && ((LayoutParams) pager.getLayoutParams()).leftMargin == 0) setClipChildrenLeftRightMargin(dp(30), dp(30));
    }

    public void setClipChildrenLeftRightMargin(int left, int right) {
        LayoutParams lp = (LayoutParams) pager.getLayoutParams();
        lp.leftMargin = left;
        lp.rightMargin = right;
        pager.setLayoutParams(lp);
        // Keeping two pages alive on each side lets the neighbours stay drawn in the margins.
        pager.setOffscreenPageLimit(2);
    }

    /**
     * Whether a tap on a neighbouring page at the side turns to it.
     */
    public boolean getCanClickSide() {
        return canClickSide;
    }

    public void setCanClickSide(boolean canClickSide) {
        this.canClickSide = canClickSide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a press outside the pager's left or right edge, in the side margins, is taken from
        // the pager; presses on the pager itself go to it.
        return canClickSide && ev.getActionMasked() == MotionEvent.ACTION_DOWN && (ev.getX() < pager.getLeft() || ev.getX() > pager.getRight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // On release in a margin, the banner turns one page toward that side; on the left it stops
        // at page 0.
        if (canClickSide && ev.getActionMasked() == MotionEvent.ACTION_UP) {
            if (ev.getX() < pager.getLeft() && pager.getCurrentItem() > 0) pager.setCurrentItem(pager.getCurrentItem() - 1, true);
            else if (ev.getX() > pager.getRight()) pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        }
        // Returning canClickSide keeps the banner receiving the gesture through its ACTION_UP.
        return canClickSide;
    }
}
