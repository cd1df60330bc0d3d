// Stand-in for UGCKit's screen helper.
package com.tencent.qcloud.ugckit.utils;

import android.content.Context;

public class ScreenUtils {
    public static int getScreenWidth(Context context) { return context.getResources().getDisplayMetrics().widthPixels; }

    public static int getScreenHeight(Context context) { return context.getResources().getDisplayMetrics().heightPixels; }
}
