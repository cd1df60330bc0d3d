/*
 * Keeps an inline image vertically centred on the text when it is measured and when it is drawn.
 * getSize widens the line's font metrics so that the drawable fits around the font's midpoint, and
 * draw translates the canvas to that same centre. The drawable used for drawing is held through a
 * weak reference and fetched again from getDrawable once that reference is cleared.
 */
package com.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class CenterImageSpanX extends ImageSpan {
    private WeakReference<Drawable> mDrawableRef;

    public CenterImageSpanX(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    public CenterImageSpanX(Context context, Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    public CenterImageSpanX(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    /**
     * Returns bounds.right as the width, so the drawable's bounds are taken to start at 0.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = rect.bottom - rect.top;
            // Ascent -30 and descent 10 give fontHeight 40 and centerY -10. A drawable 60 tall
            // then sets ascent and top to -40 and bottom and descent to 20.
            int centerY = fmPaint.ascent + fontHeight / 2;
            fm.ascent = centerY - drHeight/2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight/2;
            fm.descent = fm.bottom;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getCachedDrawable();
        canvas.save();
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        int fontHeight = fmPaint.descent - fmPaint.ascent;
        // Same centre as getSize: baseline 100, descent 10, font height 40 and a drawable 60 tall
        // give 100 + 10 - 20 - 30 = 60. The image spans 60 to 120, centred on 90.
        int transY = y + fmPaint.descent - fontHeight/2 - (b.getBounds().bottom - b.getBounds().top)/2;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    /**
     * Calls getDrawable only when no reference is held or the referenced drawable has been
     * collected.
     */
    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = mDrawableRef;
        Drawable d = null;

        if (wr != null) d = wr.get();

        if (d == null) {
            d = getDrawable();
            mDrawableRef = new WeakReference<>(d);
        }

        return d;
    }

}
