// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner): screen width and dp conversion.
package com.bigkoo.convenientbanner.utils;

import android.content.Context;

public class ScreenUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
