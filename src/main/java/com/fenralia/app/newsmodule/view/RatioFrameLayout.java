/*
 * Forces its height from its width and ratio by rewriting the height spec before the normal
 * FrameLayout measure runs.
 */
package com.fenralia.app.newsmodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 按宽高比定高的 FrameLayout：ratio 为 宽/高（如 16/9），高度 = 宽度 / ratio；ratio <= 0 时按普通 FrameLayout 测量。
 */
public class RatioFrameLayout extends FrameLayout {

    private float ratio;

    public RatioFrameLayout(Context context) {
        super(context);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRatio(float ratio) {
        // A layout is requested only when the ratio actually changes.
        if (this.ratio != ratio) {
            this.ratio = ratio;
            requestLayout();
        }
    }

    public float getRatio() {
        return ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // With width 1080 and ratio 16/9, the height becomes round(1080 / 1.777…) = 608, EXACTLY.
        // A zero width, or the default ratio of 0, leaves the spec untouched.
        if (ratio > 0 && width > 0) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Math.round(width / ratio), View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
