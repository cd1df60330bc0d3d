/*
 * Shows BWheelView as a dialog fragment over a bare activity, passes both a TIME string and a
 * TIME_STAMP, then presses submit without turning any wheel. The listener must receive the stamp's
 * day, hour and minute with seconds and milliseconds cleared. The day list must hold 31 entries
 * with 今天 last.
 */
package com.gardavia.view.wheel;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fenralia.app.newsmodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class BWheelViewTest {

    @Test
    public void submitGivesTodaysMidnightPlusTheGivenHourAndMinute() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.Theme_AppCompat_Light);
        // Worked case: given is now with the time set to 14:05:42; the expected stamp is the same
        // day at 14:05:00.000, so both the 42 seconds and the current milliseconds must be
        // dropped.
        Calendar given = Calendar.getInstance();
        given.set(Calendar.HOUR_OF_DAY, 14);
        given.set(Calendar.MINUTE, 5);
        given.set(Calendar.SECOND, 42);

        BWheelView wheel = new BWheelView();
        Bundle args = new Bundle();
        args.putString("TIME", "2020-01-01 08:30:00");
        args.putLong("TIME_STAMP", given.getTimeInMillis()); // a stamp wins over TIME
        wheel.setArguments(args);
        // A one-element array, because the lambda can only write through an effectively final
        // reference.
        long[] picked = {0};
        wheel.setListener(timeStamp -> picked[0] = timeStamp);
        wheel.show(activity.getSupportFragmentManager(), "wheel");
        // Runs the posted show transaction so requireView() has a view to search.
        ShadowLooper.idleMainLooper();

        wheel.requireView().findViewById(R.id.submit).performClick();

        Calendar expected = (Calendar) given.clone();
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        assertEquals(expected.getTimeInMillis(), picked[0]);
        // Index 30 of 31 entries means today is the last day the wheel offers.
        assertEquals(31, wheel.getList1().size());
        assertEquals("今天", wheel.getList1().get(30).getName());
    }
}
