// Stand-in for XBanner (com.stx.xhb.androidx): a page transformer split into the page left of centre, right of centre and off screen.
package com.stx.xhb.androidx.transformers;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public abstract class BasePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        if (position < -1 || position > 1) handleInvisiblePage(view, position);
        else if (position <= 0) handleLeftPage(view, position);
        else handleRightPage(view, position);
    }

    public abstract void handleInvisiblePage(View view, float position);

    public abstract void handleLeftPage(View view, float position);

    public abstract void handleRightPage(View view, float position);
}
