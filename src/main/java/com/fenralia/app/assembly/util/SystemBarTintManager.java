package com.fenralia.app.assembly.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Tints the status bar of an activity that draws under a translucent status bar: a view of the
 * status bar's height at the top of the window's decor view carries the colour or the drawable.
 */
public class SystemBarTintManager {

    private final SystemBarConfig mConfig;
    private final View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        mConfig = new SystemBarConfig(activity);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        mStatusBarTintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mConfig.getStatusBarHeight());
        params.gravity = Gravity.TOP;
        mStatusBarTintView.setLayoutParams(params);
        mStatusBarTintView.setVisibility(View.GONE);
        decorView.addView(mStatusBarTintView);
    }

    /** Shows or hides the tint; it starts hidden. */
    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintColor(int color) {
        mStatusBarTintView.setBackgroundColor(color);
    }

    public void setStatusBarTintDrawable(Drawable drawable) {
        mStatusBarTintView.setBackground(drawable);
    }

    public SystemBarConfig getConfig() {
        return mConfig;
    }

    /** The system bar sizes of the device. */
    public static class SystemBarConfig {
        private final int mStatusBarHeight;

        SystemBarConfig(Activity activity) {
            Resources res = activity.getResources();
            int id = res.getIdentifier("status_bar_height", "dimen", "android");
            mStatusBarHeight = id > 0 ? res.getDimensionPixelSize(id) : 0;
        }

        /** In pixels; 0 where the system does not say. */
        public int getStatusBarHeight() {
            return mStatusBarHeight;
        }
    }
}
