/*
 * Adds a gradient flag to LinePagerIndicator. setGradientColors stores two colours and turns the
 * flag on; onDraw then gives the paint a horizontal LinearGradient shader before the base class
 * draws; setColors turns the flag off and clears the shader.
 */
package com.fenralia.app.fbnavsk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * Channel-strip indicator line that can be drawn in a left-to-right gradient instead of one
 * colour; setting plain colours again drops the gradient.
 */
public class GradientdIndicator extends LinePagerIndicator {
    private int gradientStart;
    private int gradientEnd;
    private boolean gradient;

    public GradientdIndicator(Context context) {
        super(context);
    }

    public void setGradientColors(int startColor, int endColor) {
        gradientStart = startColor;
        gradientEnd = endColor;
        gradient = true;
        invalidate();
    }

    @Override
    public void setColors(Integer... colors) {
        gradient = false;
        // The paint keeps its shader between draws, and a shader overrides the paint colour, so it
        // must be removed for the plain colours to show.
        getPaint().setShader(null);
        super.setColors(colors);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (gradient) {
            // The gradient runs from x 0 to the view's full width, not the line's. On a 300 px
            // strip, a line drawn over 0–60 px shows mostly the start colour. A new shader is made
            // on every draw, so width changes are picked up.
            getPaint().setShader(new LinearGradient(0, 0, getWidth(), 0, gradientStart, gradientEnd, Shader.TileMode.CLAMP));
        }
        super.onDraw(canvas);
    }
}
