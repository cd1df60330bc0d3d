/*
 * Page transformer that shrinks pages beside the current one, never below 0.88 of full size.
 */
package com.fenralia.app.newsmodule.view;

import android.view.View;

import com.stx.xhb.androidx.transformers.BasePageTransformer;

public class CustomScalePageTransformer extends BasePageTransformer {
    private static final float MIN_SCALE = 0.88f;

    @Override
    public void handleInvisiblePage(View view, float position) {
        view.setScaleY(MIN_SCALE);
        view.setScaleX(MIN_SCALE);
    }

    @Override
    public void handleLeftPage(View view, float position) {
        // Example: position -0.05 gives 0.95, while -0.5 gives 0.5, raised to 0.88.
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
