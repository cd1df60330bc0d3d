package com.fenralia.app.appfactory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. A tap does not flip it by itself: it asks the listener (toggleToOn when off,
 * toggleToOff when on), and the listener sets the state with toggleSwitch once it agrees.
 */
public class Switchview extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean opened;
    private int onColor = 0xFF4CD964;
    private int thumbColor = 0xFFFFFFFF;
    private final int offColor = 0xFFDDDDDD;
    private OnStateChangedListener listener;

    public Switchview(Context context) {
        this(context, null);
    }

    public Switchview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /** A tap toggles the switch (or asks the listener) before a click listener set by the screen hears it, which reads the new state. */
    @Override
    public boolean performClick() {
        if (listener == null) {
            toggleSwitch(!opened);
        } else if (opened) {
            listener.toggleToOff(this);
        } else {
            listener.toggleToOn(this);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * d), widthMeasureSpec), resolveSize((int) (28 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth(), r = h / 2f;
        rect.set(0, 0, w, h);
        paint.setColor(opened ? onColor : offColor);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(thumbColor);
        canvas.drawCircle(opened ? w - r : r, r, r - h / 10f, paint);
    }

    public void toggleSwitch(boolean open) {
        opened = open;
        invalidate();
    }

    public boolean isOpened() {
        return opened;
    }

    /** Sets the state without asking the listener (e.g. from saved data). */
    public void setOpened(boolean opened) {
        toggleSwitch(opened);
    }

    /** The track's colour when on, and the thumb's colour. */
    public void setColor(int onColor, int thumbColor) {
        this.onColor = onColor;
        this.thumbColor = thumbColor;
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public interface OnStateChangedListener {
        void toggleToOn(Switchview switchview);

        void toggleToOff(Switchview switchview);
    }
}
