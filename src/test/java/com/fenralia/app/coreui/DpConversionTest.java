/*
 * Runs at xhdpi, where density is 2, with a plain Application as the app class. It checks dp and
 * px conversions in both directions and how they round.
 */
package com.fenralia.app.coreui;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.fenralia.app.assembly.util.Utility;
import com.utils.DisplayUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi", application = android.app.Application.class)
public class DpConversionTest {
    @Test
    public void dpFollowsDensityAndRounds() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(24, DisplayUtil.dip2px(context, 12f));
        // 1.3 dp times 2 is 2.6, expected as 3, so the result rounds rather than truncates.
        assertEquals(3, DisplayUtil.dip2px(context, 1.3f));
        // 24 px divided by 2 gives 12 dp.
        assertEquals(12, DisplayUtil.px2dip(context, 24f));
        // 10.4 times 2 is 20.8, rounded to 21.
        assertEquals(21, Utility.dpToPx(context, 10.4f));
    }
}
