/*
 * An ImageSpan that keeps its drawable vertically centred in the line. getSize rewrites the line's
 * font metrics so the line is as tall as the drawable, and draw then places the drawable in the
 * middle of whatever line box it is given.
 */
package com.zalsatia.media.player.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * 居中显示bitmap
 */
public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }
 
    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
 
            // The drawable height is split around the baseline so its centre sits a quarter of the
            // font height above it. With a drawable of 40 and a font of 32, top is 12 and bottom
            // is 28, giving ascent -28 and descent 12, a 40-pixel line.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;
 
            fontMetricsInt.ascent = -bottom;
            fontMetricsInt.top = -bottom;
            fontMetricsInt.bottom = top;
            fontMetricsInt.descent = top;
        }
        // The width is the right edge of the bounds, so it equals the drawable width only when its
        // left bound is 0.
        return rect.right;
    }
 
    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // Centres the drawable within top..bottom: a line box of 0..60 with a drawable bottom of
        // 40 gives (60-40)/2+0 = 10.
        int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
