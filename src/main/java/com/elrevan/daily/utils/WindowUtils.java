/*
 * Switches a window between grayscale and normal color by giving its decor view a hardware layer
 * whose paint carries a saturation color filter, which then applies to everything drawn in the
 * window.
 */
package com.elrevan.daily.utils;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;
import android.view.Window;

public class WindowUtils {

    public static void setIsGrayMode(Window window, Boolean isGrayMode) {

        // A null Boolean throws NullPointerException when it is unboxed here.
        if (isGrayMode) {
            setGrayScreen(window);
        } else {
            setOriginalScreen(window);
        }

    }

    public static void setGrayScreen(Window window) {
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        //强制 让 该 标志 下的控件 有 paint 绘制 画面，所以黑白屏
        View mDecorView = window.getDecorView();
        mDecorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    public static void setOriginalScreen(Window window){

        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 1 is the identity matrix, so colors come out unchanged, though the decor view
        // keeps a hardware layer.
        colorMatrix.setSaturation(1);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        View mDecorView = window.getDecorView();
        mDecorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

}
