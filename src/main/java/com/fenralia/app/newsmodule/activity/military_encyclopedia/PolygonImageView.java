/*
 * Draws its image through a hexagonal clip, then strokes the same hexagon as an outline. Each
 * onDraw builds a fresh spec from the current size and asks the BasePolygonShape subclass for the
 * path. The border starts transparent, so no outline shows until setBorderColor.
 */
package com.fenralia.app.newsmodule.activity.military_encyclopedia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image clipped to a regular hexagon, with a border in the border colour along its edge.
 */
public class PolygonImageView extends AppCompatImageView {

    private static final int VERTICES = 6;

    private final PolygonShape shape = new BasePolygonShape() {
        @Override
        protected void addEffect(float startX, float startY, float endX, float endY) {
            getPath().lineTo(endX, endY);
        }
    };
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PolygonImageView(Context context) {
        this(context, null);
    }

    public PolygonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        // 2 dp in pixels: at density 3 the stroke is 6 px.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.TRANSPARENT);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float border = borderPaint.getStrokeWidth();
        // The diameter is the shorter side less the stroke width: 200x300 with a 6 px stroke gives
        // 194, so the centred stroke stays inside the view.
        PolygonShapeSpec spec = new PolygonShapeSpec(getWidth() / 2f, getHeight() / 2f,
                Math.min(getWidth(), getHeight()) - border, VERTICES, 30);
        Path path = shape.getPolygonPath(spec);
        // Save and restore keep the clip to the image, so the border, half outside the path, is
        // drawn whole.
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        canvas.drawPath(path, borderPaint);
    }
}
