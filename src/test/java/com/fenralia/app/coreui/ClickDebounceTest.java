/*
 * Checks two click-throttling helpers while the clock moves by hand. idleMainLooper advances
 * Robolectric's paused main looper by exact amounts, so each time window can be pinned to the
 * millisecond.
 */
package com.fenralia.app.coreui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.utils.ClickUtils;
import com.utils.RxUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ClickDebounceTest {

    @Test
    public void rxClickDropsRepeatsWithinOneSecond() {
        View view = new View(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda change the count.
        int[] clicks = {0};
        RxUtils.rxClick(view, v -> clicks[0]++);
        view.performClick();
        view.performClick();
        assertEquals(1, clicks[0]);
        // Advancing exactly 1000 ms is enough for the next click to count, which puts the window's
        // end at one second.
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        view.performClick();
        assertEquals(2, clicks[0]);
    }

    @Test
    public void delayClickableDisablesForHalfASecond() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        ClickUtils.delayClickable(view);
        assertFalse(view.isEnabled());
        // At 499 ms the view is still disabled.
        ShadowLooper.idleMainLooper(499, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(view.isEnabled());
        // One more millisecond reaches 500 and the view is enabled again, pinning the delay to
        // exactly 500 ms.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(view.isEnabled());
    }
}
