package com.google.android.graphics;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Two-state icon: the normal drawable, and while selected the selected drawable tinted with the
 * given colour (the app's theme colour).
 */
public class SelectStateDrawable extends StateListDrawable {
    public SelectStateDrawable(Drawable normal, Drawable selected, int selectedTint) {
        Drawable tinted = DrawableCompat.wrap(selected.mutate());
        DrawableCompat.setTint(tinted, selectedTint);
        addState(new int[]{android.R.attr.state_selected}, tinted);
        addState(new int[]{}, normal);
    }
}
