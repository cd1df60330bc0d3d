/*
 * A seek bar whose thumb is a wide rounded pill showing the elapsed time and the total time,
 * written as "elapsed/total". init builds a rounded three-layer track and a thumb wide enough for
 * a sample time string. setMax caches the formatted duration and, through resetSize, widens or
 * narrows the thumb when max crosses 3600, the point at which the hour format is used. onDraw
 * builds the text from the current progress on every frame and places it so that it stays centered
 * on the thumb as the thumb moves.
 */
package com.fenralia.app.newsmodule.activity.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.torvarex.audioserver.APSLifecycleKit;

public class IndicatorSeekBar extends androidx.appcompat.widget.AppCompatSeekBar {
    private Paint mPaint;
    private Rect mProgressTextRect = new Rect();
    /**
     * init overwrites this starting value with a width measured from the sample text.
     */
    private int mThumbWidth = dp2px(80);
    private int mThumbHeight = dp2px(24);
    /**
     * Extra width added to the measured text width so the pill has room on both sides.
     */
    private int mThumbWidthExt = dp2px(20);
    /**
     * The formatted total duration, cached in setMax so onDraw does not format it on every frame.
     */
    private String durationStr = "00:00";
    /**
     * Tracks which sample string the thumb is sized for, so resetSize rebuilds the thumb only when
     * max crosses the threshold.
     */
    private boolean showHour = false;

