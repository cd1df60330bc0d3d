package com.fenralia.app.quanzi.view;

import android.content.Context;

/**
 * The circle's image banner. Its callers here use only its conversion of a length in dp to
 * pixels of the screen.
 */
public class QuanZiNetImageBanner {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
