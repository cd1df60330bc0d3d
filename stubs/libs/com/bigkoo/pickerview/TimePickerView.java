// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview): a bottom dialog with year, month and day wheels limited to
// a date range; submit reports the chosen date.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import com.hebei.view.WheelViewX;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePickerView extends BasePickerView {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Builder builder;
    private final WheelViewX yearWheel, monthWheel, dayWheel;
    private final Calendar start, end;
    private int firstMonth, firstDay;

    private TimePickerView(Builder builder) {
        super(builder.context, builder.style);
        this.builder = builder;
        start = builder.start;
        end = builder.end;
        yearWheel = addWheel(false);
        monthWheel = addWheel(false);
        dayWheel = addWheel(false);
        List<String> years = new ArrayList<>();
        for (int y = start.get(Calendar.YEAR); y <= end.get(Calendar.YEAR); y++) years.add(y + "年");
        yearWheel.setAdapter(listAdapter(years));
        yearWheel.setOnItemSelectedListener(index -> fillMonths(monthWheel.getCurrentItem() + firstMonth));
        monthWheel.setOnItemSelectedListener(index -> fillDays(dayWheel.getCurrentItem() + firstDay));
        setDate(builder.date);
    }

    private int year() {
        return start.get(Calendar.YEAR) + yearWheel.getCurrentItem();
    }

    /** Fills the month wheel for the chosen year, keeping month (1..12) if it is in range. */
    private void fillMonths(int month) {
        firstMonth = year() == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) + 1 : 1;
        int last = year() == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) + 1 : 12;
        List<String> months = new ArrayList<>();
        for (int m = firstMonth; m <= last; m++) months.add(m + "月");
        monthWheel.setAdapter(listAdapter(months));
        monthWheel.setCurrentItem(Math.max(0, Math.min(month, last) - firstMonth));
        fillDays(dayWheel.getCurrentItem() + firstDay);
    }

    private void fillDays(int day) {
        int month = monthWheel.getCurrentItem() + firstMonth;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year(), month - 1, 1);
        boolean startMonth = year() == start.get(Calendar.YEAR) && month == start.get(Calendar.MONTH) + 1;
        boolean endMonth = year() == end.get(Calendar.YEAR) && month == end.get(Calendar.MONTH) + 1;
        firstDay = startMonth ? start.get(Calendar.DAY_OF_MONTH) : 1;
        int last = endMonth ? end.get(Calendar.DAY_OF_MONTH) : c.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<String> days = new ArrayList<>();
        for (int d = firstDay; d <= last; d++) days.add(d + "日");
        dayWheel.setAdapter(listAdapter(days));
        dayWheel.setCurrentItem(Math.max(0, Math.min(day, last) - firstDay));
    }

    public void setDate(Calendar date) {
        Calendar d = date.before(start) ? start : date.after(end) ? end : date;
        yearWheel.setCurrentItem(d.get(Calendar.YEAR) - start.get(Calendar.YEAR));
        fillMonths(d.get(Calendar.MONTH) + 1);
        fillDays(d.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    void onSubmit(View v) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year(), monthWheel.getCurrentItem() + firstMonth - 1, dayWheel.getCurrentItem() + firstDay);
        if (builder.listener != null) builder.listener.onTimeSelect(c.getTime(), v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private final Style style = new Style();
        private Calendar date = Calendar.getInstance();
        private Calendar start, end;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
            start = Calendar.getInstance();
            start.set(1900, Calendar.JANUARY, 1);
            end = Calendar.getInstance();
            end.set(2100, Calendar.DECEMBER, 31);
        }

        /** Only year-month-day wheels exist in this picker. */
        public Builder setType(Type type) {
            // The type is ignored here, unlike the library, which builds the wheels the chosen
            // type names, such as hours and minutes.
            return this;
        }

        public Builder setSubmitText(String text) {
            style.submitText = text;
            return this;
        }

        public Builder setCancelText(String text) {
            style.cancelText = text;
            return this;
        }

        public Builder setTitleText(String text) {
            style.titleText = text;
            return this;
        }

        public Builder setTitleSize(int size) {
            style.titleSize = size;
            return this;
        }

        public Builder setContentSize(int size) {
            style.contentSize = size;
            return this;
        }

        public Builder setTitleColor(int color) {
            style.titleColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            style.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            style.cancelColor = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            style.textColorCenter = color;
            return this;
        }

        public Builder setLineSpacingMultiplier(float multiplier) {
            style.lineSpacingMultiplier = multiplier;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            style.outSideCancelable = cancelable;
            return this;
        }

        /** Every row carries its label (年/月/日) here, so both settings look the same. */
        public Builder isCenterLabel(boolean centerLabel) {
            // The argument is ignored here; in the library, true shows the label only beside the
            // centre row and false shows it on every row.
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            start = startDate;
            end = endDate;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
