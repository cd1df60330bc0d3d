/*
 * Small view helpers: finding the fragment activity behind a context, building list layout
 * managers, reading the status bar height, tinting drawables, and showing toasts and snackbars.
 * Tinting and toasts are handed to Utility.
 */
package com.fenralia.app.model.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.FragmentActivity;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.assembly.util.Utility;
import com.google.android.material.snackbar.Snackbar;

/**
 * View helpers: the activity behind a context, list layout managers, status bar height,
 * tinted drawables and short messages.
 */
public class ViewUtils {

    /** The (fragment) activity a (possibly wrapped) context belongs to, or null when there is none. */
    public static FragmentActivity searchTintContextHostActivity(Context context) {
        // Unwraps one ContextWrapper layer at a time until a FragmentActivity appears. A plain
        // Activity, or a context whose base is not a wrapper, ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) return (FragmentActivity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static LinearLayoutManager generateRecyclerLinearLayoutManager(Context context, boolean vertical) {
        // The final false keeps items in normal order instead of laying them out from the end.
        return new LinearLayoutManager(context, vertical ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false);
    }

    public static GridLayoutManager generateRecyclerGridLayoutManager(Context context, boolean vertical, int spanCount) {
        return new GridLayoutManager(context, spanCount, vertical ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the system dimension by name; getIdentifier returns 0 when it is missing, and
        // then 0 is returned as the height.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static Drawable tintDrawable(int color, int drawableRes, Context context) {
        // ContextCompat.getDrawable throws if drawableRes is not a valid resource id.
        return Utility.tintDrawable(color, ContextCompat.getDrawable(context, drawableRes));
    }

    public static void showToast(Context context, String msg) {
        Utility.showToast(context, msg);
    }

    public static void showSnackBar(View view, String msg) {
        // A null view or null text shows nothing, because Snackbar.make needs a view to find where
        // to attach.
        if (view != null && msg != null) Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).show();
    }

    public static void showSnackBar(View view, int msgRes) {
        if (view != null) Snackbar.make(view, msgRes, Snackbar.LENGTH_SHORT).show();
    }
}
