package com.fenralia.app.reslib.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws the spanned text (a label such as "付费") in textColor on a rounded rectangle of bgColor,
 * radius corners and the given height, centred on the line.
 */
public class RadiusBackgroundSpan extends ReplacementSpan {
    private final int bgColor;
    private final int textColor;
    private final int radius;
    private final int height;
    private final int padding;

    public RadiusBackgroundSpan(Context context, int bgColor, int textColor, int radius, int height) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.radius = radius;
        this.height = height;
        this.padding = Math.round(4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The label's width plus padding on both sides, and as much again after it as a gap.
        return Math.round(paint.measureText(text, start, end)) + padding * 3;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int oldColor = paint.getColor();
        float width = paint.measureText(text, start, end) + padding * 2;
        float centre = (top + bottom) / 2f;
        paint.setColor(bgColor);
        canvas.drawRoundRect(new RectF(x, centre - height / 2f, x + width, centre + height / 2f), radius, radius, paint);
        paint.setColor(textColor);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        canvas.drawText(text, start, end, x + padding, centre - (metrics.ascent + metrics.descent) / 2f, paint);
        paint.setColor(oldColor);
    }
}
