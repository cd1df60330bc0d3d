/*
 * A page transformer whose three handlers do nothing, so pages move with no scaling, fading or
 * rotation applied to them.
 */
package com.fenralia.app.newsmodule.view.xbanner;

import android.view.View;

import com.stx.xhb.androidx.transformers.BasePageTransformer;

public class DefaultPageTransformer extends BasePageTransformer {

    @Override
    public void handleInvisiblePage(View view, float position) {
    }

    @Override
    public void handleLeftPage(View view, float position) {
    }

    @Override
    public void handleRightPage(View view, float position) {
    }
}
