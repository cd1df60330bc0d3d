/*
 * Draws a horizontal strip that marks the current video fragment as a large circle. When that
 * fragment has type 0, it links the circle to the nearest type-1 fragment on each side with a line
 * and two small circles. Each draw also records the x-range of each linked side as a tap zone.
 * onTouchEvent maps a release inside a zone to IndicatorListener.onForward or onBackward. Callers
 * give the list through setList and the index through setCurrentPosition, which triggers the
 * redraw.
 */
package com.renvatro.nativeivview.widget.controllerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvatro.comment.model.VideoFragment;

import java.util.List;

public class EventIndicator extends View {

    private Paint paint;

    // 圆半径
    private float radius = 65, smallRadius = 30;
    // 线条长度
    private float gapLength = 30, lineLength = 100;
    private float strokeWidth = 3, activeStrokeWidth = 5;

    /**
     * Tap zones written by onDraw; both ends stay 0 when a side is not drawn, and the strict
     * comparisons in hitTestZone then never match.
     */
    private float leftZoneStart, leftZoneEnd;
    private float rightZoneStart, rightZoneEnd;

    private int spacing = 5;

    private List<VideoFragment> fragmentList;

    private int currentIndex;

    private IndicatorListener listener;

    public EventIndicator(Context context) {
        this(context, null);
    }

    public EventIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EventIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimensions();
        initPaint();
    }

    /**
     * Rounds to the nearest pixel: at density 2, 22 dp gives 44.5, which becomes 44.
     */
    private int dpToPx(float dp){
        float densityDpi = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * densityDpi + 0.5f);
    }

    // -1: backward zone, 1: forward zone, 0: none
    private int hitTestZone(float x, float y) {
        // Only x is tested, so a touch anywhere in the view's height counts.
        if (x > leftZoneStart && x < leftZoneEnd) {
            return -1;
        }
        if (x > rightZoneStart && x < rightZoneEnd) {
            return 1;
        }
        return 0;
    }

    private void initDimensions() {
        // Radii scale with density, while line lengths and stroke widths stay in raw pixels.
        radius = dpToPx(22);
        smallRadius = dpToPx(12);
        gapLength = 30;
        lineLength = 100;
        strokeWidth = 3;
        activeStrokeWidth = 5;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Zones are cleared on every draw so a side that is no longer drawn cannot be hit.
        leftZoneStart = leftZoneEnd = 0;
        rightZoneStart = rightZoneEnd = 0;

        float centerX = getMeasuredWidth() / 2;
        float centerY = radius;
        // draw active one
        paint.setStrokeWidth(activeStrokeWidth);
        // Inset by half the stroke so the ring fits inside the 2*radius height set in onMeasure.
        canvas.drawCircle(centerX, centerY, radius - activeStrokeWidth / 2, paint);
        // When the list is not empty, currentIndex must be a valid index into it. Neighbours are
        // drawn only around a type-0 fragment.
        if (fragmentList == null || fragmentList.isEmpty() || fragmentList.get(currentIndex).type != 0) return;
        paint.setStrokeWidth(strokeWidth);
        // draw left interactive
        for (int i = currentIndex - 1; i >= 0; i--) {
            if (fragmentList.get(i).type == 1) {
                float circleStartX = centerX - radius - lineLength;
                float circleY = centerY;
                canvas.drawLine(centerX - radius, centerY, circleStartX, circleY, paint);
                // The zone extends gapLength into the connecting line, beyond the outer circle.
                leftZoneEnd = circleStartX + gapLength;

                float circleCenterX = circleStartX - smallRadius;
                canvas.drawCircle(circleCenterX, circleY, smallRadius - strokeWidth / 2, paint);
                float circleEndX = circleCenterX - smallRadius;
                circleStartX = circleEndX - gapLength;
                canvas.drawLine(circleEndX, circleY, circleStartX, circleY, paint);
                circleCenterX = circleStartX - smallRadius;
                canvas.drawCircle(circleCenterX, circleY, smallRadius - strokeWidth / 2, paint);
                leftZoneStart = circleCenterX - smallRadius;

                break;
            }
        }

        // draw right interactive
        for (int i = currentIndex + 1; i < fragmentList.size(); i++) {
            if (fragmentList.get(i).type == 1) {
                float circleStartX = centerX + radius + lineLength;
                float circleY = centerY;
                canvas.drawLine(centerX + radius, centerY, circleStartX, circleY, paint);
                rightZoneStart = circleStartX - gapLength;

                float circleCenterX = circleStartX + smallRadius;
                canvas.drawCircle(circleCenterX, circleY, smallRadius - strokeWidth / 2, paint);
                float circleEndX = circleCenterX + smallRadius;
                circleStartX = circleEndX + gapLength;
                canvas.drawLine(circleEndX, circleY, circleStartX, circleY, paint);
                circleCenterX = circleStartX + smallRadius;
                canvas.drawCircle(circleCenterX, circleY, smallRadius - strokeWidth / 2, paint);
                rightZoneEnd = circleCenterX + smallRadius;

                break;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // radius is cast before doubling; at density 2 the height is 88.
        int h = (int) radius*2;
        setMeasuredDimension(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int zone = hitTestZone(event.getX(), event.getY());
        // Every event inside a zone is consumed while a listener is set, so the later ACTION_UP is
        // delivered here. Only ACTION_UP acts, and the zone is tested again at the release point.
        if (listener != null && zone != 0) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    if (zone > 0) {
                        listener.onForward();
                    } else {
                        listener.onBackward();
                    }
                    break;
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setCurrentPosition(int position) {
        currentIndex = position;
        invalidate();
    }

    /**
     * Does not redraw by itself; call setCurrentPosition afterwards so onDraw uses the new list.
     */
    public void setList(List<VideoFragment> list) {
        this.fragmentList = list;
    }

    public void setListenet(IndicatorListener listener) {
        this.listener = listener;
    }

    public interface IndicatorListener {
        void onBackward();

        void onForward();
    }
}
