/*
 * Draws the span's drawable vertically centred on the font's ascent-descent box instead of sitting
 * on the baseline.
 */
package com.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenterImageSpan2 extends ImageSpan {
   public CenterImageSpan2(Drawable drawable) {
      super(drawable);
   }

   @Override
   public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
      Drawable b = getDrawable();
      Paint.FontMetricsInt fm = paint.getFontMetricsInt();
      // Midpoint of ascent and descent minus half the drawable height: y 40, ascent -30, descent 8
      // and bottom 20 give 58/2 - 10 = 19.
      int transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
      canvas.save();
      canvas.translate(x, transY);
      b.draw(canvas);
      canvas.restore();
   }
}
