/*
 * Builds a FragmentActivityBase subclass that names only a layout, and checks that setup inflates
 * that layout into the window. It also checks that the factory the base class exposes is the app's
 * InflateFactory2Impl.
 */
package com.fenralia.app.coreui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.fenralia.app.model.activity.FragmentActivityBase;
import com.fenralia.app.reslib.R;
import com.fenralia.app.reslib.util.infalte.InflateFactory2Impl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityInflateTest {

    /**
     * Supplies only the frozen-user dialog layout, whose tv_i_known and iv_close views are looked
     * up below.
     */
    public static class FrozenTipActivity extends FragmentActivityBase {
        @Override
        public int getLayoutResID() {
            return R.layout.dialog_user_frozen;
        }
    }

    @Test
    public void baseActivitySetsItsLayoutThroughTheAppInflaterFactory() {
        // setup() runs create, start and resume, so the layout is in place before the lookups.
        FrozenTipActivity activity = Robolectric.buildActivity(FrozenTipActivity.class).setup().get();
        View known = activity.findViewById(R.id.tv_i_known);
        assertNotNull(known);
        assertNotNull(activity.findViewById(R.id.iv_close));
        assertTrue(activity.getFactory2() instanceof InflateFactory2Impl);
        // made by AppCompat through the factory, so the app's theme attributes apply
        assertTrue(known instanceof AppCompatTextView);
    }
}
