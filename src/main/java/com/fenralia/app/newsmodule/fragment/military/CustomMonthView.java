/*
 * Draws each day cell of a haibin calendarview month: a rounded filled rectangle behind the
 * selected day, and the day number in a paint chosen by scheme and month. The constructor turns
 * off fake bold on the four text paints and converts the dp insets to pixels once. onDrawSelected
 * then only adds those insets to the cell origin. onDrawScheme draws nothing, so scheme marks show
 * only through the text paint choice.
 */
package com.fenralia.app.newsmodule.fragment.military;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.fenralia.app.newsmodule.R;

import java.text.DecimalFormat;

public class CustomMonthView extends MonthView {

    protected Paint transparentPaint = new Paint();
    DecimalFormat decimalFormat = new DecimalFormat("00");
    private RectF dst = new RectF();

    public CustomMonthView(Context context) {
        super(context);

        mSelectTextPaint.setFakeBoldText(false);
        mSchemeTextPaint.setFakeBoldText(false);
        mCurMonthTextPaint.setFakeBoldText(false);
        mOtherMonthTextPaint.setFakeBoldText(false);
        offsetTB = dipToPx(getContext(), 4);
        offsetLR = dipToPx(getContext(), 6);
        // Color 0 is fully transparent, so day numbers drawn with this paint are invisible; days
        // outside the current month get it.
        transparentPaint.setColor(0);
    }

    private int offsetTB, offsetLR;

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {

        mSelectedPaint.setStyle(Paint.Style.FILL);
        // Insets the highlight from the cell edges; a 100 px wide cell at x=0 with offsetLR of 12
        // px spans 12 to 88.
        dst.left = (x + offsetLR);
        dst.top = y + offsetTB;
        dst.right = x + mItemWidth - offsetLR;
        dst.bottom = y + mItemHeight - offsetTB;

        // Corner radius comes from a dimension resource in pixels and is used for both x and y
        // radii.
        float buttom = getContext().getResources().getDimension(R.dimen.dimen6);
        canvas.drawRoundRect(dst, buttom, buttom, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {

    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        /**
         * 当前月份字体颜色、非本月份字体颜色、标记字体颜色
         * 如需要标记字体颜色可自行修改
         */

        final int cx = x + mItemWidth / 2;
        // Only a day that is both selected and has a scheme uses the selected paint; a selected
        // day without a scheme takes the else branch like any other day.
        if (isSelected && hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + y, mSelectTextPaint);

        } else {
            Paint p;
            if (hasScheme) {
                p = calendar.isCurrentMonth() ? mCurMonthTextPaint : transparentPaint;
            } else {
                p = calendar.isCurrentMonth() ? mOtherMonthTextPaint : transparentPaint;
            }
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + y, p);
        }

    }

    int dipToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 6 dp at density 1.5 gives 9.5,
        // which becomes 9.
        return (int) (dpValue * scale + 0.5f);
    }
}
