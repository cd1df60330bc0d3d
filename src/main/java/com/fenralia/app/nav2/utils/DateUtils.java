package com.fenralia.app.nav2.utils;

import android.icu.util.ChineseCalendar;

import com.fenralia.app.model.NewsDateBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date strings of the device clock, in the forms the server's day lists use.
 */
public class DateUtils {

    /** Today as "yyyy-MM-dd", the form of a sign-in history day. */
    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /** A time in milliseconds in the given pattern, e.g. "yyyy.MM.dd". */
    public static String getDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** This year, e.g. "2026", as the sign-in history asks for it. */
    public static String getYearDate() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    /** This month, 1 to 12 with no leading zero, e.g. "3". */
    public static String getMonthDate() {
        return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    /** The weekday of a "yyyy-MM-dd" day as Calendar.DAY_OF_WEEK (1 Sunday .. 7 Saturday); today's if it can't be read. */
    public static int getWeek(String day) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(day));
        } catch (Exception ignored) {
        }
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    private static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] LUNAR_DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /** Today's month of the Chinese calendar, e.g. "正月", "闰四月", "腊月". */
    public static String getLunarMonth() {
        ChineseCalendar c = new ChineseCalendar();
        return (c.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "") + LUNAR_MONTHS[c.get(Calendar.MONTH)];
    }

    /** Today's day of the Chinese month, e.g. "初一", "十五", "廿三", "三十". */
    public static String getLunarDay() {
        int day = new ChineseCalendar().get(Calendar.DAY_OF_MONTH);
        if (day <= 10) return "初" + LUNAR_DIGITS[day - 1];
        if (day < 20) return "十" + LUNAR_DIGITS[day - 11];
        if (day == 20) return "二十";
        if (day < 30) return "廿" + LUNAR_DIGITS[day - 21];
        return "三十";
    }

    /** A video length in milliseconds as "mm:ss", e.g. 75000 gives "01:15" (minutes go on past 59). */
    public static String millsecondToMinuteSecond(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Today as "yyyyMMdd", the form of a programme guide day. */
    public static String getDateFormatProgram() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    /**
     * The last seven days, today first: weekday ("今天" for today), "MM-dd" to show and
     * "yyyy-MM-dd" to query by.
     */
    public static ArrayList<NewsDateBean> getWeekList2() {
        String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        SimpleDateFormat show = new SimpleDateFormat("MM-dd", Locale.CHINA);
        SimpleDateFormat search = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        ArrayList<NewsDateBean> list = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            NewsDateBean bean = new NewsDateBean();
            bean.isToday = i == 0;
            bean.isChecked = i == 0;
            bean.weekDay = i == 0 ? "今天" : weekDays[calendar.get(Calendar.DAY_OF_WEEK) - 1];
            bean.showTime = show.format(calendar.getTime());
            bean.searchTime = search.format(calendar.getTime());
            list.add(bean);
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        return list;
    }
}
