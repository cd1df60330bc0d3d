/*
 * Checks whether a moment falls strictly inside either of two time ranges by wrapping each Date in
 * a Calendar and comparing with after and before.
 */
package com.fenralia.app.appfactory.utils;

import java.util.Calendar;
import java.util.Date;

public class DateTimeTools {

    /**
     * 判断日期是否落在两个时间段中的任意一个之内
     */
    public static boolean timeCalendar(Date curenDate, Date onStartTime, Date onEndTime, Date twoEndTime, Date twoStartTime) {
        Calendar date = Calendar.getInstance();
        date.setTime(curenDate);

        Calendar beforeTime = Calendar.getInstance();
        beforeTime.setTime(onStartTime);
        Calendar twoEndT = Calendar.getInstance();
        twoEndT.setTime(twoEndTime);

        Calendar afterTime = Calendar.getInstance();
        afterTime.setTime(onEndTime);
        Calendar twoStart = Calendar.getInstance();
        twoStart.setTime(twoStartTime);

        // Both bounds are exclusive, so a date equal to onStartTime or onEndTime does not count as
        // inside.
        boolean isOne = date.after(beforeTime) && date.before(afterTime);
        // The second range takes twoEndTime as its lower bound and twoStartTime as its upper
        // bound.
        boolean isTwo = date.after(twoEndT) && date.before(twoStart);
        return isOne || isTwo;
    }
}
