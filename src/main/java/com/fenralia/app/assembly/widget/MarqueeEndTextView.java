/*
 * A text view that scrolls text wider than itself once toward its end, drawing the text by hand.
 * onLayout measures the text against the view width and restarts the scroll from zero. onDraw then
 * moves the text left each frame by calculatePosition and invalidates until the end is reached. At
 * the end it calls the registered callback and, if looping is set, restarts after a delay. reset
 * returns to normal TextView drawing, and startMarquee brings back the scroll through a new
 * layout.
 */
package com.fenralia.app.assembly.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.fenralia.app.reslib.R;

public class MarqueeEndTextView extends AppCompatTextView {

    /**
     * Pixels moved per frame, read from attributes or defaulting to MOVE_STEP.
     */
    private float moveStep;
    private static final float MOVE_STEP = 1.5f;

    private boolean mReset;
    private boolean mShouldMarquee;
    private boolean mEnded;

    private String text;
    private int textWidth;
    private int viewWidth;

    private float posX1;
    private float posY;

    private Paint.FontMetricsInt metrics;
    private TextPaint paint;
    private boolean isLoop;

    public Handler handler ;

    public MarqueeEndTextView(Context context) {
        super(context);
        init(null);
    }


    public MarqueeEndTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MarqueeEndTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        paint = getPaint();
        handler =  new Handler(Looper.getMainLooper());
        metrics = new Paint.FontMetricsInt();
        if(attrs != null){
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MarqueeOnceTextView);
            moveStep = typedArray.getFloat(R.styleable.MarqueeOnceTextView_marquee_move_step, MOVE_STEP);
            isLoop = typedArray.getBoolean(R.styleable.MarqueeOnceTextView_isLoop,false);
            typedArray.recycle();
        }else {
            moveStep = MOVE_STEP;
        }
    }



    public void reset() {
        mReset = true;
        invalidate();
    }

    /**
     * The paint's color is set as well because the scroll draws with this paint directly.
     */
    public void setNowTextColor(int color) {
        if(paint != null) {
            paint.setColor(color);
        }
        setTextColor(color);
    }


    public void startMarquee() {
        mReset = false;
        // The restart happens in onLayout, which resets the position and the end flag.
        requestLayout();
    }

    @Override
    public  void onDraw(Canvas canvas){
        if(mReset){
            super.onDraw(canvas);
        }else{
            // Each frame draws the text at its shifted position and invalidates again to schedule
            // the next frame until the scroll has ended.
            if(mShouldMarquee){
                calculatePosition();
                canvas.drawText(text,posX1,posY,paint);
                if(!mEnded) {
                    invalidate();
                }
            }
            else
                super.onDraw(canvas);
        }
    }

    private void calculatePosition() {
        // The check runs before the move. With text 300 wide, a view 200 wide and a step of 1.5,
        // the 67th move reaches -100.5, which passes 100 and ends the scroll on the next frame.
        if(posX1 > 0 || Math.abs(posX1)  > textWidth - viewWidth){
            // Once ended, later frames redraw at the final position without calling the callback
            // again.
            if(mEnded) {
                return;
            }
            mEnded = true;
            if(endCallBack != null){
                endCallBack.end();
            }
            if(isLoop) {
                // Calling reset and then startMarquee shows the plain text and lays out again, so
                // the scroll starts over from position zero.
                handler.postDelayed(() -> {
                        reset();
                        startMarquee();
                }, 2000);
            }
        }else {
            posX1 -= moveStep;
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom){
        super.onLayout(changed, left, top, right, bottom);
        text = getText().toString();
        textWidth = (int) paint.measureText(text);
        viewWidth = getWidth();
        // A new layout drops any pending loop restart, since the scroll state is rebuilt here.
        handler.removeCallbacksAndMessages(null);
        mShouldMarquee = textWidth > viewWidth;
        paint.getFontMetricsInt(metrics);
        // metrics.top is negative, so its absolute value plus top padding puts the tops of the
        // glyphs just below the padding.
        posY = Math.abs(metrics.top) + getPaddingTop();

        if(mShouldMarquee){
            posX1 = 0;
            mEnded = false;
            invalidate();
        }
    }
    private MarqueeCallBack endCallBack = null;
    public void addCallBack(MarqueeCallBack endCallBack){
        this.endCallBack = endCallBack;
    }
    public interface MarqueeCallBack{
        void end( );
    }
}
