package com.fenralia.app.newsmodule.view.xbanner;

/**
 * Adapter of the pages of a ViewPagerX (the banner's pager).
 */
public abstract class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
}
