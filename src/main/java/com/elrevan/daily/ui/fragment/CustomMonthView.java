/*
 * Draws the month-grid cells for the calendar view. A selected day gets a filled rectangle inset
 * 4dp from its cell and its number in the selection paint. Other days are styled by whether their
 * yyyy-MM-dd key appears in the static listJournal, which is shared by every instance and filled
 * outside this class. Days outside the current month are drawn with a transparent paint, so they
 * do not show.
 */
package com.elrevan.daily.ui.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CustomMonthView extends MonthView {

    /**
     * Keys must match the format built in onDrawText: year, two-digit month and two-digit day,
     * joined by hyphens (month 3 becomes 03).
     */
    public static List<String> listJournal = new ArrayList<>();
    protected Paint transparentPaint = new Paint();
    /**
     * Pads month and day to two digits so the keys match listJournal.
     */
    DecimalFormat decimalFormat = new DecimalFormat("00");
    private Rect dst = new Rect();
    private int offsetTB;
    private int offsetLR;

    public CustomMonthView(Context context) {
        super(context);
        // Turns off fake bold on the four text paints MonthView supplies.
        mSelectTextPaint.setFakeBoldText(false);
        mSchemeTextPaint.setFakeBoldText(false);
        mCurMonthTextPaint.setFakeBoldText(false);
        mOtherMonthTextPaint.setFakeBoldText(false);
        offsetTB = dipToPx(getContext(), 4);
        offsetLR = dipToPx(getContext(), 4);
        transparentPaint.setColor(Color.TRANSPARENT);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        mSelectedPaint.setStyle(Paint.Style.FILL);
        // The rectangle is reused across draws. With x 0, cell width 100 and a 4dp inset of 8px at
        // density 2, it spans left 8 to right 92.
        dst.left = x + offsetLR;
        dst.top = y + offsetTB;
        dst.right = x + mItemWidth - offsetLR;
        dst.bottom = y + mItemHeight - offsetTB;
        canvas.drawRect(dst, mSelectedPaint);
        // onDrawScheme draws nothing, so this return value changes nothing visible.
        return true;
    }


    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {

    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        final int cx = x + mItemWidth / 2;
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine + y, mSelectTextPaint);
        } else {
            Paint paint;
            String s = calendar.getYear() + "-" + decimalFormat.format(calendar.getMonth()) + "-" + decimalFormat.format(calendar.getDay());
            // A listed date in the current month uses mCurMonthTextPaint; an unlisted one uses
            // mOtherMonthTextPaint; any out-of-month date is invisible either way.
            if (listJournal.contains(s)) {//有报纸
                if (calendar.isCurrentMonth()) {
                    paint = mCurMonthTextPaint;
                } else {
                    paint = transparentPaint;
                }
            } else {
                if (calendar.isCurrentMonth()){
                    paint = mOtherMonthTextPaint;
                }else{
                    paint = transparentPaint;
                }
            }
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine + y, paint);
        }
    }

    int dipToPx(Context context, float dip) {
        // Adds 0.5 before truncating to round to the nearest pixel: 4dp at density 2.75 gives
        // 11.5, which truncates to 11.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
