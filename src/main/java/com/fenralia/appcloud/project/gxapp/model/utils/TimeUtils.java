/*
 * Formats and compares times for display: it turns "yyyy-MM-dd HH:mm:ss" strings into relative
 * Chinese labels, builds end-of-day date strings, and turns durations into clock text.
 * friendlyTimeFormat parses through toDate, compares calendar dates with the shared per-thread
 * formatter, and otherwise falls back to the local day numbers from toDay, which isSameDayOfMillis
 * also uses. Every date parse and format here uses the device's default time zone, so results
 * shift if that zone changes.
 */
package com.fenralia.appcloud.project.gxapp.model.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {
    public static final long MILLIS_IN_DAY = 86400000; // 一天的毫秒数
    public static final int SECONDS_IN_DAY = 60 * 60 * 24;

    /**
     * Each thread gets its own SimpleDateFormat, because one instance is not safe to share across
     * threads. It renders only the date part, so two instants compare equal when they fall on the
     * same local day.
     */
    public static ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    /**
     * 转换时间,daetime是时间格式
     */

    public static String friendlyTimeFormat(String daetime) {
        // Null or empty input gets the placeholder label instead of a relative time.
        if (TextUtils.isEmpty(daetime)) {
            return "暂无";
        }

        Date dateTime = toDate(daetime);
        // toDate returns null when the string does not match its pattern, so such input gives an
        // empty string.
        if (dateTime == null) return "";
        long dateOne;


        Calendar cd = Calendar.getInstance();
        String curTime = dateFormater2.get().format(cd.getTime());
        String paramsTime = dateFormater2.get().format(dateTime);

        // On the same calendar date it shows whole elapsed hours, truncated; under one hour it
        // shows minutes, at least 1. For example, 90 minutes gives "1小时前" and 30 seconds gives
        // "1分钟前".
        if (curTime.equals(paramsTime)) {//当天
            int hour = (int) ((cd.getTimeInMillis() - dateTime.getTime()) / (1000 * 60 * 60));
            if (hour == 0)
                return Math.max((cd.getTimeInMillis() - dateTime.getTime()) / (1000 * 60), 1)
                        + "分钟前";
            else
                return hour + "小时前";
        } else {//隔天，说明时间久了
            String resTime = "";
            // Day numbers here are zone-adjusted, so days roll over at local midnight
            // rather than UTC midnight. The branches below key on this local day difference.
            dateOne = toDay(dateTime.getTime());
            long timeTwo = toDay(cd.getTimeInMillis());
            long i = (timeTwo - dateOne);
            int time = (int) i;
            // A difference of one local day still shows hours, e.g. 30 hours ago gives "30小时前".
            if (time == 1) {//昨天
                int hour = (int) ((cd.getTimeInMillis() - dateTime.getTime()) / (1000 * 60 * 60));
                if (hour == 0)
                    resTime = Math.max((cd.getTimeInMillis() - dateTime.getTime()) / (1000 * 60), 1)
                            + "分钟前";
                else
                    resTime = hour + "小时前";
            } else if (time == 2) {
                // Labels lag the day difference by one: two local days back reads "1天前", three
                // reads "2天前".
                resTime = "1天前";
            } else if (time == 3) {
                resTime = "2天前";
            } else if (time > 1 && time <= 7) {
                // Only differences 4 to 7 reach here, since 1 to 3 matched above; e.g. 5 days
                // gives "4天前".
                resTime = time - 1 + "天前";
            } else if (time > 7 && time <= 13) {
                // Weeks and then months use fixed day ranges. For example, 15 days falls in 14 to
                // 20 and gives "2个星期前"; months count 30-day blocks, so 45 days gives "1个月前".
                resTime = "1个星期前";
            } else if (time > 13 && time <= 20) {
                resTime = "2个星期前";
            } else if (time > 20 && time <= 27) {
                resTime = "3个星期前";
            } else if (time > 27 && time <= 30) {
                resTime = "4个星期前";
            } else if (time > 30 && time <= 60) {
                resTime = "1个月前";
            } else if (time > 60 && time <= 90) {
                resTime = "2个月前";
            } else if (time > 90 && time <= 120) {
                resTime = "3个月前";
            } else if (time > 120 && time <= 150) {
                resTime = "4个月前";
            } else if (time > 150 && time <= 180) {
                resTime = "5个月前";
            } else if (time > 180 && time <= 210) {
                resTime = "6个月前";
            } else if (time > 210 && time <= 240) {
                resTime = "7个月前";
            } else if (time > 240 && time <= 270) {
                resTime = "8个月前";
            } else if (time > 270 && time <= 300) {
                resTime = "9个月前";
            } else if (time > 300 && time <= 330) {
                resTime = "10个月前";
            } else if (time > 330 && time <= 360) {
                resTime = "11个月前";
            } else if (time > 360 && time <= 720) {
                // Beyond 360 days labels are coarse: 361 to 720 reads one year, and anything
                // larger reads two years.
                resTime = "一年前";
            } else if (time > 720 && time <= 1080) {
                resTime = "两年前";
            } else if (time > 1080) {
                resTime = "两年前";
            }
            // A difference of 0 or less matches no branch and returns an empty string. This can
            // happen only for a time on a later local day than today.
            return resTime;
        }
    }



    /**
     * Parses in the default locale and time zone and returns null instead of throwing when the
     * text does not match.
     */
    public static Date toDate(String dateStr) {
        String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
        try {
            return sdf.parse(dateStr);
        } catch (ParseException e) {
        }
        return null;
    }

    /**
     * Reduces a full date-time string to its time of day, reusing toDate for the parse.
     */
    public static String getHHMMSS(String getTime) {
        String rce = "HH:mm:ss";
        SimpleDateFormat formatter = new SimpleDateFormat(rce, Locale.getDefault());
        return formatter.format(toDate(getTime));
    }

    /**
     * 时间戳转化成字符串
     */
    public static String timeStampToDate(long millise) {
        Date date = new Date(millise);
        // Builds a new formatter per call and yields only the local calendar date of the instant.
        return new SimpleDateFormat(("yyyy-MM-dd")).format(date);
    }

    /**
     * 是否相同天
     *
     * @param millis1 时间戳1
     * @param millis2 时间戳2
     * @return {@code true}: 相同<br>{@code false}: 不相同
     */
    public static boolean isSameDayOfMillis(final long millis1, final long millis2) {
        // Instants a full day or more apart can never share a day, so the cheap interval test runs
        // first. For example, 23:00 and 01:00 the next local day are 2 hours apart but have
        // different day numbers, giving false.
        final long interval = millis1 - millis2;
        return interval < MILLIS_IN_DAY
                && interval > -MILLIS_IN_DAY
                && toDay(millis1) == toDay(millis2);
    }

    private static long toDay(long millis) {
        // Shifts the instant by the zone offset in effect at that moment, including daylight
        // saving, then divides by the day length to number local days.
        return (millis + TimeZone.getDefault().getOffset(millis)) / MILLIS_IN_DAY;
    }

    public static String getYYMMDDX(long mills) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        // DateFormat.format accepts a Number as epoch millis, so the long is boxed and formatted
        // directly.
        return simpleDateFormat.format(mills);
    }

    /**
     * 获取当天日期，时间为23:59:59
     */
    public static String getNowTime() {
        Calendar cd = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String day = formatter.format(cd.getTime());
        // Appends the last second of the day so the result matches the pattern toDate parses.
        day = day + " 23:59:59";

        return day;

    }

    /**
     * 获取past天前的日期，时间为23:59:59
     */
    public static String getPastDate(int past) {
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so going below day 1 rolls into the previous year; e.g.
        // 3 January with past 5 lands in late December.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - past);
        Date today = calendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String result = format.format(today);
        result = result + " 23:59:59";

        return result;
    }

    /**
     * 毫秒转化为时分秒
     */
    public static String FNumToDate(long number) {
        // Seconds are truncated and hours are not wrapped at 24; e.g. 90061000 ms gives
        // "25:01:01".
        long ss = number / 1000;//总共有多少秒
        long hour = ss / 3600;
        String hStr = hour < 10 ? "0" + hour : "" + hour;
        long mine = ss % 3600 / 60;
        String miStr = mine < 10 ? "0" + mine : "" + mine;
        long miss = ss % 60;
        String smStr = miss < 10 ? "0" + miss : "" + miss;
        return hStr + ":" + miStr + ":" + smStr;
    }

    /**
     * 秒转化为时分秒，不足一小时时只显示分秒
     */
    public static String FNumToHmsDate(long number) {
        // The input is already in seconds; e.g. 125 gives "02:05" and 3725 gives "01:02:05".
        long hour = number / 3600;
        String hStr = hour < 10 ? "0" + hour : "" + hour;
        long mine = number % 3600 / 60;
        String miStr = mine < 10 ? "0" + mine : "" + mine;
        long miss = number % 60;
        String smStr = miss < 10 ? "0" + miss : "" + miss;
        if (hour > 0) {
            return hStr + ":" + miStr + ":" + smStr;
        } else {
            return miStr+ ":" + smStr;
        }
    }
}
