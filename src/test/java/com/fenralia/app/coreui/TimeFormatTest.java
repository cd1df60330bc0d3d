/*
 * A plain JVM test, with no Robolectric runner, of TimeUtils' text conversions. Relative times are
 * built from the current clock, so the expected labels hold whenever the test runs.
 */
package com.fenralia.app.coreui;

import static org.junit.Assert.assertEquals;

import com.fenralia.app.util.TimeUtils;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatTest {
    /**
     * Formats the moment millis before now as yyyy-MM-dd HH:mm:ss text, the same form the other
     * cases pass in.
     */
    private static String ago(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() - millis));
    }

    @Test
    public void listTimesReadAsHowLongAgo() {
        assertEquals("刚刚", TimeUtils.originalTimeToEndDay(ago(10_000)));
        // The extra second keeps the age clear of the five-minute boundary.
        assertEquals("5分钟前", TimeUtils.originalTimeToEndDay(ago(5 * 60_000 + 1_000)));
        // An old date keeps only its day, and text that doesn't parse comes back unchanged.
        assertEquals("2019-03-04", TimeUtils.originalTimeToEndDay("2019-03-04 08:00:00"));
        assertEquals("not a time", TimeUtils.originalTimeToEndDay("not a time"));
    }

    @Test
    public void epochTextIsFormattedAndDayIsExtracted() {
        long millis = TimeUtils.string2Millis("2021-06-30 12:34:56");
        // Passing the millis as text to toFormat round-trips the value string2Millis produced.
        assertEquals("2021-06-30 12:34:56", TimeUtils.toFormat(String.valueOf(millis), "yyyy-MM-dd HH:mm:ss"));
        assertEquals("2021-06-30", TimeUtils.formatTimeToDay("2021-06-30 12:34:56"));
        // toFormat also accepts a date-time string, not only epoch text.
        assertEquals("2021", TimeUtils.toFormat("2021-06-30 12:34:56", TimeUtils.YYYY_FORMAT));
    }
}
