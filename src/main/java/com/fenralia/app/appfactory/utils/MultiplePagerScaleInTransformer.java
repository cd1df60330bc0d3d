/*
 * A ViewPager2 page transformer that shifts each page toward the current page by marginPx for each
 * page of distance, and shrinks it on the cross axis by scale for each page of distance. The page
 * at position 0 keeps full size and no offset.
 */
package com.fenralia.app.appfactory.utils;

import android.view.View;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public class MultiplePagerScaleInTransformer implements ViewPager2.PageTransformer {
    private int marginPx;
    private float scale;

    public MultiplePagerScaleInTransformer(int marginPx, float scale) {
        this.marginPx = marginPx;
        this.scale = scale;
    }

    @Override
    public void transformPage(View view, float position) {
        ViewPager2 viewPager = requireViewPager(view);
        // Pages not hosted in a ViewPager2 are left unchanged.
        if (viewPager == null) return;
        // With marginPx 40 and position 1, the offset is 40, so a left-to-right horizontal pager
        // moves the page by -40.
        float offsetPx = marginPx * position;
        if (viewPager.getOrientation() == ViewPager2.ORIENTATION_HORIZONTAL) {
            // Right-to-left layouts lay pages out mirrored, so the sign of the shift is flipped.
            if (ViewCompat.getLayoutDirection(viewPager) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                view.setTranslationX(offsetPx);
            } else {
                view.setTranslationX(-offsetPx);
            }
            //为item设置缩放
            view.setScaleY(1 - (scale * Math.abs(position)));
        } else {
            view.setTranslationY(-offsetPx);
            //为item设置缩放
            view.setScaleX(1 - (scale * Math.abs(position)));
        }

    }

    /**
     * 要求View的parent的parent是ViewPager2或者是null
     */
    private ViewPager2 requireViewPager(View view) {
        ViewParent parent = view.getParent();
        ViewParent parentParent = parent.getParent();

        //判断parent的parent是否是ViewPager2
        if (parent instanceof RecyclerView && parentParent instanceof ViewPager2) {
            //返回ViewPager2
            return (ViewPager2) parentParent;
        }

        return null;
    }
}
