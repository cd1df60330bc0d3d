/*
 * Converts between dp and px using the display density, and detects whether a navigation bar is
 * present. hasNavigationBar first checks whether the real display size exceeds the usable size. If
 * it does, the bar height is read from a hidden system dimen, chosen by orientation, through
 * reflection. The bar counts as present only when that height exceeds 20dp.
 */
package com.fenralia.app.barrage.until;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import java.lang.reflect.Field;

public class ScreenUtils {

    private ScreenUtils() {
        /* cannot be instantiated */
        throw new AssertionError();
    }

    public static float dpToPx(Context cxt, float dp) {
        if (cxt == null) {
            // A null context yields -1, which the rounding helpers turn into (int)(-0.5) = 0.
            return -1f;
        }
        final float scale = cxt.getResources().getDisplayMetrics().density;
        return dp * scale;
    }

    public static float pxToDp(Context cxt, float px) {
        if (cxt == null) {
            return -1f;
        }
        final float scale = cxt.getResources().getDisplayMetrics().density;
        return px / scale;
    }

    public static float dpToPxInt(Context cxt, float dp) {
        // Rounds half up for positive values but still returns a float: at density 2.75, 10dp is
        // 27.5 + 0.5 = 28.
        return (int) (dpToPx(cxt, dp) + 0.5f);
    }

    public static float pxToDpCeilInt(Context cxt, float px) {
        return (int) (pxToDp(cxt, px) + 0.5f);
    }

    public static boolean hasNavigationBar(Context context) {
        int navigationBarHeigh = getNavigationBarHeight(context);
        // At density 3 the limit is 60px, and a height of 0 (no bar detected or lookup failed) is
        // always below it.
        float limit=dpToPxInt(context,20);
        return navigationBarHeigh > limit;
    }


    private static final String NAV_BAR_HEIGHT_RES_NAME = "navigation_bar_height";
    private static final String NAV_BAR_HEIGHT_LANDSCAPE_RES_NAME = "navigation_bar_height_landscape";
    /**
     * 获取NavigationBar高度
     */
    private static int getNavigationBarHeight(Context context) {
        boolean isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        String usedKey = isPortrait?NAV_BAR_HEIGHT_RES_NAME:NAV_BAR_HEIGHT_LANDSCAPE_RES_NAME;
        // The context is cast to Activity, so a non-Activity context throws ClassCastException;
        // below ICE_CREAM_SANDWICH the short-circuit returns 0 before that cast.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && hasNavBar((Activity) context) ?
        getInternalDimensionSize(context.getResources(),usedKey):0;
    }


    private static boolean hasNavBar(Activity activity)    {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        // Below JELLY_BEAN_MR1 the real metrics stay 0, so the differences are never positive and
        // the result is false.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
            display.getRealMetrics(dm);
        }
        int realWidth = dm.widthPixels;
        int realHeight=dm.heightPixels;
        display.getMetrics(dm);
        int displayWidth = dm.widthPixels;
        int displayHeight = dm.heightPixels;
        // For example, a real height of 2400 against a usable height of 2274 leaves 126px, so a
        // bar is reported.
        return (realWidth - displayWidth) > 0 ||(realHeight - displayHeight)>0;
    }


    /**
     * 获取内部dimen的值
     *
     * @param res      Resource
     * @param key      key
     */
    private static int getInternalDimensionSize(Resources res, String key) {
        int result = 0;
        try {
            // The field is looked up by name and its value is parsed as a resource id. A missing
            // field or any reflection error falls to the catch, and a non-positive id also leaves
            // the result at 0.
            @SuppressLint("PrivateApi") Class<?> c = Class.forName("com.android.internal.R$dimen");
           Object bu = c.newInstance();
            Field field = c.getField(key);
            int resourceId = Integer.parseInt(field.get(bu).toString());
            if (resourceId > 0) {
                result = res.getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
