/*
 * Draws a stroked oval that fills the view, with one line of bold, horizontally centered text in
 * its middle. The constructor builds two paints, one for the outline and one for the text, and
 * onDraw reuses them on every frame. The public setters change those paints or the text and then
 * request a redraw, so a colour or filter set here applies to the ring and the text alike.
 */
package com.renvatro.nativeivview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class CircleTextView extends View {

    private String tag = getClass().getSimpleName();
    private String text;
    /**
     * In dp. strokeWidth sets the paint width once in the constructor and is converted again in
     * every onDraw for the inset. textSize is read only in the constructor.
     */
    private float strokeWidth = 2;
    private float textSize = 14;

    private RectF bounds;
    private Paint strokePaint;
    private Paint textPaint;

    public CircleTextView(Context context) {
        this(context, null);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(dpToPx(strokeWidth));
        strokePaint.setAntiAlias(true);
        bounds = new RectF();

        textPaint = new Paint();
        textPaint.setTextSize(dpToPx(textSize));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Converts dp to whole pixels using scaledDensity, so the user's font scale also enlarges the
     * stroke and text. Adding 0.5 before the int cast rounds to nearest: 2 dp at scale 2.625 is
     * 5.25, plus 0.5 gives 5.75, which casts to 5.
     */
    public int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Inset the oval by half the stroke so the outline stays inside the view
        bounds.left = dpToPx(strokeWidth) / 2;
        // The halving is integer division because dpToPx returns an int, so a 5 px stroke insets
        // each edge by 2, not 2.5.
        bounds.top = dpToPx(strokeWidth) / 2;
        bounds.right = getWidth() - dpToPx(strokeWidth) / 2;
        bounds.bottom = getHeight() - dpToPx(strokeWidth) / 2;

        canvas.drawOval(bounds, strokePaint);

        // Baseline offset that centers the text vertically
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // top is negative and bottom positive relative to the baseline. Half the full glyph height
        // minus bottom moves the baseline so the glyph box is centered: with top -30 and bottom 8,
        // that is 19 - 8 = 11 px below the center.
        float textOffset = (metrics.bottom - metrics.top) / 2 - metrics.bottom;
        float textY = bounds.centerY() + textOffset;
        // A null text draws an empty string, so the ring still appears before setText is called.
        canvas.drawText(text == null ? "" : text, bounds.centerX(), textY, textPaint);
    }

    public void setColorFilter(ColorFilter filter) {
        strokePaint.setColorFilter(filter);
        textPaint.setColorFilter(filter);
        postInvalidate();
    }

    public void setText(String text) {
        this.text = text;
        postInvalidate();
    }

    public void setTextColor(int color) {
        strokePaint.setColor(color);
        textPaint.setColor(color);
        postInvalidate();
    }

    /**
     * size goes straight to Paint.setTextSize and so is in pixels, unlike the dp textSize field
     * used by the constructor.
     */
    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        postInvalidate();
        invalidate();
    }
}
