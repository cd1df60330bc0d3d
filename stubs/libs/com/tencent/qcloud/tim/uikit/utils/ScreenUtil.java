// Stand-in for TUIKit's screen helper.
package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;

public class ScreenUtil {
    public static int getScreenWidth(Context context) { return context.getResources().getDisplayMetrics().widthPixels; }

    public static int dip2px(Context context, float dp) { return Math.round(dp * context.getResources().getDisplayMetrics().density); }
}
