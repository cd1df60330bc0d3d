/*
 * Keeps the latest scroll offset and pixel offset in public fields so other code can read them
 * after the parent handles the scroll.
 */
package com.fenralia.app.fbnavsk;

import android.content.Context;

public class LinePagerIndicatorX extends GradientdIndicator {


    public LinePagerIndicatorX(Context context) {
        super(context);
    }

    public float positionOffset;
    public int positionOffsetPixels;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The fields are stored before delegating, so they already hold this frame's values while
        // the parent runs.
        this.positionOffset=positionOffset;
        this.positionOffsetPixels=positionOffsetPixels;
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }


}
