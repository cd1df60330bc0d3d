/*
 * Converts dp to pixels: 10dp at density 2.75 gives 27.5 + 0.5, truncated to 28.
 */
package com.zalsatia.photo.manager.utils;

import android.content.Context;

public class Utils {
    /** dp to pixels, rounded. */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
