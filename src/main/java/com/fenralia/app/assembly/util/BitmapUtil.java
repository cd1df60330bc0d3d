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

    /** The drawable drawn into a bitmap of its own size (1x1 when it has none); a BitmapDrawable's bitmap as it is. */
    public static Bitmap drawableToBitmap(android.graphics.drawable.Drawable drawable) {
        if (drawable instanceof android.graphics.drawable.BitmapDrawable && ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap() != null) {
            return ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth()), h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** A drawable resource (bitmap or shape) drawn into a bitmap of the given size in pixels. */
    public static Bitmap zoomImage(android.content.res.Resources res, int resId, int width, int height) {
        android.graphics.drawable.Drawable d = androidx.core.content.res.ResourcesCompat.getDrawable(res, resId, null);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        if (d != null) {
            d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            d.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    /** The bitmap scaled to the given size in pixels (the channel strip's image titles). */
    public static Bitmap zoomBitmap(Bitmap bitmap, float width, float height) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width)), Math.max(1, Math.round(height)), true);
    }
}