    private int mThumbColor = Color.parseColor("#35C5CE");
    private int progressBackgroundColor = Color.parseColor("#EEEEEE");
    private int secondaryProgressColor = Color.parseColor("#CCCCCC");
    private int progressForegroundColor = Color.parseColor("#35C5CE");
    private int progressTextColor = Color.WHITE;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The custom layered track is built only on Lollipop and later; older devices keep the
        // default progress drawable.
        if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.LOLLIPOP) {
            // 设置自定义样式  background secondaryProgress progress
            GradientDrawable background = new GradientDrawable();
            background.setColor(progressBackgroundColor);
            background.setCornerRadius(dp2px(5));
            GradientDrawable secondaryProgress = new GradientDrawable();
            secondaryProgress.setColor(secondaryProgressColor);
            secondaryProgress.setCornerRadius(dp2px(5));
            // A horizontal ClipDrawable anchored at the start reveals a width in proportion to its
            // level, which ProgressBar sets from the progress. This makes the rounded fill grow
            // from the left.
            ClipDrawable secondaryProgressClip = new ClipDrawable(secondaryProgress, Gravity.START, ClipDrawable.HORIZONTAL);
            GradientDrawable progressForeground = new GradientDrawable();
            progressForeground.setColor(progressForegroundColor);
            progressForeground.setCornerRadius(dp2px(5));
            ClipDrawable progressForegroundClip = new ClipDrawable(progressForeground, Gravity.START, ClipDrawable.HORIZONTAL);
            Drawable[] drawables = new Drawable[3];
            drawables[0] = background;
            drawables[1] = secondaryProgressClip;
            drawables[2] = progressForegroundClip;
            LayerDrawable layerDrawable = new LayerDrawable(drawables);
            // These ids tell ProgressBar which layer is the background, which is the secondary
            // progress and which is the progress it drives.
            layerDrawable.setId(0, android.R.id.background);
            layerDrawable.setId(1, android.R.id.secondaryProgress);
            layerDrawable.setId(2, android.R.id.progress);
            setProgressDrawableTiled(layerDrawable);
        }
        // Without split track, the track is drawn continuously under the thumb instead of leaving
        // a gap around it.
        this.setSplitTrack(false);
        mPaint = new TextPaint();
        mPaint.setAntiAlias(true);//抗锯齿
        mPaint.setColor(progressTextColor);
        mPaint.setTextSize(sp2px(12));
        String value = "00:00/00:00";
        // The sample text is measured so the thumb can fit the widest minutes-and-seconds text.
        // Because of the 20dp extension, a 70px measurement at density 2 gives a 110px thumb.
        mPaint.getTextBounds(value, 0, value.length(), mProgressTextRect);

        mThumbWidth = mProgressTextRect.width() + mThumbWidthExt;

        GradientDrawable gd = new GradientDrawable();
        gd.setColor(mThumbColor);
        gd.setSize(mThumbWidth, mThumbHeight);
        // A radius of half the height gives the pill fully round ends.
        gd.setCornerRadius((mThumbHeight * 1.0f) / 2.0f);
        this.setThumb(gd);
        // With zero padding and a zero thumb offset, the thumb moves from the left edge to the
        // width minus the thumb width. onDraw's centering math relies on exactly this range.
        this.setPadding(0, 0, 0, 0);//设置padding为0，，达到与父布局的效果
        this.setThumbOffset(0);
    }

    /**
     * Rebuilds the thumb only when max moves across the 3600 threshold in either direction; the
     * early returns skip work when the format has not changed. For example, setMax(4000) after
     * setMax(1800) sets showHour and resizes the thumb to fit "00:00:00/00:00:00".
     */
    private void resetSize(int max) {
        if(max >= 3600) {
            if(showHour)return;
            showHour=true;
            String value = "00:00:00/00:00:00";
            mPaint.getTextBounds(value, 0, value.length(), mProgressTextRect);
            mThumbWidth = mProgressTextRect.width() + mThumbWidthExt;
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(mThumbColor);
            gd.setSize(mThumbWidth, mThumbHeight);
            gd.setCornerRadius((mThumbHeight * 1.0f) / 2.0f);
            this.setThumb(gd);
            this.setPadding(0, 0, 0, 0);
            this.setThumbOffset(0);
        }else {
            if(!showHour)return;
            showHour=false;
            String value = "00:00/00:00";
            mPaint.getTextBounds(value, 0, value.length(), mProgressTextRect);
            mThumbWidth = mProgressTextRect.width() + mThumbWidthExt;
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(mThumbColor);
            gd.setSize(mThumbWidth, mThumbHeight);
            gd.setCornerRadius((mThumbHeight * 1.0f) / 2.0f);
            this.setThumb(gd);
            this.setPadding(0, 0, 0, 0);
            this.setThumbOffset(0);
        }
    }

    @Override
    public synchronized void setMax(int max) {
        super.setMax(max);
        resetSize(max);
        durationStr = APSLifecycleKit.turnTime(max);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        String text = "";
        // When max is at least 3600, the elapsed time always includes hours, so both halves share
        // the layout the wider thumb was sized for.
        if(getMax()>=3600) {
            text = APSLifecycleKit.turnTimeAlwaysShowHour(getProgress()) + "/" + durationStr;
        }else {
            text = APSLifecycleKit.turnTime(getProgress()) + "/" + durationStr;
        }
        mPaint.getTextBounds(text, 0, text.length(), mProgressTextRect);
        // The rate is the fraction of the range played so far, from 0 to 1.
        final float rate = getProgress() * 1.0f / getMax();
        // The x position works out to rate × (width − thumbWidth) + (thumbWidth − textWidth) / 2,
        // which is the thumb's left edge plus a centering margin. With width 1000, thumb 200, text
        // 150 and rate 0.5, that is 500 + 25 − 100 = 425, and the thumb itself starts at 400. The
        // halving is integer division.
        final float offset = (mThumbWidth - mProgressTextRect.width()) / 2 - mThumbWidth * rate;
        // The baseline sits half the text height below the vertical center, minus 2px, so the text
        // appears centered in the pill.
        canvas.drawText(text, getWidth() * rate + offset, getHeight() / 2.0f + mProgressTextRect.height() / 2.0f - 2.0f, mPaint);

    }

    /**
     * The dp value is converted using the display metrics and truncated to whole pixels.
     */
    public int dp2px(float dipValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, getResources().getDisplayMetrics());
    }

    private int sp2px(float spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal, getResources().getDisplayMetrics());
    }
}
