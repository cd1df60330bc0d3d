// Stand-in for ShapeView (com.hjq.shape): builds a view's background: solid colour, per-corner radii, rectangle or oval.
// Layout attributes read: shape_type (rectangle/oval), shape_solidColor, shape_radius; with any of them the background is set at once.
package com.hjq.shape.builder;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

public class ShapeDrawableBuilder {
    private final View view;
    private int shape = GradientDrawable.RECTANGLE;
    private int solidColor;
    private int topLeft, topRight, bottomLeft, bottomRight;

    public ShapeDrawableBuilder(View view, AttributeSet attrs) {
        this.view = view;
        if (attrs == null) return;
        Context context = view.getContext();
        boolean styled = false;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            int attr = attrs.getAttributeNameResource(i);
            if (attr == 0) continue;
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
            styled |= name.startsWith("shape_");
            // Only shape_type, shape_solidColor and shape_radius are read. Other shape_
            // attributes, such as stroke, gradient or per-corner radii, still set the background
            // but are ignored here, and line or ring types become a rectangle, unlike ShapeView,
            // which applies them.
            if ("shape_type".equals(name)) shape = a.getInt(0, 0) == 1 ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE;
            else if ("shape_solidColor".equals(name)) solidColor = a.getColor(0, 0);
            else if ("shape_radius".equals(name)) topLeft = topRight = bottomLeft = bottomRight = a.getDimensionPixelSize(0, 0);
            a.recycle();
        }
        if (styled) intoBackground();
    }

    public ShapeDrawableBuilder setSolidColor(int color) {
        solidColor = color;
        return this;
    }

    public ShapeDrawableBuilder setTopLeftRadius(int radius) {
        topLeft = radius;
        return this;
    }

    public ShapeDrawableBuilder setTopRightRadius(int radius) {
        topRight = radius;
        return this;
    }

    public ShapeDrawableBuilder setBottomLeftRadius(int radius) {
        bottomLeft = radius;
        return this;
    }

    public ShapeDrawableBuilder setBottomRightRadius(int radius) {
        bottomRight = radius;
        return this;
    }

    public void intoBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(solidColor);
        if (shape == GradientDrawable.RECTANGLE) {
            drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
        }
        view.setBackground(drawable);
    }
}
