/*
 * Static helpers for a player's UI: time and percentage formatting, checks on a time window, pixel
 * sizes, drawable tinting and a 10-second ad-timing test. The window check builds the current time
 * as a yyyy-MM-dd HH:mm:ss string and compares it character by character with the given strings,
 * so those strings must use the same zero-padded, fixed-width layout.
 */
package com.fenralia.app.cloud.ijkplayersdk.untils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.graphics.drawable.DrawableCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Tools {

    private static String DATE_STYLE = "yyyy-MM-dd HH:mm:ss";

    /**
     * 判断定时信息是否有用
     *
     * @return
     */
    public static boolean getItemState(String startTime, String endTime) {
        if (startTime != null && !startTime.equals("")
                && endTime != null && !endTime.equals("")) {
            // True only when now is at or after startTime and at or before endTime, because
            // compareToDate is positive when its argument is earlier than now.
            return compareToDate(endTime) <= 0 && compareToDate(startTime) >= 0;
        }

        return false;
    }

    /**
     * dp转换为 px
     *
     * @param dp
     * @param context
     * @return
     */
    public static int dpToPx(float dp, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 10dp at density 2.625
        // gives 26.25 + 0.5 = 26.75, which becomes 26.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 进度条百分比
     *
     * @param watchTime
     * @param totalTime
     * @return
     */
    public static int Percent(int watchTime, int totalTime) {
        if (watchTime == 0 || totalTime == 0) {
            return 0;
        }
        // Multiplying before dividing keeps precision, e.g. 45 of 60 gives 4500 / 60 = 75. A
        // watchTime above about 21 million overflows int here.
        int watchTime100 = watchTime * 100;
        return (int) Math.round(((double) (watchTime100) / totalTime));
    }

    /**
     * 秒 -＞ 时间字符串转换
     *
     * @param timeMs 要格式化的时间数值，单位：秒
     * @return 格式化的时间 “00:00”
     */
    public static String convertTimeFormat(int timeMs) {
        return convertTimeFormat(timeMs, false);
    }

    /**
     * 秒 -＞ 时间字符串转换
     *
     * @param timeMs  要格式化的时间数值，单位：秒
     * @param isShown 是否显示小时
     * @return 格式化的时间 00:00&00:00:00
     */
    public static String convertTimeFormat(int timeMs, boolean isShown) {
        int position = timeMs;
        // Negative input is clamped, so it prints as "00:00".
        if (position < 0) {
            position = 0;
        }
        int totalSeconds = position;
        // e.g. 3725 seconds gives 1 hour, 2 minutes and 5 seconds. Hours never wrap, so 100 hours
        // prints as 100.
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The hour field is shown whenever hours is nonzero, even if isShown is false.
        return (hours == 0 && isShown == false)
                ? String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
                : String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * 00:00:00转换成秒值
     *
     * @param duartion
     * @return
     */
    public static int formatDuartion2Int(String duartion) {
        if (TextUtils.isEmpty(duartion)) {
            return -1;
        }

        // Only two or three segments are parsed, and any other count leaves result at 0. A
        // non-numeric segment throws NumberFormatException.
        String[] split = duartion.split(":");// 分割多少段

        int result = 0;
        if (split.length == 2) {// 00:00
            result += (Integer.valueOf(split[split.length - 1]));
            result += (Integer.valueOf(split[split.length - 2]) * 60);
        } else if (split.length == 3) {// 00：00：00
            result += (Integer.valueOf(split[split.length - 1]));
            result += (Integer.valueOf(split[split.length - 2]) * 60);
            result += (Integer.valueOf(split[0]) * 60 * 60);
        }

        // A zero total is mapped to -1, so "00:00" is reported the same way as empty input or an
        // unsupported segment count.
        return result == 0 ? -1 : result;

    }

    /**
     * 格式化为yyyy-MM-dd HH:mm:ss
     *
     * @return
     */
    public static String formatDate() {
        // Uses the default locale and time zone, with a new formatter on each call.
        return new SimpleDateFormat(DATE_STYLE).format(new Date());
    }

    /**
     * 和当前时间比较，大于当前时间返回负数，小于返回正数，等于返回0
     *
     * @return
     */
    public static int compareToDate(String oldTime) {
        return formatDate().compareTo(oldTime);
    }

    /**
     * 获取当前屏幕高
     *
     * @param context
     * @return
     */
    public static int getheightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform dimen is absent, and getDimensionPixelSize
        // then throws Resources.NotFoundException.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * 为一个Drawable设置着色颜色
     *
     * @param color
     * @param drawable
     * @param <T>
     * @return
     */
    public static <T extends Drawable> T tintDrawable(int color, Drawable drawable) {
        // mutate() gives the wrapped drawable its own state, so tinting it does not recolor other
        // drawables that share the same resource.
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable).mutate();
        setBitmapDrawableTintColor(color, wrappedDrawable);
        // The cast is unchecked, so a T that does not match the wrapped object's class fails with
        // ClassCastException where the caller assigns the result.
        @SuppressWarnings("unchecked")
        T t = (T) wrappedDrawable;
        t.invalidateSelf();
        return t;
    }

    public static void setBitmapDrawableTintColor(int color, Drawable... drawables) {
        setBitmapDrawableTintColor(ColorStateList.valueOf(color), drawables);
    }

    public static void setBitmapDrawableTintColor(ColorStateList color, Drawable... drawables) {
        // Null entries in the varargs array are skipped.
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                DrawableCompat.setTintList(drawable, color);
            }
        }
    }

    /**
     * 判断两个时间之差是否小于10秒
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    public static boolean isGetEndAd(long startTime, long endTime) {
        boolean isEndAdEd = false;
        long time = endTime - startTime;
        // With millisecond inputs, 10000 is the 10-second threshold. An endTime before startTime
        // gives a negative difference and also returns true.
        if (time < 10000) {
            isEndAdEd = true;
        }
        return isEndAdEd;
    }

}
