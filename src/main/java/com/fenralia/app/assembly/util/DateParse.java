package com.fenralia.app.assembly.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the cms writes them ("yyyy-MM-dd HH:mm:ss"): parsing, formatting and shifting. A null
 * pattern means that form.
 */
public class DateParse {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static SimpleDateFormat mDateFormat = new SimpleDateFormat(DEFAULT_PATTERN, Locale.CHINA);

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(TextUtils.isEmpty(pattern) ? DEFAULT_PATTERN : pattern, Locale.CHINA);
    }

    /** The date the text stands for, or null when it is empty or not in the pattern. */
    public static Date parseDate(String date, String pattern) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        try {
            return format(pattern).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatDate(long time, String pattern) {
        return format(pattern).format(new Date(time));
    }

    public static String getNowDate(String pattern) {
        return formatDate(System.currentTimeMillis(), pattern);
    }

    /**
     * The date read from date (in inPattern) moved by the given days, hours, minutes and seconds,
     * written in outPattern; "" when date can't be read.
     */
    public static String getDate(int day, int hour, int minute, int second, String date, String inPattern, String outPattern) {
        Date d = parseDate(date, inPattern);
        if (d == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        calendar.add(Calendar.DAY_OF_MONTH, day);
        calendar.add(Calendar.HOUR_OF_DAY, hour);
        calendar.add(Calendar.MINUTE, minute);
        calendar.add(Calendar.SECOND, second);
        return format(outPattern).format(calendar.getTime());
    }
}
