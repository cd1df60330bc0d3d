// Stand-in for CalendarView (com.haibin.calendarview): the pager of month pages; each page's tag is its position.
package com.haibin.calendarview;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

public class MonthViewPager extends ViewPager {
    MonthViewPager(Context context) {
        super(context);
    }
}
