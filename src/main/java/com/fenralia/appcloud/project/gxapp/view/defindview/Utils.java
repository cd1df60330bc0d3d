package com.fenralia.appcloud.project.gxapp.view.defindview;

import android.content.Context;

/** Screen-size helpers of the custom views. */
public class Utils {

    /** A length in dp as pixels of this screen, rounded to the nearest pixel. */
    public static int dip2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
