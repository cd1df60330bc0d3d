/*
 * Checks HotMarqueeView's flipping state across two calls to startWithList, first with two titles
 * and then with one. After each call the main looper is idled so work the view posts has run
 * before isFlipping is read. The final child count shows that the earlier titles' views are not
 * kept.
 */
package com.fenralia.app.newsmodule.fragment.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * The hot-title marquee: a list of several titles flips; started again with one title, that title stays shown.
 */
@RunWith(RobolectricTestRunner.class)
public class HotMarqueeViewTest {

    @Test
    public void oneTitleAfterSeveralStopsFlipping() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HotMarqueeView marquee = new HotMarqueeView(host);
        host.setContentView(marquee);

        marquee.startWithList(Arrays.asList(new HotMarqueeView.ItemData(0, "一", false, false),
                new HotMarqueeView.ItemData(1, "二", false, false)));
        // Runs the tasks queued on Robolectric's paused main looper, which the start may have
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("several titles don't flip", marquee.isFlipping());

        marquee.startWithList(Collections.singletonList(new HotMarqueeView.ItemData(0, "三", false, false)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the one title still flips", marquee.isFlipping());
        // Exactly one child remains, so the two earlier titles' views were removed.
        assertEquals(1, marquee.getChildCount());
    }
}
