package com.fenralia.app.newsmodule.drama;

import android.content.Context;

/**
 * Screen size in pixels, for the panels that slide in from outside the screen.
 */
public class BaseTools {
    public static int getWindowHeigh(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
