package com.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * System bar colours of a given window (e.g. a dialog's, which the activity's bar helpers don't reach).
 */
public class ViewUtils {
    /**
     * darkText true: dark status bar icons and text (for a light bar), false: light ones.
     */
    public static void setStatusBarTextColorMode(Activity activity, Window window, boolean darkText) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkText) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Gives the status bar an opaque colour: color, or the colour resource colorRes when color is 0.
     * clearTranslucent drops a translucent status bar first so the colour shows.
     */
    public static void changeStatusBarColor(boolean clearTranslucent, Window window, int colorRes, int color) {
        if (clearTranslucent) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color != 0 ? color : ContextCompat.getColor(window.getContext(), colorRes));
    }

    public static void setNavigationBarColor(Window window, int color) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(color);
    }
}
