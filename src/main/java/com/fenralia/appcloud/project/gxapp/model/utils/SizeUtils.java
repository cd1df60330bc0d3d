/*
 * Turns lengths from a 750-unit design grid into pixels in proportion to the full screen width,
 * then applies them to a view's height or a text size.
 */
package com.fenralia.appcloud.project.gxapp.model.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Sizes given on the 750-wide design, scaled to the screen's width. */
public class SizeUtils {
    private static final double DESIGN_WIDTH = 750.0;

    /**
     * The context is ignored, because all sizing is static.
     */
    public SizeUtils(Context context) {
    }

    private static int px(double design) {
        // Uses the system display rather than any context's, e.g. 100 design units on a
        // 1080-px-wide screen give round(100 * 1080 / 750) = 144 px.
        return (int) Math.round(design * Resources.getSystem().getDisplayMetrics().widthPixels / DESIGN_WIDTH);
    }

    public static void setLayoutSizeHeight(View view, double height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = px(height);
        view.setLayoutParams(lp);
    }

    public static void setTextSize(TextView view, int size) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, px(size));
    }
}
