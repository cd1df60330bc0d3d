/*
 * Works on an activity's window for display cutouts. set writes the cutout mode into the window
 * attributes. isCutoutScreen asks the decor view's root insets whether a cutout is present. Both
 * do nothing below API 28 or without an activity.
 */
package com.fenralia.app.newsmodule.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * 刘海屏适配：设置窗口的 layoutInDisplayCutoutMode（WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_*，
 * 1 = SHORT_EDGES），判断当前屏幕是否有刘海。
 */
public class DisplayCutoutManager {
    private final Activity activity;

    public DisplayCutoutManager(Activity activity) {
        this.activity = activity;
    }

    /** Android 9 以下没有刘海模式，不做处理 */
    public void set(int mode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || activity == null) return;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = mode;
        // The changed attributes must be set back on the window for the mode to apply.
        activity.getWindow().setAttributes(lp);
    }

    /** 窗口已贴上时按系统给出的 DisplayCutout 判断 */
    public boolean isCutoutScreen() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || activity == null) return false;
        View decor = activity.getWindow().getDecorView();
        // Null before the view is attached, which reads as no cutout.
        WindowInsets insets = decor.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
