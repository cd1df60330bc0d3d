// Stand-in for MarqueeView (com.sunfusheng.marqueeview): helpers.
package com.sunfusheng.marqueeview;

import android.content.Context;

import java.util.Collection;

public class Utils {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static int px2sp(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
