/*
 * Spaces one mark per grade evenly along a horizontal line between two 24dp insets, draws the
 * slider on the current grade and maps touches to the nearest mark. left() and step() work out
 * positions from the current width and padding on each call, so drawing and touch handling place
 * every grade at the same x. grade is the only state. setSliderGrade changes it quietly, while
 * touches change it and call the listener only when the grade differs from the last one.
 */
package com.fenralia.app.assembly.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Font size slider: a line with one mark per grade (0 small, 1 standard, 2 large, 3 extra large,
 * the NEWS_FONT_SIZE index) and their names; touching or dragging moves the slider to the nearest
 * grade, and a new grade is reported to the listener. The slider is sliderBitmap when set, else a
 * circle.
 */
public class FontResizeView extends View {
    public interface OnFontChangeListener {
        void onFontChange(int level);
    }

    private static final String[] GRADES = {"小", "标准", "大", "特大"};
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sliderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private Bitmap sliderBitmap;
    private OnFontChangeListener listener;
    /**
     * The slider starts on the second mark.
     */
    private int grade = 1;

    public FontResizeView(Context context) {
        this(context, null);
    }

    public FontResizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setColor(0xFF999999);
        linePaint.setStrokeWidth(density);
        textPaint.setColor(0xFF222222);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        sliderPaint.setColor(0xFFFFFFFF);
        sliderPaint.setShadowLayer(2 * density, 0, density, 0x55000000);
    }

    public Bitmap getSliderBitmap() {
        return sliderBitmap;
    }

    public void setSliderBitmap(Bitmap sliderBitmap) {
        this.sliderBitmap = sliderBitmap;
        invalidate();
    }

    public void setOnFontChangeListener(OnFontChangeListener listener) {
        this.listener = listener;
    }

    /** Shows the slider at grade (clamped to the grades there are) without reporting it. */
    public void setSliderGrade(int grade) {
        // Out-of-range values are clamped, e.g. 7 becomes 3 and -2 becomes 0.
        this.grade = Math.max(0, Math.min(GRADES.length - 1, grade));
        invalidate();
    }

    private float left() {
        return getPaddingLeft() + 24 * density;
    }

    private float step() {
        // The width between the two insets is split into GRADES.length - 1 gaps. For example, a
        // width of 400px with no padding at density 2 gives left 48 and step (400 - 48 - 48) / 3 ≈
        // 101.3. Before layout, or in a very narrow view, the step can be zero or negative.
        return (getWidth() - getPaddingRight() - 24 * density - left()) / (GRADES.length - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is a fixed 72dp plus vertical padding, resolved against the parent's spec.
        // The width is whatever the spec allows.
        int height = (int) (72 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The line sits at 65% of the height, which leaves room above it for the labels drawn 16dp
        // higher.
        float lineY = getHeight() * 0.65f;
        canvas.drawLine(left(), lineY, left() + step() * (GRADES.length - 1), lineY, linePaint);
        for (int i = 0; i < GRADES.length; i++) {
            float x = left() + step() * i;
            canvas.drawLine(x, lineY - 5 * density, x, lineY + 5 * density, linePaint);
            canvas.drawText(GRADES[i], x, lineY - 16 * density, textPaint);
        }
        float x = left() + step() * grade;
        if (sliderBitmap != null) {
            canvas.drawBitmap(sliderBitmap, x - sliderBitmap.getWidth() / 2f, lineY - sliderBitmap.getHeight() / 2f, null);
        } else {
            canvas.drawCircle(x, lineY, 11 * density, sliderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // Picks the nearest grade by rounding. With left 48 and step 101.3, a touch at x = 200
            // gives round(1.5) = 2. When the step is not positive, the touch keeps the current
            // grade, which avoids dividing by zero or reversing the mapping.
            int nearest = step() <= 0 ? grade : Math.round((event.getX() - left()) / step());
            nearest = Math.max(0, Math.min(GRADES.length - 1, nearest));
            if (nearest != grade) {
                grade = nearest;
                invalidate();
                if (listener != null) listener.onFontChange(grade);
            }
            // Consuming the down event keeps the move and up events of the same gesture coming to
            // this view.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
