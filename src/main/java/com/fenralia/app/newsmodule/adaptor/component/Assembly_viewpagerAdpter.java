package com.fenralia.app.newsmodule.adaptor.component;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of ready-made views (one grid per page of the grid components); the holder may swap the
 * list (mListViews) and notify.
 */
public class Assembly_viewpagerAdpter extends PagerAdapter {
    public List<View> mListViews;

    public Assembly_viewpagerAdpter(List<View> listViews) {
        this.mListViews = listViews;
    }

    @Override
    public int getCount() {
        return mListViews == null ? 0 : mListViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = mListViews.get(position);
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * The pages may have changed after notifyDataSetChanged, so every page is laid out again.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
