package com.fenralia.app.assembly.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 图片工具
 */
public class BitmapUtil {

    /**
     * Draws view into a new bitmap of its size. A view not laid out yet is measured and laid out
     * at its wanted size first. Null for a null view or one of no size.
     */
    public static Bitmap convertViewToBitmap(View view) {
        if (view == null) {
            return null;
        }
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The bitmap scaled to the given size in pixels (the channel strip's image titles). */
    public static Bitmap zoomBitmap(Bitmap bitmap, float width, float height) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width)), Math.max(1, Math.round(height)), true);
    }
}
