/*
 * Shrinks banner pages as they move off center. Pages outside the visible range stay at 0.88
 * scale, while left and right neighbours scale by one minus their offset, clamped to no less than
 * 0.88.
 */
package com.fenralia.app.newsmodule.view.xbanner;

import android.view.View;

import com.stx.xhb.androidx.transformers.BasePageTransformer;

public class CustomScalePageTransformerX extends BasePageTransformer {
    private static final float MIN_SCALE = 0.88f;


    @Override
    public void handleInvisiblePage(View view, float position) {
        view.setScaleY(MIN_SCALE);
        view.setScaleX(MIN_SCALE);
    }

    @Override
    public void handleLeftPage(View view, float position) {
        // Example: an offset of -0.05 gives 0.95, while an offset of -0.5 gives 0.5, which is
        // clamped up to 0.88.
        float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
        view.setScaleY(scaleFactor);
        view.setScaleX(scaleFactor);
    }

    @Override
    public void handleRightPage(View view, float position) {
        float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
        view.setScaleY(scaleFactor);
        view.setScaleX(scaleFactor);
    }
}
