package com.torvarex.project.shanshipin.widget;

/**
 * Page events of a {@link PagesnapLayoutManager}.
 */
public interface OnViewPagerListener {
    /** The first page has been laid out. */
    void onInitComplete();

    /** A page left the screen; isNext: the list moved forward. */
    void onPageRelease(boolean isNext, int position);

    /** The list settled on a page; isBottom: it is the last one. */
    void onPageSelected(int position, boolean isBottom);
}
