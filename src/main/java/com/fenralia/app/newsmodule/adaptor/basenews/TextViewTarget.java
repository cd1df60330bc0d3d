/*
 * Glide target that shows a loaded drawable as one compound drawable of a TextView, on the side
 * set by mDirection and resized to drawableSize when that is given. Placeholder, error and cleared
 * drawables go through the same setDrawable path as the final resource. Glide transitions read and
 * write the drawable through getCurrentDrawable and setDrawable. An animated resource is started
 * when set, then started or stopped by the onStart and onStop lifecycle calls.
 */
package com.fenralia.app.newsmodule.adaptor.basenews;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

public class TextViewTarget extends ViewTarget<TextView, Drawable> implements Transition.ViewAdapter {
    private Animatable animatable;
    /**
     * Expected as {width, height} in pixels and used only when both are positive; otherwise the
     * drawable keeps the bounds it already has.
     */
    int[] drawableSize;
    DrawableDirection mDirection = DrawableDirection.START;

    public enum DrawableDirection {
        START,
        END,
        TOP,
        BOTTOM,
    }

    public TextViewTarget(TextView view, int[] drawableSize, DrawableDirection drawableDirection) {
        super(view);
        this.drawableSize = drawableSize;
        this.mDirection = drawableDirection;
    }

    @Override
    public Drawable getCurrentDrawable() {
        // The relative array is ordered start, top, end, bottom, so START maps to 0, TOP to 1, END
        // to 2 and BOTTOM to 3.
        Drawable[] currDrawables = view.getCompoundDrawablesRelative();
        if (currDrawables.length == 0) {
            return null;
        }
        if (mDirection == DrawableDirection.START) {
            if (currDrawables.length > 0) {
                return currDrawables[0];
            }
        } else if (mDirection == DrawableDirection.TOP) {
            if (currDrawables.length > 1) {
                return currDrawables[1];
            }
        } else if (mDirection == DrawableDirection.END) {
            if (currDrawables.length > 2) {
                return currDrawables[2];
            }
        } else if (mDirection == DrawableDirection.BOTTOM) {
            if (currDrawables.length > 3) {
                return currDrawables[3];
            }
        }
        return null;
    }

    @Override
    public void setDrawable(Drawable drawable) {
        // For example, {48, 48} sets the bounds to 0,0,48,48, while {0, 48} or an array of another
        // length leaves them untouched.
        if (drawable != null && drawableSize != null && drawableSize.length == 2 && drawableSize[0] > 0 && drawableSize[1] > 0) {
            drawable.setBounds(0, 0, drawableSize[0], drawableSize[1]);
        }
        if (drawable == null) {
            view.setCompoundDrawablesRelative(null, null, null, null);
            return;
        }
        // Each call sets all four sides, so any other compound drawable on the TextView is
        // removed.
        if (mDirection == DrawableDirection.START) {
            view.setCompoundDrawablesRelative(drawable, null, null, null);
        } else if (mDirection == DrawableDirection.TOP) {
            view.setCompoundDrawablesRelative(null, drawable, null, null);
        } else if (mDirection == DrawableDirection.END) {
            view.setCompoundDrawablesRelative(null, null, drawable, null);
        } else if (mDirection == DrawableDirection.BOTTOM) {
            view.setCompoundDrawablesRelative(null, null, null, drawable);
        }
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        // Drops the previous animatable and clears the view before the placeholder, which may be
        // null, is shown.
        setResourceInternal(null);
        setDrawable(placeholder);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        setResourceInternal(null);
        setDrawable(errorDrawable);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
        setResourceInternal(null);
        setDrawable(placeholder);
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        // A running transition draws through setDrawable itself, so only the animatable is tracked
        // here. With no transition, or when the transition declines, the resource is set directly.
        if (transition == null || !transition.transition(resource, this)) {
            setResourceInternal(resource);
        } else {
            maybeUpdateAnimatable(resource);
        }
    }

    @Override
    public void onStart() {
        if (animatable != null) {
            animatable.start();
        }
    }

    @Override
    public void onStop() {
        if (animatable != null) {
            animatable.stop();
        }
    }

    private void setResourceInternal(Drawable resource) {
        maybeUpdateAnimatable(resource);
        setDrawable(resource);
    }

    /**
     * A non-animated resource clears the reference, so onStart and onStop then do nothing.
     */
    private void maybeUpdateAnimatable(Drawable resource) {
        if (resource instanceof Animatable) {
            animatable = (Animatable) resource;
            animatable.start();
        } else {
            animatable = null;
        }
    }

}
