/*
 * Moves a view once around a circle of radius radii over the animation's run: applyTransformation
 * turns the interpolated time into a whole-degree angle, and getNewLocation turns that angle into
 * an x/y pixel offset applied as a translation.
 */
package com.fenralia.app.util;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 *@description:  圆周动画
 */

public class CircleAnimation extends Animation {

    private int radii;


    public CircleAnimation(int radii) {
        this.radii = radii;
    }

    /**
     * 每次绘制动画帧时调用，按插值时间计算圆周上的位置并平移
     *
     * @param interpolatedTime    表示插值时间,取值0-1（0为动画开始，1为动画结束）
     * @param transformation    表示变换，用来保存动画每一帧的信息
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        float degrees = interpolatedTime * (360);
        // Brings angles past 360, such as those from an overshooting interpolator, back into
        // range; the int cast below then moves the view in one-degree steps.
        if (degrees > 360.0f) {
            degrees = degrees - 360.0f;
        }

        int[] location = getNewLocation((int)degrees,radii);

        transformation.getMatrix().setTranslate(location[0], location[1]);
    }


    /**
     * 计算圆周上对应角度的偏移坐标
     * <p>
     * degress 对应角度
     * radii 半径
     */
    public int[] getNewLocation(int degress, int radii) {
        int x = 0;
        int y = 0;
        // The +270 shift puts degree 0 at the left: 0 gives (-radii, 0), 90 gives (0, -radii), 180
        // gives (radii, 0), 270 gives (0, radii), a clockwise path on screen. A result outside
        // 270..630 matches no branch and yields (0, 0).
        int result = (degress + 270);
        if (result >= 270 && result <= 360) {
            x = (int) (radii * Math.sin(Math.PI * (result) / 180.0));
            y = (int) -(radii * Math.cos(Math.PI * (result) / 180.0));
        } else if (result >= 360 && result <= 450) {
            x = (int) (radii * Math.sin(Math.PI * (180 - result) / 180.0));
            y = (int) (radii * Math.cos(Math.PI * (180 - result) / 180.0));
        } else if (result >= 450 && result <= 540) {
            x = (int) -(radii * Math.cos(Math.PI * (270 - result) / 180.0));
            y = (int) (radii * Math.sin(Math.PI * (270 - result) / 180.0));
        } else if (result >= 540 && result <= 630) {
            x = (int) -(radii * Math.sin(Math.PI * (360 - result) / 180.0));
            y = (int) -(radii * Math.cos(Math.PI * (360 - result) / 180.0));
        }

        int[] r = new int[2];
        r[0] = x;
        r[1] = y;
        return r;
    }
}
