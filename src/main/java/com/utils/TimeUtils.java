package com.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date and time formatting of the app. Time texts from the server are read as
 * "yyyy-MM-dd HH:mm:ss" (or without seconds, or only the day), or as epoch milliseconds/seconds.
 */
public class TimeUtils {
    public static final SimpleDateFormat DEFAULT_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public static final SimpleDateFormat DEFAULT_FORMAT_V2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);
    public static final SimpleDateFormat DEFAULT_YYYYMMDD_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat DEFAULT_MD_DOT_FORMAT = new SimpleDateFormat("MM.dd", Locale.CHINA);
    public static final SimpleDateFormat YYYYMMDD_2_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    public static final SimpleDateFormat YYYY_FORMAT = new SimpleDateFormat("yyyy", Locale.CHINA);
    public static final SimpleDateFormat M_FORMAT = new SimpleDateFormat("M", Locale.CHINA);
    public static final SimpleDateFormat DD_FORMAT = new SimpleDateFormat("dd", Locale.CHINA);
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    /** Epoch milliseconds of a time text; -1 when it cannot be read. */
    public static long string2Millis(String time) {
        Date date = toDate(time);
        return date == null ? -1 : date.getTime();
    }

    public static long string2Millis(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    public static String millis2String(long millis) {
        return DEFAULT_FORMAT.format(new Date(millis));
    }

    public static String millis2String(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** The time text as a Date, or null: digits are epoch seconds (10) or milliseconds. */
    public static Date toDate(String time) {
        if (TextUtils.isEmpty(time)) return null;
        time = time.trim();
        if (time.matches("\\d{10}")) return new Date(Long.parseLong(time) * 1000);
        if (time.matches("\\d{11,}")) return new Date(Long.parseLong(time));
        for (String p : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.CHINA);
                f.setLenient(false);
                return f.parse(time);
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /** The time text re-written in the format; null when it cannot be read. */
    public static String toFormat(String time, DateFormat to) {
        Date date = toDate(time);
        return date == null ? null : to.format(date);
    }

    public static String toFormat(String time, String pattern) {
        return toFormat(time, new SimpleDateFormat(pattern, Locale.CHINA));
    }

    public static String toFormat(String time, DateFormat from, DateFormat to) {
        try {
            return to.format(from.parse(time));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * How long ago, for lists: under a minute "刚刚", then "N分钟前", "N小时前", "昨天",
     * the month and day within this year, else the full day. Unreadable text comes back as it is.
     */
    public static String originalTimeToEndDay(String time) {
        Date date = toDate(time);
        if (date == null) return time;
        return friendly(date.getTime(), System.currentTimeMillis());
    }

    public static String getFriendlyTimeSpanByNow(String time) {
        return originalTimeToEndDay(time);
    }

    static String friendly(long then, long now) {
        long span = now - then;
        if (span >= 0 && span < MINUTE) return "刚刚";
        if (span >= 0 && span < HOUR) return span / MINUTE + "分钟前";
        Calendar t = Calendar.getInstance(), n = Calendar.getInstance();
        t.setTimeInMillis(then);
        n.setTimeInMillis(now);
        if (span >= 0 && span < DAY && t.get(Calendar.DAY_OF_YEAR) == n.get(Calendar.DAY_OF_YEAR)) return span / HOUR + "小时前";
        n.add(Calendar.DAY_OF_YEAR, -1);
        if (t.get(Calendar.YEAR) == n.get(Calendar.YEAR) && t.get(Calendar.DAY_OF_YEAR) == n.get(Calendar.DAY_OF_YEAR)) return "昨天";
        n.setTimeInMillis(now);
        String pattern = t.get(Calendar.YEAR) == n.get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(then));
    }

    /** The day ("yyyy-MM-dd") of the time text; unreadable text comes back as it is. */
    public static String formatTimeToDay(String time) {
        Date date = toDate(time);
        return date == null ? time : DEFAULT_YYYYMMDD_FORMAT.format(date);
    }

    /** Whole units (e.g. 86400000 for days) between the two times. */
    public static long getTimeSpan(long millis1, long millis2, int unit) {
        return Math.abs(millis1 - millis2) / unit;
    }

    public static boolean isToday(String time, DateFormat format) {
        try {
            return format.format(new Date()).equals(format.format(format.parse(time)));
        } catch (Exception e) {
            return false;
        }
    }

    /** The days from n days before today to n days after, in DEFAULT_YYYYMMDD_FORMAT. */
    public static List<String> getDateListForToDayBeforeAndAfter(int n) {
        List<String> list = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -n);
        for (int i = -n; i <= n; i++) {
            list.add(DEFAULT_YYYYMMDD_FORMAT.format(c.getTime()));
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        return list;
    }

    /** Calendar.DAY_OF_WEEK of the day (1 = Sunday); -1 when unreadable. */
    public static int getDayOfWeek(String time, DateFormat format) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(format.parse(time));
            return c.get(Calendar.DAY_OF_WEEK);
        } catch (Exception e) {
            return -1;
        }
    }

    /** The Chinese weekday numeral of a Calendar.DAY_OF_WEEK ("日" for Sunday). */
    public static String getWeekNumberStr(int dayOfWeek) {
        return dayOfWeek >= 1 && dayOfWeek <= 7 ? WEEK[dayOfWeek - 1] : "";
    }

    public static String getNowMinuteString() {
        return new SimpleDateFormat("mm", Locale.CHINA).format(new Date());
    }

    public static String getNowSecoudString() {
        return new SimpleDateFormat("ss", Locale.CHINA).format(new Date());
    }
}
