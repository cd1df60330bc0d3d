// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting): a line chart view. It draws the data sets as lines with
// point circles and value labels over an x axis (bottom or top) and a left y axis with labels, grid lines, the legend and
// the description; it animates in along x and y, and with touch, scale and drag enabled it zooms and pans horizontally.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    /**
     * axisRight can be configured but is never drawn by this stub. MPAndroidChart draws a right y
     * axis unless it is disabled.
     */
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final Legend legend = new Legend();
    private Description description = new Description();
    private LineData data;
    private String noDataText = "No chart data available.";
    /**
     * The grid background defaults to on in this stub, while MPAndroidChart leaves it off until
     * setDrawGridBackground(true).
     */
    private boolean drawGridBackground = true, drawBorders, touchEnabled = true, dragEnabled = true, scaleEnabled = true;
    private float phaseX = 1f, phaseY = 1f, zoom = 1f, pan;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final ScaleGestureDetector scaleDetector;
    private float lastTouchX;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Pinch zoom changes only the horizontal scale here. MPAndroidChart scales x and y
                // unless one of them is disabled.
                zoom = Math.max(1f, Math.min(zoom * detector.getScaleFactor(), 20f));
                invalidate();
                return true;
            }
        });
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseX = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /**
     * A tap highlights nothing in this stub, and dragging pans only horizontally. MPAndroidChart
     * highlights the touched value by default and pans both axes once zoomed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) return false;
        if (scaleEnabled) scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) lastTouchX = event.getX();
        else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && dragEnabled && !scaleDetector.isInProgress()) {
            pan += event.getX() - lastTouchX;
            lastTouchX = event.getX();
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setTextSize(10 * density);
        paint.setStyle(Paint.Style.FILL);
        boolean empty = data == null || data.getDataSets().isEmpty();
        if (empty) {
            paint.setColor(0xFFF7C948);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE, minY = Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) return;
        // A set x-axis minimum can only widen the range here, because the smaller of it and the
        // data minimum wins. The library uses a set minimum exactly.
        if (xAxis.hasAxisMinimum()) minX = Math.min(minX, xAxis.getAxisMinimum());
        minX -= xAxis.getSpaceMin();
        if (axisLeft.hasAxisMinimum()) minY = axisLeft.getAxisMinimum();
        // Labels come every step: at least the granularity and about a fifth of the range, rounded
        // up. For example, minY 0 and maxY 23 give step 5 and a top of 25. MPAndroidChart instead
        // computes its own label interval and, by default, adds 10% space above and below the
        // data.
        float step = Math.max(axisLeft.getGranularity(), (float) Math.ceil((maxY - minY) / 5));
        maxY = minY + step * Math.max(1, (float) Math.ceil((maxY - minY) / step));
        if (maxX == minX) maxX = minX + 1;

        boolean legendShown = legend.isEnabled();
        float left = axisLeft.isEnabled() ? paint.measureText(axisLeft.label(maxY)) + 8 * density : 8 * density;
        float top = 12 * density, right = getWidth() - 12 * density;
        float bottom = getHeight() - (xAxis.isEnabled() ? 28 * density : 8 * density) - (legendShown ? 16 * density : 0);
        if (xAxis.isEnabled() && xAxis.getPosition() == XAxis.XAxisPosition.TOP) {
            top += 20 * density;
            bottom += 20 * density;
        }
        if (drawGridBackground) {
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        float width = (right - left) * zoom;
        pan = Math.max(Math.min(pan, 0), (right - left) - width);
        final float fMinX = minX, fMinY = minY, fMaxY = maxY, fMaxX = maxX, fTop = top, fBottom = bottom;
        java.util.function.Function<Float, Float> px = x -> left + pan + (x - fMinX) / (fMaxX - fMinX) * width;
        java.util.function.Function<Float, Float> py = y -> fBottom - (y - fMinY) / (fMaxY - fMinY) * (fBottom - fTop) * phaseY;

        // y axis labels and grid
        paint.setTextAlign(Paint.Align.RIGHT);
        for (float y = minY; y <= maxY + step / 2; y += step) {
            if (axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(axisLeft.getGridColor());
                paint.setStrokeWidth(axisLeft.getGridLineWidth() * density);
                canvas.drawLine(left, py.apply(y), right, py.apply(y), paint);
            }
            if (axisLeft.isEnabled() && (y < maxY || axisLeft.isDrawTopYLabelEntryEnabled())) {
                paint.setColor(Color.DKGRAY);
                canvas.drawText(axisLeft.label(y), left - 4 * density, py.apply(y) + 4 * density, paint);
            }
        }
        // x axis, its grid and labels
        canvas.save();
        canvas.clipRect(left, 0, right, getHeight());
        boolean xTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float axisY = xTop ? top : bottom;
        float xStep = Math.max(xAxis.getGranularity(), 1e-3f);
        for (float x = (float) (Math.ceil(minX / xStep) * xStep); x <= maxX; x += xStep) {
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(xAxis.getGridColor());
                paint.setStrokeWidth(xAxis.getGridLineWidth() * density);
                canvas.drawLine(px.apply(x), top, px.apply(x), bottom, paint);
            }
            if (xAxis.isEnabled()) {
                paint.setColor(Color.DKGRAY);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.save();
                float ly = xTop ? axisY - 6 * density : axisY + 14 * density;
                canvas.rotate(-xAxis.getLabelRotationAngle(), px.apply(x), ly);
                canvas.drawText(xAxis.label(x), px.apply(x), ly, paint);
                canvas.restore();
            }
        }
        canvas.restore();
        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            paint.setStrokeWidth(xAxis.getAxisLineWidth() * density);
            canvas.drawLine(left, axisY, right, axisY, paint);
        }
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(density);
            canvas.drawRect(left, top, right, bottom, paint);
        }

        // lines, fills, circles, values
        canvas.save();
        canvas.clipRect(left, 0, right, getHeight());
        for (LineDataSet set : data.getDataSets()) {
            int shown = (int) Math.ceil(set.getEntries().size() * phaseX);
            Path path = new Path();
            for (int i = 0; i < shown; i++) {
                Entry e = set.getEntries().get(i);
                if (i == 0) path.moveTo(px.apply(e.getX()), py.apply(e.getY()));
                else path.lineTo(px.apply(e.getX()), py.apply(e.getY()));
            }
            // The fill here uses the line colour at alpha 60. MPAndroidChart fills with the data
            // set's own fill colour and fill alpha, which is 85 unless set.
            if (set.isDrawFilledEnabled() && shown > 0) {
                Path fill = new Path(path);
                fill.lineTo(px.apply(set.getEntries().get(shown - 1).getX()), bottom);
                fill.lineTo(px.apply(set.getEntries().get(0).getX()), bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                paint.setAlpha(60);
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(set.getValueTextSize() * density);
            for (int i = 0; i < shown; i++) {
                Entry e = set.getEntries().get(i);
                float cx = px.apply(e.getX()), cy = py.apply(e.getY());
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(cx, cy, set.getCircleRadius() * density, paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(cx, cy, set.getCircleRadius() * density / 2, paint);
                }
                paint.setColor(Color.DKGRAY);
                ValueFormatter f = set.getValueFormatter();
                canvas.drawText(f != null ? f.getPointLabel(e) : ValueFormatter.plain(e.getY()), cx, cy - set.getCircleRadius() * density - 4 * density, paint);
            }
        }
        canvas.restore();

        paint.setTextSize(10 * density);
        if (legendShown) {
            float lx = left;
            for (LineDataSet set : data.getDataSets()) {
                if (set.getLabel() == null || set.getLabel().isEmpty()) continue;
                paint.setColor(set.getColor());
                canvas.drawRect(lx, getHeight() - 12 * density, lx + 8 * density, getHeight() - 4 * density, paint);
                paint.setColor(Color.DKGRAY);
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(set.getLabel(), lx + 12 * density, getHeight() - 4 * density, paint);
                lx += paint.measureText(set.getLabel()) + 24 * density;
            }
        }
        if (description.isEnabled() && !description.getText().isEmpty()) {
            float[] at = description.getPosition();
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(at == null ? Paint.Align.RIGHT : Paint.Align.LEFT);
            canvas.drawText(description.getText(), at == null ? right : at[0], at == null ? getHeight() - 4 * density : at[1], paint);
        }
    }
}
