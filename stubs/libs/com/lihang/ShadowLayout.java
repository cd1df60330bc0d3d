// Stand-in for ShadowLayout (com.lihang): a FrameLayout that draws a rounded background with a soft shadow around its
// content. Layout attributes read: hl_cornerRadius, hl_shadowLimit (shadow width), hl_shadowColor, hl_layoutBackground.
package com.lihang;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int cornerRadius;
    private int shadowLimit;
    private int shadowColor = 0x2A000000;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        cornerRadius = (int) (5 * density);
        shadowLimit = (int) (5 * density);
        paint.setColor(0xFFFFFFFF);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                int attr = attrs.getAttributeNameResource(i);
                if (attr == 0) continue;
                TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
                if ("hl_cornerRadius".equals(name)) cornerRadius = a.getDimensionPixelSize(0, cornerRadius);
                else if ("hl_shadowLimit".equals(name)) shadowLimit = a.getDimensionPixelSize(0, shadowLimit);
                else if ("hl_shadowColor".equals(name)) shadowColor = a.getColor(0, shadowColor);
                else if ("hl_layoutBackground".equals(name)) paint.setColor(a.getColor(0, paint.getColor()));
                a.recycle();
            }
        }
        setWillNotDraw(false);
        setPadding(shadowLimit, shadowLimit, shadowLimit, shadowLimit);
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        invalidate();
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shadow is always drawn centred, with zero offset. The library's ShadowLayout can
        // shift it through hl_shadowOffsetX and hl_shadowOffsetY, which are not read here.
        paint.setShadowLayer(shadowLimit, 0, 0, shadowColor);
        rect.set(shadowLimit, shadowLimit, getWidth() - shadowLimit, getHeight() - shadowLimit);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        super.onDraw(canvas);
    }
}
