// Stand-in for CalendarView (com.haibin.calendarview): a month calendar: a week-day header over a pager of month pages
// within a date range. A tap selects a day unless it is out of range or intercepted; listeners hear selections, month
// changes and intercepts. The month page class comes from the layout attribute month_view (a MonthView subclass).
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Map;

public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    /** onCalendarIntercept returns true for a day that must not be selected; a tap on it goes to onCalendarInterceptClick. */
    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    private final MonthViewPager monthViewPager;
    private String monthViewClass;
    int curMonthTextColor = 0xFF111111, otherMonthTextColor = 0xFFE1E1E1, schemeTextColor = 0xFF111111;
    int selectedTextColor = 0xFFFFFFFF, selectedThemeColor = 0xFF046CEA;
    private Calendar min = new Calendar(1971, 1, 1), max = new Calendar(2055, 12, 31);
    Calendar selected;
    Map<String, Calendar> schemeDates;
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;
    private OnCalendarInterceptListener interceptListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        if (attrs != null) readAttributes(attrs);
        LinearLayout week = new LinearLayout(context);
        // The header is a fixed row of these labels, starting on Sunday; the library draws it with
        // a week bar view class that a layout can replace.
        for (String name : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            TextView label = new TextView(context);
            label.setText(name);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(curMonthTextColor);
            week.addView(label, new LayoutParams(0, dp(36), 1));
        }
        addView(week, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        monthViewPager = new MonthViewPager(context);
        // The page height is fixed at six rows of 48dp here; the library sizes the rows from its
        // calendar_height attribute.
        addView(monthViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(6 * 48)));
        monthViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (monthChangeListener != null) monthChangeListener.onMonthChange(yearOf(position), monthOf(position));
            }
        });
        selected = today();
        monthViewPager.setAdapter(new MonthAdapter());
        monthViewPager.setCurrentItem(pageOf(selected), false);
    }

    private void readAttributes(AttributeSet attrs) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if ("month_view".equals(name)) monthViewClass = attrs.getAttributeValue(i);
            else if ("current_month_text_color".equals(name)) curMonthTextColor = color(attrs, i, curMonthTextColor);
            else if ("other_month_text_color".equals(name)) otherMonthTextColor = color(attrs, i, otherMonthTextColor);
            else if ("scheme_text_color".equals(name)) schemeTextColor = color(attrs, i, schemeTextColor);
            else if ("selected_text_color".equals(name)) selectedTextColor = color(attrs, i, selectedTextColor);
            else if ("selected_theme_color".equals(name)) selectedThemeColor = color(attrs, i, selectedThemeColor);
        }
    }

    private int color(AttributeSet attrs, int index, int fallback) {
        int res = attrs.getAttributeResourceValue(index, 0);
        return res != 0 ? ContextCompat.getColor(getContext(), res) : attrs.getAttributeIntValue(index, fallback);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private static Calendar today() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        return new Calendar(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH));
    }

    // ---- pages: one per month from min to max ----

    private int pageOf(Calendar day) {
        int page = (day.getYear() - min.getYear()) * 12 + day.getMonth() - min.getMonth();
        return Math.max(0, Math.min(page, pageCount() - 1));
    }

    private int pageCount() {
        return (max.getYear() - min.getYear()) * 12 + max.getMonth() - min.getMonth() + 1;
    }

    private int yearOf(int page) {
        return min.getYear() + (min.getMonth() - 1 + page) / 12;
    }

    private int monthOf(int page) {
        return (min.getMonth() - 1 + page) % 12 + 1;
    }

    private BaseMonthView newMonthView() {
        if (monthViewClass != null) {
            try {
                return (BaseMonthView) Class.forName(monthViewClass).getConstructor(Context.class).newInstance(getContext());
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new IllegalStateException("month_view " + monthViewClass + " is not a MonthView with a (Context) constructor", e);
            }
        }
        return new DefaultMonthView(getContext());
    }

    private class MonthAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            BaseMonthView page = newMonthView();
            page.setup(CalendarView.this, yearOf(position), monthOf(position));
            page.setTag(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

    private void refreshPages() {
        for (int i = 0; i < monthViewPager.getChildCount(); i++) monthViewPager.getChildAt(i).invalidate();
    }

    void onDayClick(Calendar day) {
        if (day.compareTo(min) < 0 || day.compareTo(max) > 0) {
            if (selectListener != null) selectListener.onCalendarOutOfRange(day);
            return;
        }
        if (interceptListener != null && interceptListener.onCalendarIntercept(day)) {
            interceptListener.onCalendarInterceptClick(day, true);
            return;
        }
        selected = day;
        refreshPages();
        if (!day.isCurrentMonth()) monthViewPager.setCurrentItem(pageOf(day), true);
        if (selectListener != null) selectListener.onCalendarSelect(day, true);
    }

    // ---- API ----

    public MonthViewPager getMonthViewPager() {
        return monthViewPager;
    }

    public Calendar getMinRangeCalendar() {
        return min;
    }

    public Calendar getMaxRangeCalendar() {
        return max;
    }

    /** The selectable range; months are 1..12. */
    public void setRange(int minYear, int minYearMonth, int minYearDay, int maxYear, int maxYearMonth, int maxYearDay) {
        min = new Calendar(minYear, minYearMonth, minYearDay);
        max = new Calendar(maxYear, maxYearMonth, maxYearDay);
        monthViewPager.getAdapter().notifyDataSetChanged();
        monthViewPager.setCurrentItem(pageOf(selected), false);
    }

    /** Shows and selects this day (month 1..12) and reports it to onCalendarSelect as not clicked; a day that is no date or out of range is ignored. */
    public void scrollToCalendar(int year, int month, int day) {
        Calendar target = new Calendar(year, month, day);
        if (month < 1 || month > 12 || day < 1 || day > 31 || target.compareTo(min) < 0 || target.compareTo(max) > 0) return;
        selected = target;
        selected.setCurrentMonth(true);
        monthViewPager.setCurrentItem(pageOf(selected), false);
        refreshPages();
        if (selectListener != null) selectListener.onCalendarSelect(selected, false);
    }

    public void scrollToCurrent() {
        Calendar today = today();
        scrollToCalendar(today.getYear(), today.getMonth(), today.getDay());
    }

    /**
     * Always animates here, unlike the library, whose no-argument scrollToPre and scrollToNext
     * jump to the page without animation.
     */
    public void scrollToPre() {
        monthViewPager.setCurrentItem(monthViewPager.getCurrentItem() - 1, true);
    }

    public void scrollToNext() {
        monthViewPager.setCurrentItem(monthViewPager.getCurrentItem() + 1, true);
    }

    /** Marks the days whose yyyyMMdd keys are in the map. */
    public void setSchemeDate(Map<String, Calendar> schemes) {
        schemeDates = schemes;
        for (int i = 0; i < monthViewPager.getChildCount(); i++) {
            View page = monthViewPager.getChildAt(i);
            if (page instanceof BaseMonthView) ((BaseMonthView) page).applySchemes();
        }
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        interceptListener = listener;
    }
}
