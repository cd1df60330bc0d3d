/*
 * Checks that TimePickerBottomDialog's callback receives only confirmed picks, in milliseconds,
 * showing one dialog instance three times.
 */
package com.fenralia.app.newsmodule.activity.audio;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.audio.datepicker.DatePickerView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/** The audio player's custom sleep timer: confirm hands the picked length on in milliseconds, cancel hands nothing. */
@RunWith(RobolectricTestRunner.class)
public class TimePickerBottomDialogTest {
    @Test
    public void confirmGivesThePickedLengthCancelGivesNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Long> picked = new ArrayList<>();
        // The callback is a Kotlin function type returning Unit, hence Unit.INSTANCE. showDialog
        // returns the dialog, so this one instance is shown again below.
        TimePickerBottomDialog dialog = new TimePickerBottomDialog(activity, 0, ms -> { picked.add(ms); return Unit.INSTANCE; }).showDialog();
        dialog.findViewById(R.id.cancel).performClick();
        dialog.showDialog();
        dialog.findViewById(R.id.confirm).performClick();      // preset: 0 h 1 min
        dialog.showDialog();
        ((DatePickerView2) dialog.findViewById(R.id.date_picker)).setCurrentMinute(1, 30);
        dialog.findViewById(R.id.confirm).performClick();
        // Cancel added nothing, so exactly the two confirmed values appear, in click order; the
        // first is 1 min = 60,000 ms.
        assertEquals(List.of(60_000L, 5_400_000L), picked);
    }
}
