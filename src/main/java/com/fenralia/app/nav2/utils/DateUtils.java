package com.fenralia.app.nav2.utils;

import java.text.SimpleDateFormat;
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
}
