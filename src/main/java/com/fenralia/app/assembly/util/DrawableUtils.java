package com.fenralia.app.assembly.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;

/**
 * Drawable helpers.
 */
public class DrawableUtils {

    /**
     * Builds a GradientDrawable: a new one, or a copy of a GradientDrawable resource, with the
     * corner radius, stroke, fill colour and shape (GradientDrawable.RECTANGLE, OVAL...) set.
     */
    public static class GradientDrawableBuilder {
        private final GradientDrawable drawable;

        public GradientDrawableBuilder() {
            drawable = new GradientDrawable();
        }

        /** Starts from the resource when it is a GradientDrawable, else from a new one. */
        public GradientDrawableBuilder(Context context, int drawableRes) {
            Drawable d = ContextCompat.getDrawable(context, drawableRes);
            drawable = d instanceof GradientDrawable ? (GradientDrawable) d.mutate() : new GradientDrawable();
        }

        public GradientDrawableBuilder setRadius(int radius) {
            drawable.setCornerRadius(radius);
            return this;
        }

        public GradientDrawableBuilder setStroke(int width, int color) {
            drawable.setStroke(width, color);
            return this;
        }

        public GradientDrawableBuilder setColor(int color) {
            drawable.setColor(color);
            return this;
        }

        public GradientDrawableBuilder setShape(int shape) {
            drawable.setShape(shape);
            return this;
        }

        public GradientDrawable create() {
            return drawable;
        }
    }
}
