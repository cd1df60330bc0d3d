/*
 * Returns the activity's title text, or its simple class name when the title is null or empty, and
 * "" for a null activity.
 */
package com.ty.sdk.utils;

import android.app.Activity;
import android.text.TextUtils;

/**
 * 页面标题：Activity 的 title，没有时用类名。
 */
public class ActivityUtils {
    public static String getScreenTitle(Activity activity) {
        if (activity == null) {
            return "";
        }
        CharSequence title = activity.getTitle();
        return TextUtils.isEmpty(title) ? activity.getClass().getSimpleName() : title.toString();
    }
}
