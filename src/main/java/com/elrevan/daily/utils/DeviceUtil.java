/*
 * Derives the page size from the screen width alone.
 */
package com.elrevan.daily.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 电子报版面的显示尺寸：宽为屏宽，高按报纸版面的宽高比（1:1.4）。
 */
public class DeviceUtil {
    public static final float PAGE_RATIO = 1.4f;

    /** {宽, 高}，像素 */
    public static int[] getPdfMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // A 1080-pixel screen gives {1080, 1512}; 1081 gives 1513.4, rounded to 1513.
        return new int[]{width, Math.round(width * PAGE_RATIO)};
    }
}
