/*
 * Shows a looping loading animation built from the drawables listed in the loading array resource,
 * and starts or stops it as the view's visibility changes. The FrameAnimator is created on first
 * use and released when the view is detached.
 */
package com.renvatro.nativeivview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.renvatro.ivview.R;
import com.renvatro.nativeivview.resourceloader.image.frame.FrameAnimator;

public class LoadingView extends ImageView {

    private FrameAnimator animator;

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The first call only constructs the animator from the resource ids; start() is called only on
     * later calls.
     */
    public void startLoading() {
        if (animator == null) {
            animator = new FrameAnimator(this, getLoadingRes(), 15, true);
        } else {
            animator.start();
        }
    }

    public void stopLoading() {
        if (animator != null) {
            animator.stop();
        }
    }

    /**
     * Copies each array entry's resource id, using -1 where an entry is not a resource, and
     * recycles the TypedArray once the ids are copied.
     */
    protected int[] getLoadingRes() {
        TypedArray imgs = getResources().obtainTypedArray(R.array.loading);
        int imgsSize = imgs.length();
        int[] result = new int[imgsSize];
        for (int i = 0; i < imgsSize; i++) {
            result[i] = imgs.getResourceId(i, -1);
        }
        imgs.recycle();
        return result;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.release();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any state other than VISIBLE, whether INVISIBLE or GONE, stops the animation.
        if (visibility == View.VISIBLE) {
            startLoading();
        } else {
            stopLoading();
        }
    }
}
