/*
 * Redraws a bitmap with every corner rounded by radius pixels, for use as a Glide transformation.
 * transform paints the source through a shader into a pooled bitmap of the source's own size,
 * ignoring outWidth and outHeight. equals, hashCode and the disk cache key all depend only on
 * radius (plus the fixed ID), so Glide treats two instances with the same radius as the same
 * transformation.
 */
package com.fenralia.app.assembly.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide 圆角变换：四个角按 radius（像素）裁圆。
 */
public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = "com.fenralia.app.assembly.views.GlideRoundTransform";
    private final float radius;

    public GlideRoundTransform(Context context, float radius) {
        // The context is not used; only the radius is kept.
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // With CLAMP tiling and a rect the size of the bitmap, each pixel is drawn at its own
        // position. Only the corner areas outside the rounded rect are left undrawn.
        new Canvas(result).drawRoundRect(new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), radius, radius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + Float.floatToIntBits(radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // The radius is written as its four float bytes after the ID, so different radii give
        // different disk cache keys.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array());
    }
}
