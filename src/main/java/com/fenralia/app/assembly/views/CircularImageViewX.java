/*
 * Draws the loaded picture through a circular clip, then strokes an optional ring over it. The
 * clip path is rebuilt on every draw, so it follows size changes. The ring is drawn after the
 * canvas is restored, so the clip does not cut it. It is skipped while borderColor is fully
 * transparent, which is the default.
 */
package com.fenralia.app.assembly.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * NetImageViewX drawn as a circle (avatars), with an optional ring of borderColor around it.
 */
public class CircularImageViewX extends NetImageViewX {
    private final Path clip = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderColor = Color.TRANSPARENT;

    public CircularImageViewX(Context context) {
        super(context);
        init();
    }

    public CircularImageViewX(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularImageViewX(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        borderPaint.setStyle(Paint.Style.STROKE);
        // The ring is 2dp wide in pixels, e.g. 6px at density 3.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Shows the default picture while loading and when there is none */
    public void setDefaultRes() {
        setDefaultRes(true);
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius comes from the shorter side, so a 200x100 view gets a circle of radius 50
        // centred at (100, 50).
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        clip.reset();
        clip.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        if (Color.alpha(borderColor) != 0) {
            borderPaint.setColor(borderColor);
            // The ring is inset by half the stroke width, so the whole ring lies inside the circle
            // instead of half of it falling outside the view.
            canvas.drawCircle(cx, cy, r - borderPaint.getStrokeWidth() / 2, borderPaint);
        }
    }
}
