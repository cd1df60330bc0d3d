/*
 * Static helpers that parse and format dates and durations with SimpleDateFormat, in the default
 * time zone except for getShowTime, and that turn a past instant into Chinese relative labels.
 * Inputs arrive as "yyyyMMdd" or "yyyy-MM-dd" strings, or as epoch numbers that some methods read
 * as seconds and others as milliseconds. Parse failures are mostly printed and swallowed, so many
 * methods then fall back to the current time instead of throwing.
 */
package com.elrevan.daily.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
    /**
     * Returns Calendar.DAY_OF_WEEK for a "yyyyMMdd" string, where 1 is Sunday and 7 is Saturday;
     * if parsing fails, null input included, the calendar keeps the current time and today's
     * weekday comes back.
     */
    public static int getWeek(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(sdf.parse(date)); // Date 为你要获取的日期，类型为 Date
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Same as getWeek, but for "yyyy-MM-dd" input.
     */
    public static int getWeekNew(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(sdf.parse(date)); // Date 为你要获取的日期，类型为 Date
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Gives the start of a "yyyy-MM-dd" day in the default time zone, in epoch milliseconds, or
     * the current time on a failed parse; the return in finally also discards any other exception,
     * so null input yields the current time too.
     */
    public static long getTimeMillis(String time) {
        long timeMillis = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            timeMillis = sdf.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        } finally {
            return timeMillis;
        }

    }

    /**
     * Reads the string as epoch milliseconds, and a non-numeric value makes Long.valueOf throw
     * NumberFormatException; the output has two spaces between date and time.
     */
    public static String getFormatNumTime(String time) {
        if (!CheckUtils.isEmptyStr(time)) {
            Long time_long = Long.valueOf(time);
            Date date = new Date(time_long * 1);
            return new SimpleDateFormat("yyyy-MM-dd  HH:mm").format(date);
        } else {
            return "";
        }
    }

    /**
     * Converts an epoch-millisecond string to "yyyy-MM-dd"; empty input gives an empty string.
     */
    public static String getFormatNumTimeYMD(String time) {
        if (!CheckUtils.isEmptyStr(time)) {
            Long time_long = Long.valueOf(time);
            Date date = new Date(time_long);
            return new SimpleDateFormat("yyyy-MM-dd").format(date);
        } else {
            return "";
        }

    }

    /**
     * Null gives an empty string rather than a date.
     */
    public static String getFormatNumTimeYMD(Long time) {
        if (time == null) {
            return "";
        }
        Date date = new Date(time);
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    public static String getFormatNumTime(Date date) {
        if (date != null) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd").format(date);
            } catch (Exception e) {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Shifts a "yyyy-MM-dd" date back by one day, and Calendar.add rolls across month and year
     * ends; if parsing fails, the shift applies to the current date.
     */
    public static String getPreDate(String nowDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(sdf.parse(nowDate)); // Date 为你要获取的日期，类型为 Date
        } catch (ParseException e) {
            e.printStackTrace();
        }
        cal.add(Calendar.DATE, -1);
        return sdf.format(cal.getTime());
    }

    /**
     * Mirror of getPreDate, one day forward.
     */
    public static String getAfterDate(String nowDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(sdf.parse(nowDate)); // Date 为你要获取的日期，类型为 Date
        } catch (ParseException e) {
            e.printStackTrace();
        }
        cal.add(Calendar.DATE, 1);
        return sdf.format(cal.getTime());
    }

    public static int[] getYear_Month_DayFromDateString(String strDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(sdf.parse(strDate)); // Date 为你要获取的日期，类型为 Date
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The middle entry comes from Calendar.MONTH, which is zero-based, so January yields 0,
        // while year and day are as written.
        int[] yearMonDay = new int[3];
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);

        yearMonDay[0] = year;
        yearMonDay[1] = month;
        yearMonDay[2] = day;

        return yearMonDay;
    }

    /**
     * xxxx年xx月xx日（参数为秒级时间戳）
     */
    public static String formatYMD(long timeStamp) {
        // Converts seconds to milliseconds before formatting, as formatYMDHMS also does;
        // formatYMD2 and formatYMDHMS2 take milliseconds directly.
        long time = timeStamp * 1000;
        return new SimpleDateFormat("yyyy年MM月dd日").format(new Date(time));
    }

    public static String formatYMD2(long time) {
        return new SimpleDateFormat("yyyy.MM.dd").format(new Date(time));
    }

    public static String formatYMDHMS(long timeStamp) {
        long time = timeStamp * 1000;
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    public static String formatYMDHMS2(long timeStamp) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timeStamp));
    }

    /**
     * Units for the relative-time ladder; toMonths and toYears approximate a month as 30 days and
     * a year as 12 such months.
     */
    private static final long ONE_SECOND = 1000L; //一秒
    private static final long ONE_MINUTE = 60 * ONE_SECOND; //一分钟
    private static final long ONE_HOUR = 60 * ONE_MINUTE; //一小时
    private static final long ONE_DAY = 24 * ONE_HOUR; //一天
    private static final long ONE_WEEK = 7 * ONE_DAY; //一周

    private static final String ONE_SECOND_AGO = "秒前";
    private static final String ONE_MINUTE_AGO = "分钟前";
    private static final String ONE_HOUR_AGO = "小时前";
    private static final String ONE_DAY_AGO = "天前";
    private static final String ONE_MONTH_AGO = "月前";
    private static final String ONE_YEAR_AGO = "年前";

    /**
     * 将时间转成 几分钟前,几小时前,几天前等
     *
     * @param dateStr
     * @return
     */
    public static String format(String dateStr) {

        Date time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            time = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Unparsable input comes back unchanged.
        if (time == null) {
            return dateStr;
        }

        Date now = new Date();
        long span = now.getTime() - time.getTime();
        // Each rung truncates, then clamps to at least 1. A span of 50 minutes passes the
        // 45-minute rung, toHours gives 0, and the clamp makes "1小时前"; 50 days gives toMonths 1,
        // or "1月前"; 400 days passes 48 weeks and gives 400/30/12 = 1, or "1年前". A future time has
        // a negative span and reads "1秒前".
        if (span < ONE_MINUTE) {
            span = toSeconds(span);
            return (span > 0 ? span : 1) + ONE_SECOND_AGO;
        } else if (span < 45 * ONE_MINUTE) {
            span = toMinutes(span);
            return (span > 0 ? span : 1) + ONE_MINUTE_AGO;
        } else if (span < ONE_DAY) {
            span = toHours(span);
            return (span > 0 ? span : 1) + ONE_HOUR_AGO;
        } else if (span < 2 * ONE_DAY) {
            return "昨天";
        } else if (span < 30 * ONE_DAY) {
            span = toDays(span);
            return (span > 0 ? span : 1) + ONE_DAY_AGO;
        } else if (span < 48 * ONE_WEEK) {
            span = toMonths(span);
            return (span > 0 ? span : 1) + ONE_MONTH_AGO;
        } else {
            span = toYears(span);
            return (span > 0 ? span : 1) + ONE_YEAR_AGO;
        }
    }

    /**
     * Same ladder for epoch milliseconds; formatting and re-parsing through "yyyy-MM-dd HH:mm:ss"
     * drops the milliseconds, so the span is measured from the whole second.
     */
    public static String format(long dateStr) {

        Date time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sdf.format(new Date(dateStr));
        try {
            time = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (time == null) {
            return date;
        }

        Date now = new Date();
        long span = now.getTime() - time.getTime();
        if (span < ONE_MINUTE) {
            span = toSeconds(span);
            return (span > 0 ? span : 1) + ONE_SECOND_AGO;
        } else if (span < 45 * ONE_MINUTE) {
            span = toMinutes(span);
            return (span > 0 ? span : 1) + ONE_MINUTE_AGO;
        } else if (span < ONE_DAY) {
            span = toHours(span);
            return (span > 0 ? span : 1) + ONE_HOUR_AGO;
        } else if (span < 2 * ONE_DAY) {
            return "昨天";
        } else if (span < 30 * ONE_DAY) {
            span = toDays(span);
            return (span > 0 ? span : 1) + ONE_DAY_AGO;
        } else if (span < 48 * ONE_WEEK) {
            span = toMonths(span);
            return (span > 0 ? span : 1) + ONE_MONTH_AGO;
        } else {
            span = toYears(span);
            return (span > 0 ? span : 1) + ONE_YEAR_AGO;
        }
    }

    /**
     * get xx:xx:xx
     *
     * @param timeStamp
     * @return getShowTime
     */
    public static String getShowTime(long timeStamp) {
        final SimpleDateFormat mFormat;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStamp);
        // From 60 minutes the hour field uses the 24-hour clock; otherwise the digits 00 are
        // literal text. The value is formatted as a point in time in UTC.
        if (timeStamp / (1000 * 60) >= 60) {
            mFormat = new SimpleDateFormat("HH:mm:ss");
        } else {
            mFormat = new SimpleDateFormat("00:mm:ss");
        }
        mFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The argument is a duration in milliseconds: 3,725,000 gives "01:02:05" and 125,000 gives
        // "00:02:05"; HH wraps at 24 hours, so 25 hours shows "01:00:00".
        return mFormat.format(cal.getTime());
    }

    /**
     * Takes epoch seconds. Under one minute, any future time included, gives "刚刚", and under an
     * hour gives whole minutes; past that, the label depends on whether the calendar day is today,
     * the day of the moment 24 hours ago, or another day, which shows month and day.
     */
    public static String getTimeDisplay(long mTimeSeconds) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        Calendar old = Calendar.getInstance();
        old.setTimeInMillis(mTimeSeconds * 1000);
        Calendar old2 = Calendar.getInstance();
        old2.setTimeInMillis(System.currentTimeMillis() - 1000 * 3600 * 24);

        // Whole minutes since the epoch fit in an int; their difference counts minute boundaries
        // crossed, so 59 seconds that span a boundary already show "1分钟前".
        int aula = (int) (now.getTimeInMillis() / 60000);
        int lilaal = (int) (old.getTimeInMillis() / 60000);
        int deff = aula - lilaal;
        if (deff < 1) {
            return "刚刚";
        } else if (deff < 60) {
            return deff + "分钟前";
        } else {
            int nowDay = now.get(Calendar.DAY_OF_MONTH);
            int oldDay = old.get(Calendar.DAY_OF_MONTH);
            int old2Day = old2.get(Calendar.DAY_OF_MONTH);

            int nowMonth = now.get(Calendar.MONTH);
            int oldMonth = old.get(Calendar.MONTH);
            int old2Month = old2.get(Calendar.MONTH);

            int nowYear = now.get(Calendar.YEAR);
            int oldYear = old.get(Calendar.YEAR);
            int old2Year = old2.get(Calendar.YEAR);

            if (nowDay == oldDay && nowMonth == oldMonth && nowYear == oldYear) {
                SimpleDateFormat mSdf = new SimpleDateFormat("今天HH:mm");
                return mSdf.format(old.getTimeInMillis());
            } else if (old2Day == oldDay && old2Month == oldMonth && old2Year == oldYear) {
                SimpleDateFormat mSdf = new SimpleDateFormat("昨天HH:mm");
                return mSdf.format(old.getTimeInMillis());
            } else {
                SimpleDateFormat mSdf = new SimpleDateFormat("MM月dd日HH:mm");
                return mSdf.format(old.getTimeInMillis());
            }
        }
    }

    private static long toSeconds(long date) {
        return date / 1000L;
    }

    private static long toMinutes(long date) {
        return toSeconds(date) / 60;
    }

    private static long toHours(long date) {
        return toMinutes(date) / 60;
    }

    private static long toDays(long date) {
        return toHours(date) / 24;
    }

    private static long toMonths(long date) {
        return toDays(date) / 30;
    }

    private static long toYears(long date) {
        return toMonths(date) / 12;
    }

    /**
     * Converts milliseconds to mm:ss with hours dropped: 3,725,000 ms is 3,725 s, so minute 62 %
     * 60 = 2 and second 5 give "02:05".
     */
    public static String toTime(int time) {
        time /= 1000;
        int minute = time / 60;
        int second = time % 60;
        minute %= 60;
        return String.format("%02d:%02d", minute, second);
    }

    /**
     * Same as toTime, but from seconds.
     */
    public static String sec2Time(int seconds) {
        int minute = seconds / 60;
        int second = seconds % 60;
        return String.format("%02d:%02d", minute % 60, second);
    }

    /**
     * Expects three fields, hours:minutes:seconds, since field i is weighted 60^(2-i): "00:04:50"
     * gives 0·3600 + 4·60 + 50 = 290 seconds, which sec2Time turns into "04:50". Input without a
     * colon gives an empty string.
     */
    public static String getAudioTime(String audioTime) {
        if (CheckUtils.isEmptyStr(audioTime)) {
            return "";
        } else if (audioTime.contains(":")) {
            //00:04:50 -->04:50
            String[] str = audioTime.split(":");
            int time = 0;
            for (int i = 0; i < str.length; i++) {
                String tempString = str[i];
                if (str[i].startsWith("0")) {
                    tempString = str[i].substring(1, str[i].length());
                }
                Double darray = Math.pow(60, 2 - i);
                time += darray.intValue() * Integer.parseInt(tempString);

            }
            return sec2Time(time);
        } else {
            return "";
        }
    }

    public static String getSysYear() {
        Calendar calendar = Calendar.getInstance();
        return String.valueOf(calendar.get(Calendar.YEAR));
    }

    public static String getTimeStr(String publishTime) {
        if (TextUtils.isEmpty(publishTime)) {
            return "";
        }
        //2018-02-02 13:02:12
        if (publishTime.length() >= 10) {
            return publishTime.substring(0, 10);
        } else {
            return publishTime.substring(0, publishTime.length());
        }
    }
}
