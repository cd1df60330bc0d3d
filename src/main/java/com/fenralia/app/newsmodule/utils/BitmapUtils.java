/*
 * Blurs by shrinking the bitmap to a quarter in each dimension and running a separable box blur
 * over its ARGB pixels. The radius is divided by 4 as well, because the blur works on the small
 * copy. Two passes in each direction give a smoother result than one.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Bitmap helpers of the audio pages.
 */
public class BitmapUtils {

    /**
     * A blurred copy of source (for page backgrounds): scaled down by 4, then box blurred twice in
     * each direction with the given radius (in source pixels).
     */
    public static Bitmap blurBitmap(Context context, Bitmap source, float radius) {
        if (source == null) return null;
        // Example: 1080×720 becomes 270×180, and radius 10 becomes r = round(2.5) = 3. A source
        // narrower than 4 pixels still gets width 1.
        int w = Math.max(1, source.getWidth() / 4);
        int h = Math.max(1, source.getHeight() / 4);
        // The copy gives a mutable ARGB_8888 bitmap, so setPixels can write 32-bit colours back.
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int r = Math.max(1, Math.round(radius / 4));
        int[] px = new int[w * h];
        small.getPixels(px, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(px, w, h, r, true);
            boxBlur(px, w, h, r, false);
        }
        small.setPixels(px, 0, w, 0, 0, w, h);
        return small;
    }

    private static void boxBlur(int[] px, int w, int h, int r, boolean horizontal) {
        // A line is a row when horizontal and a column otherwise. It is copied so the sums read
        // original values while px is overwritten.
        int lines = horizontal ? h : w, len = horizontal ? w : h;
        int[] line = new int[len];
        int n = 2 * r + 1;
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) line[i] = px[horizontal ? l * w + i : i * w + l];
            int a = 0, rr = 0, g = 0, b = 0;
            // Builds the window sum for the first pixel. Indices past an edge clamp, repeating the
            // edge pixel.
            for (int i = -r; i <= r; i++) {
                int c = line[Math.max(0, Math.min(len - 1, i))];
                a += c >>> 24; rr += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
            }
            for (int i = 0; i < len; i++) {
                // Each channel is the window average over n = 2r+1 pixels; r = 3 averages 7.
                px[horizontal ? l * w + i : i * w + l] = ((a / n) << 24) | ((rr / n) << 16) | ((g / n) << 8) | (b / n);
                // Slides the window one step: the pixel at i-r leaves and the one at i+r+1 enters,
                // both clamped to the line.
                int out = line[Math.max(0, Math.min(len - 1, i - r))];
                int in = line[Math.max(0, Math.min(len - 1, i + r + 1))];
                a += (in >>> 24) - (out >>> 24);
                rr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }
}
