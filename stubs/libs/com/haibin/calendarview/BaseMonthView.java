// Stand-in for CalendarView (com.haibin.calendarview): one month page: 6 weeks of 7 days, starting on Sunday; a tap selects a day.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMonthView extends View {
    protected Paint mCurMonthTextPaint = textPaint(0xFF111111);
    protected Paint mOtherMonthTextPaint = textPaint(0xFFE1E1E1);
    protected Paint mSchemeTextPaint = textPaint(0xFF111111);
    protected Paint mSelectTextPaint = textPaint(Color.WHITE);
    protected Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSchemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int mItemWidth, mItemHeight;
    protected float mTextBaseLine;
    protected List<Calendar> mItems = new ArrayList<>();
    CalendarView mCalendarView;

    public BaseMonthView(Context context) {
        super(context);
        mSelectedPaint.setColor(0xFF046CEA);
        mSchemePaint.setColor(0xFFFF5722);
    }

    private Paint textPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getContext().getResources().getDisplayMetrics().scaledDensity);
        return paint;
    }

    void setup(CalendarView calendarView, int year, int month) {
        mCalendarView = calendarView;
        mCurMonthTextPaint.setColor(calendarView.curMonthTextColor);
        mOtherMonthTextPaint.setColor(calendarView.otherMonthTextColor);
        mSchemeTextPaint.setColor(calendarView.schemeTextColor);
        mSelectTextPaint.setColor(calendarView.selectedTextColor);
        mSelectedPaint.setColor(calendarView.selectedThemeColor);
        mItems.clear();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        // Steps back to the Sunday on or before the 1st, so weeks always start on Sunday here; the
        // library can start weeks on another day through its week_start_with attribute.
        c.add(java.util.Calendar.DAY_OF_MONTH, 1 - c.get(java.util.Calendar.DAY_OF_WEEK));
        for (int i = 0; i < 42; i++) {
            Calendar day = new Calendar(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH));
            day.setCurrentMonth(day.getMonth() == month);
            mItems.add(day);
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        applySchemes();
    }

    void applySchemes() {
        for (Calendar day : mItems) {
            Calendar marked = mCalendarView.schemeDates == null ? null : mCalendarView.schemeDates.get(day.toString());
            day.setScheme(marked == null ? null : marked.getScheme() == null ? "" : marked.getScheme());
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The cells here are the view's size split into 7 columns and 6 rows; the library takes
        // the row height from its calendar_height attribute instead.
        mItemWidth = w / 7;
        mItemHeight = h / 6;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mItemWidth > 0 && mItemHeight > 0) {
            int column = Math.min(6, (int) (event.getX() / mItemWidth)), row = Math.min(5, (int) (event.getY() / mItemHeight));
            int index = row * 7 + column;
            if (index >= 0 && index < mItems.size()) mCalendarView.onDayClick(mItems.get(index));
        }
        return true;
    }
}
