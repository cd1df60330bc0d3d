/*
 * Draws a pager indicator of circleCount circles, evenly spaced and centred in the view.
 * onPageScrolled and onPageSelected store the page and scroll offset and ask for a redraw, and
 * onDraw turns these into each circle's radius and colour. setCircleCount only stores the count,
 * so a remeasure (for example notifyDataSetChanged) is needed afterwards.
 */
package com.fenralia.app.newsmodule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/**
 * A row of circles, one per page: the selected page's circle is drawn at the largest radius in the
 * selected colour, the others at the smallest radius in the normal colour; while the pager scrolls
 * the two circles concerned grow and shrink with the scroll offset. Sizes are in dp.
 */
public class ScaleCircleNavigator extends View implements IPagerNavigator {
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int circleCount;
    private int normalCircleColor = 0xFFBBBBBB;
    private int selectedCircleColor = 0xFF333333;
    private int circleSpacing = 8;
    private int maxRadius = 4;
    private int minRadius = 3;
    private int position;
    private float offset;

    public ScaleCircleNavigator(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setCircleCount(int count) {
        circleCount = count;
    }

    public void setNormalCircleColor(int color) {
        normalCircleColor = color;
        invalidate();
    }

    public void setSelectedCircleColor(int color) {
        selectedCircleColor = color;
        invalidate();
    }

    public void setCircleSpacing(int spacing) {
        circleSpacing = spacing;
        requestLayout();
    }

    public void setMaxRadius(int radius) {
        maxRadius = radius;
        requestLayout();
    }

    public void setMinRadius(int radius) {
        minRadius = radius;
        invalidate();
    }

    private float px(float dp) {
        return dp * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width fits every circle at the largest diameter plus the gaps between them. For
        // example, 5 circles with radius 4 and spacing 8 give 40 + 32 = 72 dp, before padding.
        int width = (int) px(circleCount * maxRadius * 2 + Math.max(0, circleCount - 1) * circleSpacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) px(maxRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (circleCount <= 0) return;
        float step = px(maxRadius * 2 + circleSpacing);
        // X of the first centre, chosen so the row is centred; the row's width is step times count
        // minus the one trailing gap.
        float start = (getWidth() - (step * circleCount - px(circleSpacing))) / 2f + px(maxRadius);
        float cy = getHeight() / 2f;
        for (int i = 0; i < circleCount; i++) {
            // share is how far a circle has grown: 1 - offset for the current page, offset for the
            // next one (wrapping to circle 0 after the last), and 0 for the rest. At offset 0.25
            // from page 2, circle 2 gets 0.75 and circle 3 gets 0.25.
            float share = i == position ? 1 - offset : i == (position + 1) % circleCount ? offset : 0;
            // The colour flips at the halfway point, so the circle nearer full size is drawn as
            // the selected one.
            paint.setColor(share >= 0.5f ? selectedCircleColor : normalCircleColor);
            canvas.drawCircle(start + i * step, cy, px(minRadius + (maxRadius - minRadius) * share), paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (circleCount <= 0) return;
        // Positions are taken modulo circleCount, so a looping pager with many virtual pages maps
        // onto the circles.
        this.position = position % circleCount;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (circleCount <= 0) return;
        this.position = position % circleCount;
        this.offset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToMagicIndicator() {
        requestLayout();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }
}
