/*
 * Static helpers that tint drawables through DrawableCompat. tintDrawable wraps and mutates a
 * drawable before tinting it. The setBitmapDrawableTintColor overloads turn one colour into a
 * ColorStateList and apply it to each non-null drawable.
 */
package com.zalsatia.media.player.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.core.graphics.drawable.DrawableCompat;

public class Tools {

    public static <T extends Drawable> T tintDrawable(int colorId, Drawable drawable) {
        // mutate gives the wrapper its own state, so the tint does not spread to other drawables
        // that share the same resource.
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable).mutate();
        setBitmapDrawableTintColor(colorId, wrappedDrawable);
        wrappedDrawable.invalidateSelf();
        // This is an unchecked cast: the caller's T must match the wrapper's type, or the
        // assignment at the call site throws ClassCastException.
        return (T) wrappedDrawable;
    }

    public static void setBitmapDrawableTintColor(@ColorInt int tintColor, Drawable... drawable) {
        setBitmapDrawableTintColor(ColorStateList.valueOf(tintColor), drawable);
    }

    public static void setBitmapDrawableTintColor(ColorStateList tintColor, Drawable... drawable) {
        for (Drawable d : drawable) {
            if (d != null) {
                DrawableCompat.setTintList(d, tintColor);
            }
        }
    }

}
