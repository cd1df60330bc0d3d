/*
 * Sizes a status-bar placeholder from the platform's own dimension.
 */
package com.elrevan.daily.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 沉浸式状态栏下的占位：把占位视图的高度设为状态栏高度。
 */
public class ViewUtils {

    public static void intStatueBar(View statusBarView, Context context) {
        int height = 0;
        // If the dimen is not found, the id is 0 and the height stays 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) height = context.getResources().getDimensionPixelSize(resId);
        ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
        // A view without layout params is left unchanged.
        if (lp == null) return;
        lp.height = height;
        statusBarView.setLayoutParams(lp);
    }
}
