/*
 * Opens FontResizeDialog on a bare activity and drives its slider with raw touch events, recording
 * each grade the dialog reports through its callback. The slider is measured and laid out by hand
 * at 400 px wide, so touch x positions map onto grades without a real window.
 */
package com.fenralia.app.newsmodule;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fenralia.app.assembly.views.FontResizeView;
import com.fenralia.app.newsmodule.view.FontResizeDialog;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The detail page's font dialog: a touch on the slider picks the nearest of the four grades and reports it. */
@RunWith(RobolectricTestRunner.class)
public class FontResizeDialogTest {
    @Test
    public void touchPicksTheNearestGrade() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MMKV.initialize(activity);
        // The stored grade starts at 1, so both touches below move away from the saved setting.
        MMKV.defaultMMKV().putInt("NEWS_FONT_SIZE", 1);
        List<Integer> levels = new ArrayList<>();
        // levels::add records each reported grade in the order it is reported.
        FontResizeDialog dialog = new FontResizeDialog(activity, levels::add);
        dialog.show();
        FontResizeView slider = dialog.getFontSizeCtl();
        slider.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        slider.layout(0, 0, 400, slider.getMeasuredHeight());
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 380, 10, 0));   // right end: extra large
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 380, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 10, 0));     // left end: small
        // Grades run 0 to 3 from left to right: x 380 of 400 reports 3 and x 5 reports 0. The
        // touch at 5 is reported on its ACTION_DOWN alone, with no ACTION_UP after it.
        assertEquals(List.of(3, 0), levels);
    }
}
