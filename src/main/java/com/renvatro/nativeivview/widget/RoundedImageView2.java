/*
 * Image view that clips its content to a rectangle with rounded corners before the image is drawn.
 * onLayout records the laid-out width and height. onDraw builds the corner path from those values,
 * using a 10 dp radius that is shrunk for small views.
 */
package com.renvatro.nativeivview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundedImageView2 extends AppCompatImageView {

    private int cornerRadius = 0;
    /**
     * Cached by onLayout and read by onDraw; both stay 0 until the first layout pass.
     */
    float viewWidth;
    float viewHeight;


    public RoundedImageView2(Context context) {
        this(context, null);
        init(context, null);
    }

    public RoundedImageView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);
    }

    public RoundedImageView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Uses density, not scaledDensity, so the radius ignores the font scale; 10 dp at density 3
     * gives 30 px.
     */
    private int dpToPx(float dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private void init(Context context, AttributeSet attrs) {
        // Before API 18, hardware-accelerated canvases do not support clipPath, so older devices
        // draw this view in software.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        cornerRadius = dpToPx(10);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Shrink the radius for views smaller than two corner radii
        int radius = cornerRadius;
        if (viewWidth < 2 * radius || viewHeight < 2 * radius){
            // The cast applies before the integer halving. Example: a 40×100 px view with a 30 px
            // radius uses 20, making the short sides fully round.
            radius = (int) Math.min(viewWidth,viewHeight)/2;
        }

        if (viewWidth >= radius && viewHeight >= radius) {
            // Each corner is a quadratic curve whose control point is the rectangle's own corner,
            // which approximates a quarter circle of the chosen radius.
            Path clipPath = new Path();
            clipPath.moveTo(radius, 0);
            clipPath.lineTo(viewWidth - radius, 0);
            clipPath.quadTo(viewWidth, 0, viewWidth, radius);
            clipPath.lineTo(viewWidth, viewHeight - radius);
            clipPath.quadTo(viewWidth, viewHeight, viewWidth - radius, viewHeight);
            clipPath.lineTo(radius, viewHeight);
            clipPath.quadTo(0, viewHeight, 0, viewHeight - radius);
            clipPath.lineTo(0, radius);
            clipPath.quadTo(0, 0, radius, 0);
            // Clipping before super.onDraw keeps the image inside the rounded path.
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }
}
