package com.elrevan.daily.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * The issue calendar: a day of the month that has an issue (yyyy-MM-dd in listJournal) is drawn
 * in the month's colour, a day without one in the other colour, a day of the next month not at all.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomMonthViewTest {

    private static int colorOf(CustomMonthView view, int year, int month, int day, boolean currentMonth) throws Exception {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        Method setCurrentMonth = Calendar.class.getDeclaredMethod("setCurrentMonth", boolean.class);
        setCurrentMonth.setAccessible(true);
        setCurrentMonth.invoke(calendar, currentMonth);
        int[] color = new int[1];
        view.onDrawText(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                color[0] = paint.getColor();
            }
        }, calendar, 0, 0, false, false);
        return color[0];
    }

    @Test
    public void onlyDaysWithAnIssueOfTheMonthLookActive() throws Exception {
        CustomMonthView.listJournal.clear();
        CustomMonthView.listJournal.addAll(Arrays.asList("2024-02-29", "2024-03-01"));
        CustomMonthView view = new CustomMonthView(RuntimeEnvironment.getApplication());

        int withIssue = colorOf(view, 2024, 3, 1, true);
        int withoutIssue = colorOf(view, 2024, 3, 2, true);
        assertEquals(0xFF111111, withIssue);
        assertEquals(0xFFE1E1E1, withoutIssue);
        assertEquals(Color.TRANSPARENT, colorOf(view, 2024, 2, 29, false));
    }
}
